package views;

import android.os.Handler;

/**
 * A handler that failure callbacks post their results to.
 */
public final class TierViews {
    public final Handler handler;

    /**
     * This handler decides which thread the posted results run on.
     */
    public TierViews(Handler handler) {
        this.handler = handler;
    }
}
