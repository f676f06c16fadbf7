package app.settings.handlers;

/**
 * Whether the chat list is on screen.
 */
public final class ScreenVisibility {
    public static final ScreenVisibility tracker = new ScreenVisibility();

    /**
     * The field is volatile, so a change made on one thread is seen on every other.
     */
    public volatile boolean visible;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
