/*
 * Handles a successful Firebase task for DonationActivity, choosing the reaction by the mode given
 * at construction. Mode 0 receives a user document and shows its wallet_credit. Mode 1 completes a
 * donation by enabling the button, showing a toast, clearing the input and resetting state. Any
 * other mode treats the result as a PaymentResult, then shows a toast and resets.
 */
package donation;

import android.widget.Toast;

import com.chat.portugaldating.Donators.DonationActivity;
import com.chat.portugaldating.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;

import payment.PaymentResult;

public final class DonationSuccessListener implements OnSuccessListener {

    public final int mode;
    public final DonationActivity activity;

    public DonationSuccessListener(DonationActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        DonationActivity act = activity;
        switch (mode) {
            case 0:
                DocumentSnapshot snapshot = (DocumentSnapshot) result;
                // A missing document or missing views leave walletCredit and the display
                // unchanged.
                if (snapshot.exists() && act.views != null) {
                    Double credit = snapshot.getDouble("wallet_credit");
                    // The cached value may be null while the display shows 0.0 instead; for
                    // example, a document with no wallet_credit field gives walletCredit null and
                    // updateWallet(0.0).
                    act.walletCredit = credit;
                    act.updateWallet(credit != null ? credit : 0.0);
                }
                break;
            case 1:
                if (act.views != null && !act.isFinishing() && !act.isDestroyed()) {
                    act.views.donateButton.setEnabled(true);
                    Toast.makeText(act, R.string.donation_success, Toast.LENGTH_SHORT).show();
                    act.views.amountInput.setText("");
                    // The balance cached before the deduction is out of date, so it is dropped
                    // before resetState runs.
                    act.walletCredit = null;
                    act.resetState();
                }
                break;
            default:
                PaymentResult paymentResult = (PaymentResult) result;
                Toast.makeText(act, R.string.payment_success, Toast.LENGTH_SHORT).show();
                act.walletCredit = null;
                act.resetState();
                break;
        }
    }
}
