/*
 * After a failed support send, clears the activity's submitting flag, enables the send button
 * again and shows a short failure toast.
 */
package app.settings.handlers;

import android.widget.Toast;

import com.chat.portugaldating.R;
import com.chat.portugaldating.Settings.SupportActivity;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * A support message could not be sent: sending is possible again.
 */
public final class SupportFailureListener implements OnFailureListener {
    public final SupportActivity activity;
    public final int kind;

    public SupportFailureListener(SupportActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onFailure(Exception error) {
        // The flag is cleared along with the button, so a new send attempt is no longer blocked by
        // it.
        activity.submitting.set(false);
        activity.binding.sendButton.setEnabled(true);
        Toast.makeText(activity, R.string.support_failed, Toast.LENGTH_SHORT).show();
    }
}
