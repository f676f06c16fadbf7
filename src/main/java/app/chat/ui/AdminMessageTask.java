package app.chat.ui;

import com.chat.portugaldating.Reports.AdminMessageActivity;

import com.bumptech.glide.request.RequestOptions;

// 在 AdminMessageActivity 上执行的任务，kind 区分不同操作
public final class AdminMessageTask implements Runnable {
    public final AdminMessageActivity activity;
    public final int kind;

    public AdminMessageTask(AdminMessageActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        AdminMessageActivity activity = this.activity;
        // kind 0 hides the progress dialog, 1 refreshes messages, and any other value loads them.
        switch (kind) {
            case 0:
                RequestOptions f = AdminMessageActivity.REQUEST_OPTIONS;
        try {
            // Dismissal is skipped when the dialog is not showing, and any exception from it is
            // swallowed, so running this after the window is gone does not throw.
            if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
        } catch (Exception ignored) {}
            break;
            case 1:
                RequestOptions f0 = AdminMessageActivity.REQUEST_OPTIONS;
        activity.refreshMessages();
            break;
            default:
                RequestOptions f1 = AdminMessageActivity.REQUEST_OPTIONS;
        activity.loadMessages();
            break;
        }
    }
}
