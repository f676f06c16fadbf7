package app.settings.handlers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import util.StringBuilderHelper;

/**
 * The in-memory cache of each user's settings values, kept for the life of the process.
 */
public final class UserLocationResolver {
    public final ConcurrentHashMap<String, Map<String, String>> cache = new ConcurrentHashMap<>();

    public StringBuilderHelper fetch(String userId) {
        Map<String, String> values = cache.get(userId);
        // The caller gets a copy, so its changes never reach the cache. null means nothing is
        // cached for this user.
        return values == null ? null : new StringBuilderHelper(new HashMap<>(values));
    }

    public void put(String userId, String key, String value) {
        // Inner maps are concurrent too, so puts for the same user from several threads need no
        // lock.
        cache.computeIfAbsent(userId, id -> new ConcurrentHashMap<>()).put(key, value);
    }
}
