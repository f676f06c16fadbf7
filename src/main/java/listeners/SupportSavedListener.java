/*
 * Success listener for a stored support message. It gets the screen ready for the next message: it
 * clears submitting, empties the input, re-enables send and shows a confirmation toast.
 */
package listeners;

import android.widget.Toast;

import com.chat.portugaldating.R;
import com.chat.portugaldating.Settings.SupportActivity;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * A support message was sent: the field is cleared for the next one.
 */
public final class SupportSavedListener implements OnSuccessListener<Void> {
    public final SupportActivity activity;
    public final int kind;

    public SupportSavedListener(SupportActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Void result) {
        // Cleared first, so a new submit can start once this returns.
        activity.submitting.set(false);
        activity.binding.messageInput.setText("");
        activity.binding.sendButton.setEnabled(true);
        Toast.makeText(activity, R.string.support_saved, Toast.LENGTH_SHORT).show();
    }
}
