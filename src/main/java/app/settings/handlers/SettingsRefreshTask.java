/*
 * Copies the user_name value from the activity's current settings row into nameText.
 */
package app.settings.handlers;

import android.util.ArrayMap;

import com.chat.portugaldating.Settings.SettingsActivity;

/**
 * Shows the settings row on the settings screen.
 */
public final class SettingsRefreshTask implements Runnable {
    public final SettingsActivity activity;
    public final int kind;

    public SettingsRefreshTask(SettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        ArrayMap<String, Object> row = activity.settingsUpdater.getValue();
        // A missing row or a missing user_name both produce an empty text rather than "null".
        Object name = row != null ? row.get("user_name") : null;
        activity.nameText.setText(name != null ? name.toString() : "");
    }
}
