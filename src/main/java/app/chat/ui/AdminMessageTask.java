/*
 * Runnable that does one of three actions on the admin message activity, chosen by kind: 0
 * dismisses the progress dialog if it is showing, 1 refreshes the messages, and any other value
 * loads them.
 */
package app.chat.ui;

import com.chat.portugaldating.Reports.AdminMessageActivity;

// A task run on AdminMessageActivity; kind picks the operation.
public final class AdminMessageTask implements Runnable {
    public final AdminMessageActivity activity;
    public final int kind;

    public AdminMessageTask(AdminMessageActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // Any exception from checking or dismissing the dialog is swallowed, so this task
                // never throws.
                try {
                    if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
                } catch (Exception ignored) {}
                break;
            case 1:
                activity.refreshMessages();
                break;
            default:
                activity.loadMessages();
                break;
        }
    }
}
