package Q5;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.chat.portugaldating.java.RelativeTimeTextView;

/**
 * Sets a RelativeTimeTextView's text to prefix + relative time + suffix ("5 minutes ago"), and
 * while the view is attached runs again one time unit later.
 */
public final class TimeUpdater implements Runnable {
    public final RelativeTimeTextView view;
    public final int kind;

    public TimeUpdater(RelativeTimeTextView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        RelativeTimeTextView v = view;
        // Removing any pending post first keeps at most one scheduled run per updater, even when
        // run() is also called directly.
        v.handler.removeCallbacks(this);
        // A reference time of -1 means none is set, and the updater stops without posting itself
        // again.
        if (v.referenceTime == -1L) return;

        long now = System.currentTimeMillis();
        // The absolute value lets a future time pick its unit the same way a past time does.
        long difference = Math.abs(now - v.referenceTime);
        // The text is shown in the largest unit that fits: seconds, minutes, hours or days.
        long unit = RelativeTimeTextView.INTERVALS[0];
        for (int interval : RelativeTimeTextView.INTERVALS) {
            if (difference >= interval) unit = interval;
        }

        // The text changes at most once a unit; a zero lastUpdateTime forces the change.
        if (v.lastUpdateTime == 0L || now - v.lastUpdateTime >= unit) {
            // Views showing the same time in the same unit share one cached text.
            String key = unit + ":" + v.referenceTime / unit + ":" + now / unit;
            CharSequence relative = (CharSequence) RelativeTimeTextView.CACHE.get(key);
            if (relative == null) {
                relative = DateUtils.getRelativeTimeSpanString(v.referenceTime, now, unit);
                RelativeTimeTextView.CACHE.put(key, relative);
            }
            v.text = relative;
            v.setText(TextUtils.concat(
                    v.prefix != null ? v.prefix : "", relative, v.suffix != null ? v.suffix : ""));
            v.lastUpdateTime = now;
        }

        if (v.isAttachedToWindow()) {
            // A detached view is not rescheduled, which ends the loop until run() is called again.
            v.handler.postDelayed(this, unit);
        }
    }
}
