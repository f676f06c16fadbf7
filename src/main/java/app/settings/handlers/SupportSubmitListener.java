/*
 * Handles taps on the support screen. Action 0 closes the screen, and any other action sends the
 * typed message as a new document in the "supports" collection. An atomic submitting flag lets
 * only one submission start at a time. The flag is cleared on validation failures, while after a
 * send starts, the result is left to the success and failure listeners.
 */
package app.settings.handlers;

import android.util.ArrayMap;
import android.view.View;
import android.widget.Toast;

import com.chat.portugaldating.R;
import com.chat.portugaldating.Settings.SupportActivity;
import com.google.firebase.firestore.FieldValue;

import listeners.SupportSavedListener;

public final class SupportSubmitListener implements View.OnClickListener {

    public final int action;
    public final SupportActivity activity;

    public SupportSubmitListener(SupportActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.finish();
                return;
            default:

                // compareAndSet makes a second tap do nothing while the flag is set. The flag
                // stays set once the write below has started.
                if (this.activity.submitting.compareAndSet(false, true)) {
                    String message = this.activity.binding.messageInput.getText().toString().trim();
                    if (message.isEmpty()) {
                        this.activity.submitting.set(false);
                        Toast.makeText(this.activity.getApplicationContext(), R.string.support_message_empty, Toast.LENGTH_SHORT).show();
                    } else if (this.activity.supportInfo.isEmpty()) {
                        this.activity.submitting.set(false);
                        Toast.makeText(this.activity.getApplicationContext(), R.string.support_info_empty, Toast.LENGTH_SHORT).show();
                    } else {
                        // The send button is disabled before the write, so the request cannot be
                        // sent twice from the UI.
                        this.activity.binding.sendButton.setEnabled(false);
                        ArrayMap request = new ArrayMap(5);
                        request.put("support_user", this.activity.userId);
                        request.put("support_name", this.activity.userName);
                        // The server sets this timestamp when it stores the document, rather than
                        // taking it from the device clock.
                        request.put("support_date", FieldValue.serverTimestamp());
                        request.put("support_info", this.activity.supportInfo);
                        request.put("support_texts", message);
                        this.activity.firestore.collection("supports").document().set(request)
                                .addOnSuccessListener(this.activity, new SupportSavedListener(this.activity, 6))
                                .addOnFailureListener(this.activity, new SupportFailureListener(this.activity, 3));
                    }
                }

        }
    }
}
