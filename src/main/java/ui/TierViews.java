package ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the chat list's tasks on the main thread.
 */
public final class TierViews {
    /**
     * Bound to the main looper, so every task runs on the main thread no matter which thread posts
     * it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public void post(Runnable task) {
        handler.post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    /**
     * Queues the task as a message with the given code, so it can be removed by that code.
     */
    public void execute(Runnable task, int what) {
        // The task becomes the message's callback, so the handler runs it and the what code can
        // remove it while queued.
        Message message = Message.obtain(handler, task);
        message.what = what;
        handler.sendMessage(message);
    }
}
