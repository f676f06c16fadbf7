/*
 * Robolectric tests that drive AdminUserEditor through its buttons and dialogs. They check what
 * ends up in Firestore and which toast is shown.
 */
package app.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Screens.confirm;
import static testing.Screens.dialog;
import static testing.Screens.find;
import static testing.Screens.idle;

import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdminUserEditorTest {
    /**
     * Opens the editor for the given user id, taken through setup to the resumed state.
     */
    private static AdminUserEditor open(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdminUserEditor.class)
                .putExtra(AdminUserEditor.EXTRA_USER_ID, userId);
        AdminUserEditor editor = Robolectric.buildActivity(AdminUserEditor.class, intent).setup().get();
        // Lets the asynchronous user load land before the test reads any views.
        idle();
        return editor;
    }

    @Test
    public void theAdminEditsAUsersNameAndDate() {
        DocumentReference user = FirebaseFirestore.getInstance().collection("users").document("adm-1");
        // Seeded before opening, so the initial load shows "Old".
        user.set(Collections.singletonMap("user_name", "Old"));
        AdminUserEditor editor = open("adm-1");
        assertEquals("Old", editor.binding.nameView.getText().toString());

        editor.binding.editNameButton.performClick();
        AlertDialog name = dialog();
        // The padded input is stored and shown trimmed, as "New Name".
        find(name, EditText.class).setText(" New Name ");
        confirm(name);
        assertEquals("New Name", user.get().getResult().getString("user_name"));
        assertEquals("New Name", editor.binding.nameView.getText().toString());
        assertEquals("USER NAME updated", ShadowToast.getTextOfLatestToast());

        editor.binding.editNameButton.performClick();
        name = dialog();
        // A name of only spaces trims to empty. It is refused with a toast, and the stored name
        // stays as it was.
        find(name, EditText.class).setText("   ");
        confirm(name);
        assertEquals("Cannot be empty", ShadowToast.getTextOfLatestToast());
        assertEquals("New Name", user.get().getResult().getString("user_name"));

        editor.binding.editDateButton.performClick();
        AlertDialog date = dialog();
        // DatePicker months start at 0, so this is 15 January 2024.
        find(date, DatePicker.class).updateDate(2024, 0, 15);
        find(date, TimePicker.class).setHour(10);
        find(date, TimePicker.class).setMinute(30);
        confirm(date);
        Calendar stored = Calendar.getInstance();
        // Stored as a Timestamp under user_datecreated. It is read back in the default time zone,
        // so the fields match what was picked.
        stored.setTime(((Timestamp) user.get().getResult().get("user_datecreated")).toDate());
        assertEquals(2024, stored.get(Calendar.YEAR));
        assertEquals(15, stored.get(Calendar.DAY_OF_MONTH));
        assertEquals(10, stored.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, stored.get(Calendar.MINUTE));
        // Seconds are stored as zero.
        assertEquals(0, stored.get(Calendar.SECOND));
    }

    @Test
    public void deletingPostsRemovesAllOfTheUsersPostsInOneBatch() {
        CollectionReference posts = FirebaseFirestore.getInstance().collection("posts");
        posts.document("p1").set(Collections.singletonMap("postUid", "adm-2"));
        posts.document("p2").set(Collections.singletonMap("postUid", "adm-2"));
        // p3 belongs to another user, so it must survive the delete.
        posts.document("p3").set(Collections.singletonMap("postUid", "someone"));
        AdminUserEditor editor = open("adm-2");

        editor.binding.deletePostsButton.performClick();
        idle();
        assertFalse(posts.document("p1").get().getResult().exists());
        assertFalse(posts.document("p2").get().getResult().exists());
        assertTrue(posts.document("p3").get().getResult().exists());
        assertEquals("All posts deleted successfully", ShadowToast.getTextOfLatestToast());

        // With nothing left the query result is empty, which reports the same.
        editor.binding.deletePostsButton.performClick();
        idle();
        // Two clicks show two toasts: the empty second run reports the same success.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("All posts deleted successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failuresAreToldByKind() {
        // No document exists for this id, and a Firestore update on a missing document fails, so
        // "Update failed" is shown.
        AdminUserEditor editor = open("adm-missing");
        editor.updateField("adm-missing", "user_name", "X", "USER NAME updated");
        idle();
        assertEquals("Update failed", ShadowToast.getTextOfLatestToast());

        // The login uses the stored email.
        FirebaseFirestore.getInstance().collection("users").document("adm-3")
                .set(Collections.singletonMap("user_email", "ana@example.com"));
        editor = open("adm-3");
        editor.binding.loginButton.performClick();
        // Confirming with an empty password gives the failure toast with its prefix.
        confirm(dialog());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Password login failed: "));
        editor.binding.loginButton.performClick();
        // With a password entered, the login succeeds and the toast names the stored email.
        find(dialog(), EditText.class).setText("secret");
        confirm(dialog());
        assertEquals("Logged in as: ana@example.com", ShadowToast.getTextOfLatestToast());
    }
}
