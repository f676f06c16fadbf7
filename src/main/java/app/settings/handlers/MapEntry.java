package app.settings.handlers;

/**
 * One queued write of a settings field.
 */
public final class MapEntry {
    public final String key;
    /**
     * SettingsFieldWriter always passes String values.
     */
    public final Object value;

    public MapEntry(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
