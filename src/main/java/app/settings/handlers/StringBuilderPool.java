package app.settings.handlers;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Reusable builders for the settings labels.
 */
public final class StringBuilderPool {
    public final ConcurrentLinkedQueue<StringBuilder> builders = new ConcurrentLinkedQueue<>();

    /**
     * A builder past the limit is just dropped. Its contents are not cleared here.
     */
    public void release(StringBuilder builder) {
        // A few spare builders are enough for one screen.
        if (builders.size() < 4) builders.offer(builder);
    }
}
