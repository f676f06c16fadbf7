package core;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ids of the operations still running.
 */
public final class TaskRegistry {
    /**
     * A concurrent key set, so ids can be added or removed from any thread.
     */
    public final Set<String> pendingIds = ConcurrentHashMap.newKeySet();
}
