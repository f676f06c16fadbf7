/*
 * Merges a map of string values into the settings value map on the thread it is posted to, which
 * is the main handler in the shown callers. Action 0 stores only non-null values that differ from
 * what is held and flags their field indices. If anything changed, it schedules a local save and
 * refreshes the views, and it always ends the loading state. The other actions copy every entry,
 * mark the data as loaded and refresh the views when a binding exists.
 */
package app.settings.handlers;

import android.util.ArrayMap;

import com.chat.portugaldating.Settings.AccountSettings;

public final class SettingsMapUpdater implements Runnable {

    public final int action;
    public final AccountSettings settings;
    public final ArrayMap updates;

    public SettingsMapUpdater(AccountSettings settings, ArrayMap updates, int action) {
        this.action = action;
        this.settings = settings;
        this.updates = updates;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                AccountSettings owner = this.settings;
                ArrayMap incoming = this.updates;
                boolean changed = false;

                for (int index = 0; index < incoming.size(); ++index) {
                    String key = (String) incoming.keyAt(index);
                    String value = (String) incoming.valueAt(index);
                    String previous = owner.values.get(key);
                    // With a previous value "a", an incoming "a" changes nothing, while "b" is
                    // stored and flagged. A null incoming value is ignored, so this merge cannot
                    // clear a field.
                    if (value != null && !value.equals(previous)) {
                        changed = true;
                        owner.values.put(key, value);

                        // Finds the key's index in FIELD_KEYS. Location keys have no index, so
                        // they are stored but not flagged.
                        for (int field = 0; field < 7; ++field) {
                            if (AccountSettings.FIELD_KEYS[field].equals(key)) {
                                owner.changedFields.put(field, true);
                                break;
                            }
                        }
                    }
                }

                if (changed) {
                    owner.scheduleLocalSave();
                    if (owner.binding != null) {
                        owner.updateViews();
                    }
                }

                // Set even when nothing changed, so an unchanged remote copy still counts as
                // loaded and stops the loading state.
                owner.dataLoaded = true;
                owner.loading = false;
                break;
            case 1:
                // Unlike action 0, this overwrites every entry without comparing values and
                // without scheduling a local save.
                this.settings.values.putAll(this.updates);
                this.settings.dataLoaded = true;
                if (this.settings.binding != null) {
                    this.settings.updateViews();
                }
                break;
            case 2:
                this.settings.values.putAll(this.updates);
                this.settings.dataLoaded = true;
                if (this.settings.binding != null) {
                    this.settings.updateViews();
                }
                break;
            default:
                this.settings.values.putAll(this.updates);
                this.settings.dataLoaded = true;
                if (this.settings.binding != null) {
                    this.settings.updateViews();
                }
        }
    }
}
