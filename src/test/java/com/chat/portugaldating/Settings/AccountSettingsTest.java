/*
 * Exercises AccountSettings: loading the signed-in user's fields into the screen, editing them
 * through dialogs, the age range of the birth date picker, and the background writer. Edits are
 * queued as MapEntry items, and a SettingsLoadTask drains the queue into pushUpdates batches.
 * Values arriving from the store go through SettingsMapUpdater, which marks changed fields by
 * their FIELD_KEYS index. Several checks poll with until because loads and writes complete
 * asynchronously.
 */
package com.chat.portugaldating.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Screens.confirm;
import static testing.Screens.dialog;
import static testing.Screens.find;
import static testing.Screens.idle;
import static testing.Screens.until;

import android.util.ArrayMap;
import android.widget.EditText;

import app.settings.handlers.MapEntry;
import app.settings.handlers.SettingsLoadTask;
import app.settings.handlers.SettingsMapUpdater;

import com.chat.portugaldating.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    private static DocumentReference user(String uid) {
        return FirebaseFirestore.getInstance().collection("users").document(uid);
    }

    private static ActivityController<AccountSettings> open(String uid) {
        FirebaseAuth.getInstance().signInWithCustomToken(uid);
        return Robolectric.buildActivity(AccountSettings.class).setup();
    }

    @Test
    public void theAccountFieldsAreShownAndAnEditIsWrittenToTheUser() {
        Map<String, Object> fields = new HashMap<>();
        String[] stored = {"Rita", "Female", "15-03-1994", "32", "Hi there", "rita@example.com", "rita"};
        // The first seven FIELD_KEYS line up with these values, so index 0 holds the name, index 2
        // the birth date and index 3 the age.
        for (int i = 0; i < 7; i++) fields.put(AccountSettings.FIELD_KEYS[i], stored[i]);
        // user_city is set apart from those seven keys but still fills the location line.
        fields.put("user_city", "Porto");
        user("s-user").set(fields);
        ActivityController<AccountSettings> controller = open("s-user");
        AccountSettings settings = controller.get();
        until(() -> "Rita".equals(settings.binding.firstFieldValue.getText().toString()));
        assertEquals("Female", settings.binding.choiceValue.getText().toString());
        // The label joins the stored age and birth date as "(32 yrs) 15-03-1994".
        assertEquals("(32 yrs) 15-03-1994", settings.binding.birthDateText.getText().toString());
        assertEquals("Hi there", settings.binding.fifthFieldValue.getText().toString());
        assertEquals("Porto", settings.binding.locationValue.getText().toString());
        assertEquals("rita@example.com", settings.accountEmail);

        settings.binding.firstFieldValue.performClick();
        find(dialog(), EditText.class).setText("Neo");
        confirm(dialog());
        assertEquals("Neo", settings.binding.firstFieldValue.getText().toString());
        // The write to the store lags the screen update, so the test polls until it lands.
        until(() -> "Neo".equals(user("s-user").get().getResult().getString("user_name")));
        controller.destroy();
    }

    @Test
    public void theBirthDateAcceptsAgesFrom14To85() {
        ActivityController<AccountSettings> controller = open("s-birth");
        AccountSettings settings = controller.get();
        settings.binding.birthDateText.performClick();
        // The year range is widened so that both test years can be set whatever today's date is.
        settings.yearPicker.setMinValue(1900);
        settings.yearPicker.setMaxValue(2100);
        Calendar today = Calendar.getInstance();
        settings.dayPicker.setValue(today.get(Calendar.DAY_OF_MONTH));
        settings.monthPicker.setValue(today.get(Calendar.MONTH) + 1);
        String refused = settings.getString(R.string.age_out_of_range);

        // Exactly 13 years before today is refused with the out-of-range toast, and the dialog
        // stays open.
        settings.yearPicker.setValue(today.get(Calendar.YEAR) - 13);
        settings.birthDateDialog.findViewById(R.id.confirm_button).performClick();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertTrue(settings.birthDateDialog.isShowing());
        // 30 years before today is accepted: the label shows the new age and date, fields 2 and 3
        // are marked changed, and the dialog closes.
        settings.yearPicker.setValue(today.get(Calendar.YEAR) - 30);
        settings.birthDateDialog.findViewById(R.id.confirm_button).performClick();
        today.add(Calendar.YEAR, -30);
        assertEquals("(30 yrs) " + new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(today.getTime()),
                settings.binding.birthDateText.getText().toString());
        assertTrue(settings.changedFields.get(2));
        assertTrue(settings.changedFields.get(3));
        assertFalse(settings.birthDateDialog.isShowing());
        // Only the refusal produced a toast; the accepted date shows none.
        assertEquals(1, ShadowToast.shownToastCount());

        // Opened again, the dialog reads the pickers back from the label.
        settings.binding.birthDateText.setText("(32 yrs) 15-03-1994");
        settings.binding.birthDateText.performClick();
        assertEquals(15, settings.dayPicker.getValue());
        assertEquals(3, settings.monthPicker.getValue());
        assertEquals(1994, settings.yearPicker.getValue());
        controller.destroy();
    }

    /** Records the batches instead of writing them, and stops the writer after six writes. */
    static final class RecordingSettings extends AccountSettings {
        final List<Map<String, Object>> pushed = new ArrayList<>();

        @Override
        public void pushUpdates(HashMap<String, Object> update) {
            // Stores a copy of the batch, then counts entries over all recorded batches; at six it
            // sets destroyed, which ends the writer's run.
            pushed.add(new HashMap<>(update));
            int written = 0;
            for (Map<String, Object> batch : pushed) written += batch.size();
            if (written == 6) destroyed.set(true);
        }
    }

    @Test
    public void queuedWritesGoOutInBatchesOfUpToFive() {
        RecordingSettings settings = new RecordingSettings();
        // Six queued entries go out as a batch of five followed by a batch of one.
        for (int i = 0; i < 6; i++) settings.writeQueue.offer(new MapEntry("field" + i, "value" + i));
        new SettingsLoadTask(settings, 3).run();
        assertEquals(2, settings.pushed.size());
        assertEquals(5, settings.pushed.get(0).size());
        assertEquals(1, settings.pushed.get(1).size());
    }

    @Test
    public void aFailedSaveIsToldOnceAndGoesOutWithTheNextSavedField() throws InterruptedException {
        // No users document exists for s-missing, so the first save fails.
        ActivityController<AccountSettings> controller = open("s-missing");
        AccountSettings settings = controller.get();
        settings.saveField("user_name", "X");
        until(() -> ShadowToast.shownToastCount() >= 1);
        // Waiting and idling again confirms that no second failure toast follows.
        Thread.sleep(300);
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(settings.getString(R.string.settings_save_failed), ShadowToast.getTextOfLatestToast());

        // Once the document exists, the next save writes both the earlier "X" and the new "Y",
        // still without another toast.
        user("s-missing").set(new HashMap<>());
        settings.saveField("user_about", "Y");
        until(() -> "X".equals(user("s-missing").get().getResult().getString("user_name"))
                && "Y".equals(user("s-missing").get().getResult().getString("user_about")));
        assertEquals(1, ShadowToast.shownToastCount());
        controller.destroy();
    }

    @Test
    public void loadedValuesMarkOnlyTheChangedFields() {
        AccountSettings settings = new AccountSettings();
        // user_name already holds "Ana" and arrives unchanged, so only user_gender at FIELD_KEYS
        // index 1 is marked. user_city is stored without being marked, and dataLoaded is set.
        settings.values.put("user_name", "Ana");
        ArrayMap<String, String> loaded = new ArrayMap<>();
        loaded.put("user_name", "Ana");
        loaded.put("user_gender", "Female");
        loaded.put("user_city", "Porto");
        new SettingsMapUpdater(settings, loaded, 0).run();
        assertEquals(1, settings.changedFields.size());
        assertTrue(settings.changedFields.get(1));
        assertEquals("Porto", settings.values.get("user_city"));
        assertTrue(settings.dataLoaded);
    }
}
