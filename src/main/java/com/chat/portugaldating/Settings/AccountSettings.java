/*
 * Holds the signed-in user's account fields in the concurrent map values, filled by
 * SettingsLoadTask objects run on the main thread or on a cached thread pool.
 * restoreFromPreferences and fetchDocument are the two sources shown here, and each hands its
 * result on, the first through mainHandler. saveField is the edit path: it updates values, the
 * shared UserLocationResolver and per-user SharedPreferences, schedules a local save, moves
 * earlier failed writes back into writeQueue and queues the new key. When a public field changes,
 * saveField queues all three public fields again. pushUpdates sends a batch to users/{uid} and
 * gives failures to SettingsFailureHandler.
 */
package com.chat.portugaldating.Settings;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.util.SparseBooleanArray;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.settings.handlers.MapEntry;
import app.settings.handlers.SettingsClickListener;
import app.settings.handlers.SettingsEditDialogListener;
import app.settings.handlers.SettingsFailureHandler;
import app.settings.handlers.SettingsLoadTask;
import app.settings.handlers.SettingsMapUpdater;
import app.settings.handlers.StringBuilderPool;
import app.settings.handlers.UserLocationResolver;

import binding.SettingsLayout;

import com.chat.portugaldating.R;
import com.chat.portugaldating.java.NumberPicker;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import listeners.ProfileLoader;
import registry.TaskRegistry;
import sync.WriteQueue;
import ui.ProfileHost;

/**
 * The signed-in user's account fields. Values load in the background from local preferences, the
 * in-memory cache or users/{uid}; edits are kept locally and written to users/{uid} in batches.
 */
public class AccountSettings extends AppCompatActivity implements ProfileHost {
    /**
     * Name, the single choice, birth date (dd-MM-yyyy), age, about, email and username.
     */
    public static final String[] FIELD_KEYS = {
            "user_name", "user_gender", "user_birthday", "user_age", "user_about", "user_email", "user_username"};
    /**
     * Fields that the public profile shows too.
     */
    public static final List<String> SYNCED_KEYS = Arrays.asList("user_name", "user_gender", "user_age");
    /**
     * Static, so its contents are shared by every instance of this activity and outlive any one of
     * them.
     */
    public static final UserLocationResolver CACHE = new UserLocationResolver();

    public SettingsLayout binding;
    public String accountEmail;
    public String accountUsername;
    public NumberPicker dayPicker;
    public NumberPicker monthPicker;
    public NumberPicker yearPicker;
    public final Calendar birthCalendar = Calendar.getInstance();
    public final Calendar pickerCalendar = Calendar.getInstance();
    public final StringBuilderPool builderPool = new StringBuilderPool();
    public final ReadWriteLock calendarLock = new ReentrantReadWriteLock();
    /**
     * The form of user_birthday, for example 05-03-1990; the fixed US locale keeps the digits
     * ASCII.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    /**
     * ConcurrentHashMap rejects null values, so saveField with a null value throws here.
     */
    public final Map<String, String> values = new ConcurrentHashMap<>();
    /**
     * Indices into FIELD_KEYS of edited fields; other keys, such as the location parts, are not
     * marked.
     */
    public final SparseBooleanArray changedFields = new SparseBooleanArray();
    public FirebaseFirestore firestore;
    /**
     * A cached pool starts threads on demand, so tasks queued one after another can run at the
     * same time.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public Dialog birthDateDialog;
    public String[] choiceOptions;
    /**
     * Set in loadRemoteData and read by hasPendingLoad; volatile so the value is seen across
     * threads.
     */
    public volatile boolean loading;
    public boolean nativeEnabled = true;
    /**
     * Set in onDestroy; atomic so tasks on other threads can read it.
     */
    public final AtomicBoolean destroyed = new AtomicBoolean(false);
    public String userId;
    /**
     * initViews checks this to fill the views at once when data arrived first.
     */
    public volatile boolean dataLoaded;
    public final WriteQueue writeQueue = new WriteQueue();
    /**
     * A failed batch is kept here until the next saved field; equal keys collapse in that batch.
     */
    public final WriteQueue failedValues = new WriteQueue();
    /**
     * Emptied into writeQueue at each saveField, like failedValues.
     */
    public final WriteQueue failedUpdates = new WriteQueue();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final UserLocationResolver locationResolver = CACHE;
    /**
     * Its pendingTasks map lets fetchDocument share one fetch per request key.
     */
    public final TaskRegistry registry = new TaskRegistry();
    public boolean contentReady;

