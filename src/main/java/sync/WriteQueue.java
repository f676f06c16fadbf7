package sync;

import app.settings.handlers.MapEntry;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Settings writes waiting for the next batch.
 */
public final class WriteQueue extends ConcurrentLinkedQueue<MapEntry> {
    /**
     * Queues the writes of a failed batch again.
     */
    public void requeue(Map<?, ?> writes) {
        for (Map.Entry<?, ?> write : writes.entrySet()) {
            // Keys must be Strings. Any other key type throws ClassCastException here.
            offer(new MapEntry((String) write.getKey(), write.getValue()));
        }
    }

    /**
     * Hands the kept writes on to another queue, oldest first.
     */
    public void moveTo(WriteQueue target) {
        // Polls until the queue is empty. Writes offered during the move may be moved along with
        // the rest.
        for (MapEntry write; (write = poll()) != null; ) target.offer(write);
    }
}
