package com.chat.portugaldating.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.Screens.idle;

import android.util.ArrayMap;

import app.chat.ui.FailureCallback;

import com.chat.portugaldating.R;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SupportAndSettingsTest {
    /**
     * Finds the support messages whose support_user is the given id; getResult is read without
     * waiting, so callers idle the main looper before calling this.
     */
    private static QuerySnapshot sent(String uid) {
        return FirebaseFirestore.getInstance().collection("supports").whereEqualTo("support_user", uid).get().getResult();
    }

    @Test
    public void aSupportMessageIsSentOnceWithItsTopic() {
        // The token is taken as the user id, so the current uid becomes "sup-1", the value sent()
        // filters on.
        FirebaseAuth.getInstance().signInWithCustomToken("sup-1");
        // The stored user_name is where the message's support_name "Rita" is expected to come
        // from.
        FirebaseFirestore.getInstance().collection("users").document("sup-1")
                .set(Collections.singletonMap("user_name", "Rita"));
        // setup() runs create, start and resume; idle() then lets the profile read's callbacks
        // finish before any click.
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        idle();

        // A click with an empty message must be refused with the empty-message toast.
        activity.binding.sendButton.performClick();
        assertEquals(activity.getString(R.string.support_message_empty), ShadowToast.getTextOfLatestToast());
        activity.binding.messageInput.setText("I cannot upload a photo");
        activity.binding.sendButton.performClick();
        // With text but no topic chosen the topic toast appears instead, and neither refusal may
        // write a document.
        assertEquals(activity.getString(R.string.support_info_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(sent("sup-1").isEmpty());

        // The account topic is expected to be stored as the text "My account" in support_info.
        activity.binding.topics.check(R.id.topic_account);
        // Two clicks before idle(): the second must not add a second message, so exactly one
        // document is expected below.
        activity.binding.sendButton.performClick();
        activity.binding.sendButton.performClick();
        idle();
        assertEquals(1, sent("sup-1").size());
        DocumentSnapshot message = sent("sup-1").getDocuments().get(0);
        assertEquals("Rita", message.getString("support_name"));
        assertEquals("My account", message.getString("support_info"));
        assertEquals("I cannot upload a photo", message.getString("support_texts"));
        // The cast checks that the date is stored as a Timestamp; any other stored type fails here
        // with ClassCastException.
        assertNotNull((Timestamp) message.get("support_date"));
        // After a successful send the input is cleared and the button is enabled again, so a later
        // message can be sent.
        assertEquals("", activity.binding.messageInput.getText().toString());
        assertTrue(activity.binding.sendButton.isEnabled());
        assertEquals(activity.getString(R.string.support_saved), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks that a failed load empties the settings row in both cases, but clears the name text
     * only while the activity is alive.
     */
    @Test
    public void aFailedSettingsLoadClearsTheRowAndRefreshesOnlyWhileAlive() {
        FirebaseAuth.getInstance().signInWithCustomToken("set-1");
        FirebaseFirestore.getInstance().collection("users").document("set-1")
                .set(Collections.singletonMap("user_name", "Rita"));
        // The controller is kept so the activity can be destroyed later in this test.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        idle();
        // After the load the name from the users document is shown.
        assertEquals("Rita", activity.nameText.getText().toString());

        // Kept as a reference: the second half refills this same map and expects the failure to
        // empty it in place.
        ArrayMap<String, Object> row = activity.settingsUpdater.getValue();
        // Simulates a failed settings load while the activity is alive; both the row and the shown
        // name are expected to be cleared.
        new FailureCallback(1, activity, row).onFailure(new Exception("offline"));
        idle();
        assertTrue(activity.settingsUpdater.getValue().isEmpty());
        assertEquals("", activity.nameText.getText().toString());

        // Refilling the row, the updater and the view gives the second failure something to clear.
        row.put("user_name", "Rita");
        activity.settingsUpdater.setValue(row);
        activity.nameText.setText("Rita");
        // After destroy the failure must still empty the row but leave the dead activity's views
        // unchanged, so "Rita" stays.
        controller.destroy();
        new FailureCallback(1, activity, row).onFailure(new Exception("offline"));
        idle();
        assertTrue(row.isEmpty());
        assertEquals("Rita", activity.nameText.getText().toString());
    }
}
