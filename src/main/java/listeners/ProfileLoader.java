/*
 * Failure listener for the settings fetch. It posts a SettingsLoadTask with the stored action to
 * the settings screen's main handler.
 */
package listeners;

import app.settings.handlers.SettingsLoadTask;

import com.chat.portugaldating.Settings.AccountSettings;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * When the settings document cannot be fetched, posts the given settings action.
 */
public final class ProfileLoader implements OnFailureListener {
    public final AccountSettings settings;
    public final int action;

    public ProfileLoader(AccountSettings settings, int action) {
        this.settings = settings;
        this.action = action;
    }

    @Override
    public void onFailure(Exception error) {
        // Once the screen is destroyed, no task is posted.
        if (!settings.destroyed.get()) {
            // Posted, so the task runs later on the thread of mainHandler, not inside this
            // callback.
            settings.mainHandler.post(new SettingsLoadTask(settings, action));
        }
    }
}
