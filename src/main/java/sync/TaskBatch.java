package sync;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A group of writes sent together; state 3 means it was cancelled.
 */
public final class TaskBatch {
    public static final int FAILED = 2;

    public final AtomicInteger state = new AtomicInteger();

    public void handleFailure(String message, BatchFailureTask task) {
        Log.w("TaskBatch", message);
        // Marked failed before the task runs, so its callback already sees the FAILED state.
        state.set(FAILED);
        task.run();
    }
}
