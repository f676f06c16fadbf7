/*
 * Failure listener whose kind selects the reaction. Kind 0 adds value to a list. Kind 1 posts a
 * settings refresh unless the activity is destroyed, then clears the row and republishes it. Kind
 * 2 posts a result runnable on the tier views' handler. Any other kind removes value from the
 * registry's pending ids.
 */
package app.chat.ui;

import android.util.ArrayMap;

import app.settings.handlers.SettingsRefreshTask;

import com.chat.portugaldating.Settings.SettingsActivity;
import com.google.android.gms.tasks.OnFailureListener;

import java.util.List;

import callbacks.ResultCallback;
import callbacks.ResultRunnable;
import core.TaskRegistry;
import views.TierViews;

/**
 * Task failure callbacks; kind picks the operation.
 */
public final class FailureCallback implements OnFailureListener {
    public final int kind;
    public final Object target;
    public final Object value;

    public FailureCallback(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void onFailure(Exception e) {
        switch (this.kind) {
            case 0:
                ((List) this.target).add((String) this.value);
                break;
            case 1:
                ArrayMap row = (ArrayMap) this.value;
                SettingsActivity activity = (SettingsActivity) this.target;
                // Only the refresh is skipped once the activity is destroyed; the row is still
                // cleared and published below.
                if (!activity.destroyed.get()) {
                    activity.handler.post(new SettingsRefreshTask(activity, 1));
                }

                // Exceptions from clearing or publishing the row are ignored.
                try {
                    row.clear();
                    activity.settingsUpdater.setValue(row);
                } catch (Exception ignored) {
                }
                break;
            case 2:
                ((TierViews) this.target).handler.post(new ResultRunnable((ResultCallback) this.value, 1));
                break;
            default:
                ((TaskRegistry) this.target).pendingIds.remove(this.value);
                break;
        }
    }
}