    /**
     * A native method: calling it before its library is loaded throws UnsatisfiedLinkError.
     */
    public static native void nativeInit(AccountSettings settings);

    public static boolean isSyncedKey(String key) {
        // Example: "user_age" is synced and "user_about" is not.
        return SYNCED_KEYS.contains(key);
    }

    public static HashMap<String, Object> toUpdateMap(HashMap<String, Object> batch) {
        // A shallow copy, so later changes to batch do not reach the map that is sent.
        return new HashMap<>(batch);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Signed out, userId is null and preferences() opens the file "user_data_null".
        userId = user != null ? user.getUid() : null;
        firestore = FirebaseFirestore.getInstance();
        // The single-choice field (FIELD_KEYS[1]) offers these options.
        choiceOptions = getResources().getStringArray(R.array.gender_options);
        // The first task finishes on the main thread before the second is queued.
        new SettingsLoadTask(this, 8).run();
        executor.execute(new SettingsLoadTask(this, 10));
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so tasks checking it see it during teardown.
        destroyed.set(true);
        super.onDestroy();
    }

    /**
     * No order is guaranteed between these two tasks.
     */
    public void startBackgroundWork() {
        executor.execute(new SettingsLoadTask(this, 3));
        executor.execute(new SettingsLoadTask(this, 2));
    }

    public void initViews() {
        // Without a binding there are no views to wire.
        if (binding == null) return;
        // Each view gets its own SettingsClickListener whose number alone selects the action.
        binding.firstFieldValue.setOnClickListener(new SettingsClickListener(this, 7));
        binding.choiceValue.setOnClickListener(new SettingsClickListener(this, 8));
        binding.birthDateText.setOnClickListener(new SettingsClickListener(this, 9));
        binding.fifthFieldValue.setOnClickListener(new SettingsClickListener(this, 0));
        binding.passwordButton.setOnClickListener(new SettingsClickListener(this, 1));
        binding.locationValue.setOnClickListener(new SettingsClickListener(this, 2));
        binding.bulkDeleteButton.setOnClickListener(new SettingsClickListener(this, 3));
        binding.deleteButton.setOnClickListener(new SettingsClickListener(this, 4));
        binding.closeButton.setOnClickListener(new SettingsClickListener(this, 5));
        if (dataLoaded) updateViews();
    }

    public void updateViews() {
        // Email and username are copied even without a binding, so they are there before the views
        // exist.
        accountEmail = values.get(FIELD_KEYS[5]);
        accountUsername = values.get(FIELD_KEYS[6]);
        if (binding == null) return;
        binding.firstFieldValue.setText(values.get(FIELD_KEYS[0]));
        binding.choiceValue.setText(values.get(FIELD_KEYS[1]));
        // Set only when both date and age are known, giving for example "(34 yrs) 05-03-1990";
        // otherwise the earlier text stays.
        if (values.get(FIELD_KEYS[2]) != null && values.get(FIELD_KEYS[3]) != null) {
            binding.birthDateText.setText("(" + values.get(FIELD_KEYS[3]) + " yrs) " + values.get(FIELD_KEYS[2]));
        }
        binding.fifthFieldValue.setText(values.get(FIELD_KEYS[4]));
        StringBuilder location = new StringBuilder();
        // Joins the parts that are present, in this order: with city and country only, "Porto,
        // Portugal".
        for (String key : new String[]{"user_city", "user_state", "user_country"}) {
            if (values.get(key) == null) continue;
            if (location.length() > 0) location.append(", ");
            location.append(values.get(key));
        }
        binding.locationValue.setText(location);
    }

