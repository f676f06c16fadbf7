package util;

import java.util.Map;

/**
 * A cached copy of a user's settings values.
 */
public final class StringBuilderHelper {
    public final Map<String, String> payload;

    /**
     * The map is kept as given, not copied, so later changes to it show through here.
     */
    public StringBuilderHelper(Map<String, String> payload) {
        this.payload = payload;
    }
}
