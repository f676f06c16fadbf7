package functions;

/**
 * Takes a loaded value or the error that stopped it.
 */
public interface ValueConsumer {
    /**
     * Gets either the value or the error, so the receiver must check which one it has.
     */
    void accept(Object value);
}
