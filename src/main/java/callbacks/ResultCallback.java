package callbacks;

/**
 * Told the result of an operation, by kind.
 */
public interface ResultCallback {
    /**
     * kind names the finished operation, as the caller numbers it.
     */
    void onResult(int kind);
}
