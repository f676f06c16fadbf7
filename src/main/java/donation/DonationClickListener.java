/*
 * Handles a click on the donation screen, with the action picked by the mode given at
 * construction. Modes 0 and 2 to 6, and any other value, call donate with a fixed product id. Mode
 * 1 validates the typed amount and starts a Firestore transaction that moves that amount out of
 * the user's document into the user's donator document. DonationSuccessListener in mode 1 and
 * DonationFailureListener in mode 0 then restore the screen.
 */
package donation;

import android.view.View;
import android.widget.Toast;

import com.chat.portugaldating.Donators.DonationActivity;
import com.chat.portugaldating.R;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

public final class DonationClickListener implements View.OnClickListener {

    public final int mode;
    public final DonationActivity activity;

    public DonationClickListener(DonationActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String[] strArr = DonationActivity.STRINGS;
        DonationActivity act = activity;
        // Any mode outside 0 to 6 falls to the default branch and donates "donate_100".
        switch (mode) {
            case 0:
                act.donate("donate_250");
                break;
            case 1:
                int messageId;
                // With no views, a finishing activity or no signed-in user, nothing happens and no
                // toast is shown; control falls through to the break.
                if (act.views != null && !act.isFinishing()) {
                    FirebaseUser user = act.viewModel.user;
                    if (user != null) {
                        String userId = user.getUid();
                        String trim = act.views.amountInput.getText().toString().trim();
                        // Examples: "  " trims to "" and shows amount_empty, "abc" throws and
                        // shows amount_not_number, "0" or "-3" shows amount_invalid, and "2.5"
                        // starts the transaction.
                        if (!trim.isEmpty()) {
                            try {
                                double amount = Double.parseDouble(trim);
                                if (amount > 0.0) {
                                    // The button stays disabled while the transaction runs, so a
                                    // second tap cannot start another one, and the success or
                                    // failure listener enables it again if the activity is still
                                    // alive.
                                    act.views.donateButton.setEnabled(false);
                                    FirebaseFirestore firestore = act.firestore;
                                    // The user document and the donator document are both keyed by
                                    // the same uid.
                                    firestore.runTransaction(new DonationTransaction(act,
                                                    firestore.collection("users").document(userId),
                                                    firestore.collection("donators").document(userId), amount))
                                            .addOnSuccessListener(new DonationSuccessListener(act, 1))
                                            .addOnFailureListener(new DonationFailureListener(act, 0));
                                    // Returning here skips the validation toast below, because the
                                    // listeners report the outcome.
                                    return;
                                }
                                messageId = R.string.amount_invalid;
                            } catch (NumberFormatException e) {
                                messageId = R.string.amount_not_number;
                            }
                        } else {
                            messageId = R.string.amount_empty;
                        }
                        Toast.makeText(act, messageId, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                break;
            case 2:
                act.donate("donate_1");
                break;
            case 3:
                act.donate("donate_5");
                break;
            case 4:
                act.donate("donate_10");
                break;
            case 5:
                act.donate("donate_25");
                break;
            case 6:
                act.donate("donate_50");
                break;
            default:
                act.donate("donate_100");
                break;
        }
    }
}
