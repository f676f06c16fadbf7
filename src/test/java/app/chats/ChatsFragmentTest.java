/*
 * Robolectric tests of the chats list inside MainActivity. They cover newest-first order, the
 * unread badge, opening a chat, paging, pull to refresh, removal events, the empty state, error
 * throttling and listener retries.
 */
package app.chats;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.idle;
import static testing.Screens.layOut;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chat.portugaldating.MainActivity;
import com.chat.portugaldating.Message.MessageActivity;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;

import listeners.EventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatsFragmentTest {
    /**
     * The document id is the other user's id. user_datesent, built from the given seconds, decides
     * the order of the rows.
     */
    private static void chat(CollectionReference chats, String other, String name, String text, long seconds, long unread) {
        Map<String, Object> chat = new HashMap<>();
        chat.put("user_receiver", other);
        chat.put("user_name", name);
        chat.put("user_message", text);
        chat.put("user_datesent", new Timestamp(seconds, 0));
        chat.put("user_unread", unread);
        chats.document(other).set(chat);
    }

    /** Starts the app as a signed-in user with the chats a, b and c. */
    private static ChatsFragment start(String uid, boolean withChats) {
        // Signs in before launching, because the fragment loads the current user's chats.
        FirebaseAuth.getInstance().signInWithCustomToken(uid);
        if (withChats) {
            CollectionReference chats = FirebaseFirestore.getInstance().collection("users").document(uid).collection("chats");
            // Written out of order with times 100, 300 and 200, so the expected row order is b, c,
            // a.
            chat(chats, "a", "Ana", "Oldest", 100, 2);
            chat(chats, "b", "Bia", "Newest", 300, 0);
            chat(chats, "c", "Caio", "Middle", 200, 5);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Assumes the chats fragment is the first fragment of MainActivity.
        return (ChatsFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Lays the list out first, because findViewHolderForAdapterPosition returns null for positions
     * that have no bound view.
     */
    private static ChatViewHolder row(ChatsFragment fragment, int position) {
        idle();
        RecyclerView list = fragment.binding.recyclerView;
        layOut(list);
        return (ChatViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void theStartShowsTheSignedInUsersChatsNewestFirst() {
        ChatsFragment fragment = start("u-start", true);
        assertEquals(3, fragment.adapter.getItemCount());

        ChatViewHolder first = row(fragment, 0);
        assertEquals("Bia", first.binding.nameText.getText().toString());
        assertEquals("Newest", first.binding.messageText.getText().toString());
        // An unread count of 0 hides the badge. Count 5 shows "5".
        assertEquals(View.GONE, first.binding.unreadText.getVisibility());
        ChatViewHolder second = row(fragment, 1);
        assertEquals("Caio", second.binding.nameText.getText().toString());
        assertEquals("5", second.binding.unreadText.getText().toString());
        assertEquals(View.VISIBLE, second.binding.unreadText.getVisibility());
        assertEquals("Ana", row(fragment, 2).binding.nameText.getText().toString());
        assertFalse(fragment.binding.swipeRefresh.isRefreshing());

        // Clicking row c starts MessageActivity with "c" as the user id.
        second.binding.root.performClick();
        Intent opened = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("c", opened.getStringExtra(MessageActivity.EXTRA_USER_ID));
    }

    @Test
    public void scrollingToTheEndShowsTheNextPagesNewestFirst() {
        FirebaseAuth.getInstance().signInWithCustomToken("u-pages");
        CollectionReference chats = FirebaseFirestore.getInstance().collection("users").document("u-pages").collection("chats");
        // Forty-five chats with seconds 1 to 45, so p45 is the newest.
        for (int i = 1; i <= 45; i++) chat(chats, "p" + i, "User " + i, "Hi", i, 0);
        ChatsFragment fragment = (ChatsFragment) Robolectric.buildActivity(MainActivity.class).setup().get()
                .getSupportFragmentManager().getFragments().get(0);
        idle();
        // The first page holds 20 chats.
        assertEquals(20, fragment.adapter.getItemCount());
        System.gc();
        RecyclerView list = fragment.binding.recyclerView;
        // Each scroll to the last row loads one more page: 20 becomes 40, then 45, the last page
        // holding the remaining 5.
        for (int shown : new int[] {40, 45}) {
            list.scrollToPosition(fragment.adapter.getItemCount() - 1);
            layOut(list);
            idle();
            assertEquals(shown, fragment.adapter.getItemCount());
        }
        // Across the page boundaries the order runs p45 down to p1, with no gap or repeat.
        for (int i = 0; i < 45; i++) {
            assertEquals("p" + (45 - i), fragment.adapter.items.get(i).getUser_receiver());
        }
    }

    @Test
    public void aPullReloadsPageOneOnceAndEndsTheRefresh() {
        ChatsFragment fragment = start("u-pull", true);
        // Deleted without an event: only a reload drops it.
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.batch().delete(db.collection("users").document("u-pull").collection("chats").document("a")).commit();
        ChatListenerHandler pull = new ChatListenerHandler(fragment);
        // The first pull starts a load. The second, made while that load runs, only sets
        // refreshing and does not start another.
        pull.onRefresh();
        assertTrue(fragment.adapter.loading);
        pull.onRefresh();
        assertTrue(fragment.refreshing);
        idle();

        // The reload drops chat a, leaving 2 rows, and ends the refresh with the listener running
        // again.
        assertEquals(2, fragment.adapter.getItemCount());
        assertFalse(fragment.refreshing);
        assertFalse(((SwipeRefreshLayout) fragment.binding.swipeRefresh).isRefreshing());
        assertTrue(fragment.listening.get());
    }

    @Test
    public void aRemovedChatEventDropsItsRow() {
        ChatsFragment fragment = start("u-removed", true);
        // Setting the id drops chat c from both the adapter and chatLoader, leaving b then a.
        ChatEvents.removedChatId.setValue("c");
        assertEquals(2, fragment.adapter.getItemCount());
        assertEquals("Bia", row(fragment, 0).binding.nameText.getText().toString());
        assertEquals("Ana", row(fragment, 1).binding.nameText.getText().toString());
        assertEquals(2, fragment.chatLoader.chats.size());
    }

    @Test
    public void aUserWithoutChatsSeesTheEmptyState() {
        ChatsFragment fragment = start("u-empty", false);
        // With no chats, the empty view shows and the list is hidden.
        assertEquals(View.VISIBLE, fragment.binding.emptyView.getVisibility());
        assertEquals(View.GONE, fragment.binding.recyclerView.getVisibility());
    }

    @Test
    public void errorsWithin350MsOfTheLastAreDropped() {
        ChatsFragment fragment = start("u-errors", false);
        // Two errors in a row show only one toast.
        fragment.showError("First");
        fragment.showError("Second");
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        // Moving lastErrorTime back 400 ms puts the next error outside the 350 ms window, so
        // "Third" is shown.
        fragment.lastErrorTime -= 400;
        fragment.showError("Third");
        idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Third", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listenerErrorsRetryThreeTimesThenShowTheError() {
        ChatsFragment fragment = start("u-retry", true);
        EventHandler listener = new EventHandler(fragment, 2);
        FirebaseFirestoreException error = new FirebaseFirestoreException("offline", FirebaseFirestoreException.Code.NOT_FOUND);
        // The first three errors are absorbed by retries and show no toast.
        for (int attempt = 1; attempt <= 3; attempt++) {
            listener.onEvent(null, error);
        }
        assertEquals(0, ShadowToast.shownToastCount());
        // The fourth error stops listening and shows the connectivity message.
        listener.onEvent(null, error);
        idle();
        assertFalse(fragment.listening.get());
        assertEquals("Network connectivity issues", ShadowToast.getTextOfLatestToast());
        // The first retry, a second later, starts the listener again.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertTrue(fragment.listening.get());
    }
}
