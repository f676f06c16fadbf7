/*
 * Reports a failed Firebase task back to DonationActivity, choosing the reaction by the mode given
 * at construction. Mode 0 follows the donation transaction: it enables the button again and shows
 * the exception message after the donation_failed text. Mode 1 writes the wallet_load_failed
 * status, and any other mode shows a general failure toast.
 */
package donation;

import android.widget.Toast;

import binding.DonationViews;

import com.chat.portugaldating.Donators.DonationActivity;
import com.chat.portugaldating.R;
import com.google.android.gms.tasks.OnFailureListener;

public final class DonationFailureListener implements OnFailureListener {

    public final int mode;
    public final DonationActivity activity;

    public DonationFailureListener(DonationActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception e) {
        String[] strings = DonationActivity.STRINGS;
        DonationActivity act = activity;
        switch (mode) {
            case 0:
                // A closed or closing screen is left alone, so no view is touched and no toast is
                // shown for it.
                if (act.views == null || act.isFinishing() || act.isDestroyed()) {
                    return;
                }
                act.views.donateButton.setEnabled(true);
                Toast.makeText(act, act.getString(R.string.donation_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            case 1:
                DonationViews views = act.views;
                if (views != null) {
                    // The error is shown only in the status text and nothing else happens, and
                    // nothing at all is done when the views are gone.
                    views.statusText.setText(R.string.wallet_load_failed);
                    return;
                }
                return;
            default:
                Toast.makeText(act, act.getString(R.string.general_failure) + e.getMessage(), Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
