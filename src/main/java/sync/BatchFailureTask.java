/*
 * Runnable that TaskBatch.handleFailure runs after it has set the batch state to FAILED.
 */
package sync;

import data.PendingWrite;

/**
 * Runs a failed write's callback once its batch is marked failed.
 */
public final class BatchFailureTask implements Runnable {
    public final TaskBatch batch;
    public final PendingWrite write;
    public final Runnable callback;
    public final int kind;

    public BatchFailureTask(TaskBatch batch, PendingWrite write, Runnable callback, int kind) {
        this.batch = batch;
        this.write = write;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A null callback makes this a no-op. run uses only callback.
        if (callback != null) callback.run();
    }
}
