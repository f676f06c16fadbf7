package registry;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches in flight, by request key, so that one request serves every caller that asks for it.
 */
public final class TaskRegistry {
    /**
     * Concurrent so callers on any thread can join an entry or remove it.
     */
    public final ConcurrentHashMap<String, TaskCompletionSource<?>> pendingTasks = new ConcurrentHashMap<>();
}
