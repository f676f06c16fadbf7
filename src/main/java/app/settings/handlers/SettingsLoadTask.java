/*
 * Runs one of many settings loading and saving steps, chosen by an integer, on whichever thread it
 * is posted to. Action 2 does optional native init and sends action 4 to the executor. Action 4
 * checks whether the in-memory values are complete: if so, it posts action 5 to refresh the views.
 * If not, it tries preferences, then a resolver's cached map through SettingsMapUpdater, and then
 * a remote load. Action 9 reads the user's document and posts a merge, or posts action 0 or 1.
 * Action 6 writes changed fields to per-user preferences, and action 3 is a long-running loop that
 * drains the write queue until the screen is destroyed.
 */
package app.settings.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Process;
import android.util.ArrayMap;
import android.util.SparseBooleanArray;

import com.chat.portugaldating.R;
import com.chat.portugaldating.Settings.AccountSettings;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import binding.SettingsLayout;
import listeners.ProfileLoader;
import util.StringBuilderHelper;

public final class SettingsLoadTask implements Runnable {

    public final int action;
    public final AccountSettings settings;

    public SettingsLoadTask(AccountSettings settings, int action) {
        this.action = action;
        this.settings = settings;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
            case 1:
                // Both actions only end the loading state. Action 9 posts 0 when no snapshot came
                // back and 1 when the fetch threw.
                this.settings.loading = false;
                return;
            case 2:
                if (this.settings.nativeEnabled) {
                    try {
                        // If the native library is missing, the UnsatisfiedLinkError turns native
                        // use off, so later runs skip this call.
                        AccountSettings.nativeInit(this.settings);
                    } catch (UnsatisfiedLinkError e) {
                        this.settings.nativeEnabled = false;
                    }
                }

                // The completeness check goes to the executor only while the screen is alive and a
                // user id is known.
                if (!this.settings.destroyed.get()) {
                    if (this.settings.userId != null) {
                        this.settings.executor.execute(new SettingsLoadTask(this.settings, 4));
                    }
                }

                // This remote load starts whenever dataLoaded is still false, whether or not the
                // check above was scheduled.
                if (!this.settings.dataLoaded) {
                    this.settings.loadRemoteData();
                    return;
                }

                return;
            case 3: {
                AccountSettings owner = this.settings;
                // A background priority, so the writer loop yields to UI work.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                HashMap batch = new HashMap(10);

                // Collects queued writes and pushes them in groups of up to five.
                while (!owner.destroyed.get()) {
                    try {
                        // Five distinct keys in the map trigger one push. If the queue runs dry
                        // while two entries are held, those two are pushed without waiting. A
                        // repeated key overwrites its entry, so only the latest value is sent and
                        // the size counts distinct keys.
                        MapEntry entry = owner.writeQueue.poll();
                        if (entry != null) {
                            batch.put(entry.key, entry.value);
                            if (batch.size() < 5) {
                                continue;
                            }

                            owner.pushUpdates(AccountSettings.toUpdateMap(batch));
                        } else {
                            if (batch.isEmpty()) {
                                // With the queue empty and nothing buffered, the thread parks for
                                // 50 ms (50,000,000 ns) before polling again.
                                LockSupport.parkNanos(50000000L);
                                continue;
                            }

                            owner.pushUpdates(AccountSettings.toUpdateMap(batch));
                        }

                        // If pushUpdates throws, this clear is skipped. The same entries stay
                        // buffered and are pushed again on a later pass.
                        batch.clear();
                    } catch (Exception ignored) {
                    }
                }

                return;
            }
            case 4: {
                AccountSettings owner = this.settings;
                boolean complete = false;

                try {
                    String[] keys = AccountSettings.FIELD_KEYS;
                    int index = 0;
                    // Counts leading non-null values among the first seven field keys. Only when
                    // all seven are present does it also require at least one of city, state or
                    // country for the data to count as complete.
                    while (index < 7 && owner.values.get(keys[index]) != null) {
                        ++index;
                    }

                    if (index >= 7) {
                        complete = owner.values.get("user_city") != null || owner.values.get("user_state") != null || owner.values.get("user_country") != null;
                    }
                } catch (Exception e) {
                    // A failure while checking returns without posting anything or starting any
                    // load.
                    return;
                }

                Handler handler = owner.mainHandler;
                try {
                    if (complete) {
                        handler.post(new SettingsLoadTask(owner, 5));
                    } else if (!owner.restoreFromPreferences()) {
                        Map cached = null;
                        UserLocationResolver resolver = owner.locationResolver;
                        if (resolver != null) {
                            try {
                                StringBuilderHelper result = resolver.fetch(owner.userId);
                                if (result != null) {
                                    cached = result.payload;
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        if (cached != null) {
                            try {
                                if (!cached.isEmpty()) {
                                    // The resolver's entries are copied into a fresh map, and mode
                                    // 2 on the main thread merges that copy into the values.
                                    ArrayMap copy = new ArrayMap(16);
                                    copy.putAll(cached);
                                    handler.post(new SettingsMapUpdater(owner, copy, 2));
                                    return;
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        // The remote load is skipped when hasPendingLoad reports that one is
                        // already under way.
                        if (!owner.hasPendingLoad()) {
                            owner.loadRemoteData();
                        }
                    }
                } catch (Exception ignored) {
                }

                return;
            }
            case 5:
                this.settings.updateViews();
                return;
            case 6: {
                AccountSettings owner = this.settings;
                if (owner.userId != null) {
                    try {
                        // Each user has their own preferences file: user id "u1" gives
                        // "user_data_u1". Only the seven field keys and the three location keys
                        // are written there.
                        SharedPreferences.Editor editor = owner.getApplicationContext().getSharedPreferences("user_data_" + owner.userId, Context.MODE_PRIVATE).edit();
                        SparseBooleanArray changed = owner.changedFields;
                        int size = changed.size();

                        for (int index = 0; index < size; ++index) {
                            int field = changed.keyAt(index);
                            // Entries set to false stay in the array but are skipped. Indices of 7
                            // or more are ignored, because FIELD_KEYS is used only up to index 6
                            // here.
                            if (field < 7 && changed.get(field)) {
                                String key = AccountSettings.FIELD_KEYS[field];
                                String value = owner.values.get(key);
                                if (value != null) {
                                    editor.putString(key, value);
                                }
                            }
                        }

                        String city = owner.values.get("user_city");
                        if (city != null) {
                            editor.putString("user_city", city);
                        }

                        String state = owner.values.get("user_state");
                        if (state != null) {
                            editor.putString("user_state", state);
                        }

                        String country = owner.values.get("user_country");
                        if (country != null) {
                            editor.putString("user_country", country);
                        }

                        // apply queues the disk write in the background instead of blocking, as
                        // commit would.
                        editor.apply();
                    } catch (Exception ignored) {
                    }
                }
                return;
            }
            case 7:
                this.settings.showToast(R.string.settings_save_failed);
                return;
            case 8:
                // Content is set up at most once. contentReady becomes true even when the fallback
                // layout was used.
                if (!this.settings.contentReady) {
                    try {
                        if (this.settings.binding == null) {
                            this.settings.binding = SettingsLayout.inflate(this.settings.getLayoutInflater());
                            this.settings.setContentView(this.settings.binding.root);
                            this.settings.initViews();
                        }
                    } catch (Exception e) {
                        // If inflation or view setup throws, the fallback layout is shown and
                        // initViews runs again against it.
                        this.settings.setContentView(R.layout.settings_fallback);
                        this.settings.initViews();
                    }

                    this.settings.contentReady = true;
                    return;
                }

                return;
            case 9: {
                Handler handler = this.settings.mainHandler;
                try {
                    DocumentSnapshot snapshot = this.settings.fetchDocument("doc_" + this.settings.userId, new ProfileLoader(this.settings, 7));
                    Runnable next;
                    if (snapshot != null) {
                        ArrayMap loaded = new ArrayMap(16);
                        String[] keys = AccountSettings.FIELD_KEYS;

                        // Collects the seven field keys, then the three location keys below,
                        // keeping only values the snapshot holds as non-null strings.
                        for (int index = 0; index < 7; ++index) {
                            String key = keys[index];
                            String value = snapshot.getString(key);
                            if (value != null) {
                                loaded.put(key, value);
                            }
                        }

                        String location = snapshot.getString("user_city");
                        if (location != null) {
                            loaded.put("user_city", location);
                        }

                        location = snapshot.getString("user_state");
                        if (location != null) {
                            loaded.put("user_state", location);
                        }

                        location = snapshot.getString("user_country");
                        if (location != null) {
                            loaded.put("user_country", location);
                        }

                        // Each loaded value goes to the cache and storage here, before the
                        // main-thread merge that is posted below.
                        for (int index = 0; index < loaded.size(); ++index) {
                            String key = (String) loaded.keyAt(index);
                            String value = (String) loaded.valueAt(index);
                            this.settings.updateCache(key, value);
                            this.settings.storeValue(key, value);
                        }

                        // The merge runs in mode 0, which updates only values that changed and
                        // then clears the loading state.
                        next = new SettingsMapUpdater(this.settings, loaded, 0);
                    } else {
                        next = new SettingsLoadTask(this.settings, 0);
                    }

                    handler.post(next);
                } catch (Exception e) {
                    handler.post(new SettingsLoadTask(this.settings, 1));
                }
                return;
            }
            default:
                // Every action number not listed above just starts background work on the settings
                // screen.
                this.settings.startBackgroundWork();
        }
    }
}