    public void showEditDialog(TextView valueView, String key, int title) {
        EditText input = new EditText(this);
        input.setText(valueView.getText());
        // The listener gets the original text along with the input.
        new AlertDialog.Builder(this).setTitle(title).setView(input)
                .setPositiveButton(android.R.string.ok,
                        new SettingsEditDialogListener(this, input, valueView.getText(), valueView, key))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Keeps an edited field locally and queues its write.
     */
    public void saveField(String key, String value) {
        // values is updated first, so syncProfile below reads the new value.
        values.put(key, value);
        // -1 for keys outside FIELD_KEYS; "user_age" gives 3.
        int field = Arrays.asList(FIELD_KEYS).indexOf(key);
        if (field >= 0) changedFields.put(field, true);
        updateCache(key, value);
        storeValue(key, value);
        scheduleLocalSave();
        // Earlier failed writes go back into the queue ahead of the new entry.
        failedValues.moveTo(writeQueue);
        failedUpdates.moveTo(writeQueue);
        // For a synced key, the edited key is queued here and again on the next line.
        if (isSyncedKey(key)) syncProfile();
        writeQueue.offer(new MapEntry(key, value));
    }

    public int calculateAge(int day, int month, int year) {
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - year;
        // Calendar.MONTH counts from 0, and month here counts from 1.
        int thisMonth = today.get(Calendar.MONTH) + 1;
        // Born on day 20 of month 6 and checked on day 10 of month 6 thirty years later gives 30 -
        // 1 = 29.
        if (thisMonth < month || (thisMonth == month && today.get(Calendar.DAY_OF_MONTH) < day)) age--;
        return age;
    }

    public void updateCache(String key, String value) {
        // Nothing is cached without a user id.
        if (userId != null) locationResolver.put(userId, key, value);
    }

    public void storeValue(String key, String value) {
        // apply commits in memory at once and writes to disk in the background.
        preferences().edit().putString(key, value).apply();
    }

    private SharedPreferences preferences() {
        // One preference file per uid, so accounts on one device keep separate values.
        return getApplicationContext().getSharedPreferences("user_data_" + userId, MODE_PRIVATE);
    }

    public void scheduleLocalSave() {
        executor.execute(new SettingsLoadTask(this, 6));
    }

    /**
     * Writes the public profile's fields again, so they change together.
     */
    public void syncProfile() {
        for (String key : SYNCED_KEYS) {
            String value = values.get(key);
            // A key with no value yet is skipped rather than queued as null.
            if (value != null) writeQueue.offer(new MapEntry(key, value));
        }
    }

    public void showToast(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void loadRemoteData() {
        // Set before the task is queued, so hasPendingLoad reports true at once.
        loading = true;
        executor.execute(new SettingsLoadTask(this, 9));
    }

    public boolean hasPendingLoad() {
        return loading;
    }

    public void pushUpdates(HashMap<String, Object> update) {
        // A copy of the batch for the failure handler, sized to fit it.
        ArrayMap<String, Object> failed = new ArrayMap<>(update.size());
        failed.putAll(update);
        // Firestore's update fails if users/{uid} does not exist.
        firestore.collection("users").document(userId).update(update)
                .addOnFailureListener(new SettingsFailureHandler(this, failed, update, 0));
    }

    /**
     * True when all seven fields were stored locally; they are then shown.
     */
    public boolean restoreFromPreferences() {
        Map<String, ?> stored = preferences().getAll();
        for (String key : FIELD_KEYS) {
            // Any missing field gives false; for example, stored values without user_about.
            if (stored.get(key) == null) return false;
        }
        ArrayMap<String, Object> restored = new ArrayMap<>();
        // Copies every stored entry, location parts included, and hands them to the main thread.
        restored.putAll(stored);
        mainHandler.post(new SettingsMapUpdater(this, restored, 1));
        return true;
    }

    /**
     * Fetches users/{uid} on the calling background thread. Callers asking with the same key
     * share one fetch; a failed fetch gives null.
     */
    public DocumentSnapshot fetchDocument(String requestKey, ProfileLoader loader) throws Exception {
        TaskCompletionSource<DocumentSnapshot> source = new TaskCompletionSource<>();
        // putIfAbsent decides who fetches: the first caller for a key registers its source and
        // starts the fetch, and later callers get the running source and only wait.
        TaskCompletionSource<?> running = registry.pendingTasks.putIfAbsent(requestKey, source);
        if (running == null) {
            running = source;
            // Callbacks run on the thread that completes the task, so a background thread waiting
            // below does not depend on the main looper.
            Executor direct = Runnable::run;
            firestore.collection("users").document(userId).get()
                    .addOnSuccessListener(direct, snapshot -> {
                        // The two-argument remove removes the entry only while it still maps to
                        // this source.
                        registry.pendingTasks.remove(requestKey, source);
                        source.trySetResult(snapshot);
                    })
                    .addOnFailureListener(direct, loader)
                    .addOnFailureListener(direct, new SettingsFailureHandler(registry, requestKey, source, 2));
        }
        // Tasks.await throws on the main thread, and throws TimeoutException after 30 seconds
        // without a result.
        return (DocumentSnapshot) Tasks.await(running.getTask(), 30, TimeUnit.SECONDS);
    }
}
