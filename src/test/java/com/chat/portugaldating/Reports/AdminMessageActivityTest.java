/*
 * Checks AdminMessageActivity, which is opened with two user ids and shows the messages between
 * them. Both users' profiles are looked up, and a missing profile is reported by a toast. Messages
 * are loaded into the activity's list, rendered with the same sent and received row types as the
 * chat screen, and loaded again when the activity comes back through a restart.
 */
package com.chat.portugaldating.Reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static com.chat.portugaldating.Message.MessageActivityTest.message;
import static testing.Screens.idle;
import static testing.Screens.layOut;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.portugaldating.Message.FullImageActivity;
import com.chat.portugaldating.Message.MessageActivity;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import holders.ReceivedMessageViewHolder;
import holders.SentMessageViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdminMessageActivityTest {
    /**
     * Passes both ids as extras, runs setup and idles so that the profile and message loads finish
     * before the controller is returned.
     */
    private static ActivityController<AdminMessageActivity> open(String userId, String otherUserId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdminMessageActivity.class)
                .putExtra(AdminMessageActivity.EXTRA_USER_ID, userId)
                .putExtra(AdminMessageActivity.EXTRA_OTHER_USER_ID, otherUserId);
        ActivityController<AdminMessageActivity> controller = Robolectric.buildActivity(AdminMessageActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static RecyclerView.ViewHolder row(AdminMessageActivity activity, int position) {
        layOut(activity.list);
        return activity.list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void theAdminSeesTwoUsersMessagesAndRefreshes() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("users").document("am-a").set(Collections.singletonMap("user_name", "Ana"));
        db.collection("users").document("am-b").set(Collections.singletonMap("user_name", "Bia"));
        CollectionReference messages = MessageActivity.messages("am-a", "am-b");
        messages.document("1").set(message("am-a", "Hi", null, "no", 1000L));
        // Sent at 1500, this message falls between the other two and becomes the seen row at
        // position 1.
        messages.document("1b").set(message("am-a", "Seen", null, "yes", 1500L));
        messages.document("2").set(message("am-b", "", "http://localhost/p.png", "no", 2000L));

        ActivityController<AdminMessageActivity> controller = open("am-a", "am-b");
        AdminMessageActivity activity = controller.get();
        // After a successful load the progress dialog is dismissed, and with both profiles present
        // no toast is shown.
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
        // Messages from the first id bind as sent rows and those from the second id as received
        // rows.
        SentMessageViewHolder unseen = (SentMessageViewHolder) row(activity, 0);
        assertEquals("Hi", unseen.binding.messageText.getText().toString());
        assertEquals(View.VISIBLE, unseen.binding.sentIcon.getVisibility());
        assertEquals(View.INVISIBLE, unseen.binding.seenIcon.getVisibility());
        SentMessageViewHolder seen = (SentMessageViewHolder) row(activity, 1);
        assertEquals(View.INVISIBLE, seen.binding.sentIcon.getVisibility());
        assertEquals(View.VISIBLE, seen.binding.seenIcon.getVisibility());
        ReceivedMessageViewHolder image = (ReceivedMessageViewHolder) row(activity, 2);
        assertEquals(View.VISIBLE, image.binding.messageImage.getVisibility());

        // Tapping an image opens FullImageActivity with the URL in the "image_url" extra.
        image.binding.messageImage.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://localhost/p.png", opened.getStringExtra("image_url"));

        messages.document("3").set(message("am-b", "New", null, "no", 3000L));
        // A full pause-to-resume cycle through restart reloads the messages and picks up the
        // document written while the screen was open, four in all.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(4, activity.messages.size());
        assertEquals("New", ((ReceivedMessageViewHolder) row(activity, 3)).binding.messageText.getText().toString());
    }

    @Test
    public void aMissingProfileIsToldUnlessTheScreenIsFinishing() {
        FirebaseFirestore.getInstance().collection("users").document("am-c").set(Collections.singletonMap("user_name", "Caio"));
        // am-gone has no users document, so opening the screen shows one "User profile not found"
        // toast.
        AdminMessageActivity activity = open("am-c", "am-gone").get();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("User profile not found", ShadowToast.getTextOfLatestToast());

        // Once the activity is finishing, a late not-found callback shows nothing, and the count
        // stays at 1.
        activity.finish();
        activity.listener.onProfileNotFound("am-gone");
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
