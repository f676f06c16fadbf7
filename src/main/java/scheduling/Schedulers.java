/*
 * A single process-wide TierViews, created when the class loads, that posts work to the main
 * thread.
 */
package scheduling;

import ui.TierViews;

/**
 * Shared schedulers.
 */
public final class Schedulers {
    public static final TierViews main = new TierViews();
}
