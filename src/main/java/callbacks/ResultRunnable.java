package callbacks;

/**
 * Hands a result to its callback on the thread it is posted to.
 */
public final class ResultRunnable implements Runnable {
    public final ResultCallback callback;
    public final int kind;

    public ResultRunnable(ResultCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        // This runs on whichever thread the runnable was posted to.
        callback.onResult(kind);
    }
}
