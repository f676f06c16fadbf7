/*
 * Tests the chat screen and its Firestore adapter. Messages are seeded into the pair's collection
 * from MessageActivity.messages, the activity is opened with the other user's id, and rows are
 * checked after idling the main looper so that snapshots reach the adapter. Rows written by the
 * signed-in user bind as SentMessageViewHolder and the rest as ReceivedMessageViewHolder, and a
 * document added while the screen is open shows up as a new row. The second test builds
 * MessageFirestore directly to check how item ids are derived.
 */
package com.chat.portugaldating.Message;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.layOut;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.portugaldating.Chats.ChatsClassNew;
import com.chat.portugaldating.R;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;

import holders.ReceivedMessageViewHolder;
import holders.SentMessageViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    /**
     * Builds a message document. The send time is stored as a Timestamp with zero nanoseconds and
     * is left out entirely when seconds is null. Other tests import this helper.
     */
    public static Map<String, Object> message(String sender, String text, String image, String seen, Long seconds) {
        Map<String, Object> m = new HashMap<>();
        m.put("chat_sender", sender);
        m.put("chat_message", text);
        m.put("chat_image", image);
        m.put("chat_seenchat", seen);
        if (seconds != null) m.put("chat_datesent", new Timestamp(seconds, 0));
        return m;
    }

    /**
     * Idling first delivers pending snapshot updates; laying out then creates the view holders,
     * which may not exist for a position until the list has been laid out.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        shadowOf(getMainLooper()).idle();
        layOut(list);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void theConversationShowsSentAndReceivedMessagesLive() {
        FirebaseAuth.getInstance().signInWithCustomToken("ana");
        CollectionReference messages = MessageActivity.messages("ana", "rui");
        messages.document("1").set(message("ana", "Hello", null, "yes", 1000L));
        messages.document("2").set(message("rui", "", "http://localhost/x.png", "no", 2000L));
        messages.document("3").set(message("ana", "Again", "", "no", 3000L));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra(MessageActivity.EXTRA_USER_ID, "rui");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.messages);

        SentMessageViewHolder first = (SentMessageViewHolder) row(list, 0);
        assertEquals("Hello", first.binding.messageText.getText().toString());
        // A seen value of "yes" shows the seen icon and hides the sent icon; the third message,
        // with "no", shows the reverse.
        assertEquals(View.VISIBLE, first.binding.seenIcon.getVisibility());
        assertEquals(View.INVISIBLE, first.binding.sentIcon.getVisibility());
        // Dates are formatted as "d-M-yy h:mm a" in the US locale.
        assertEquals(new SimpleDateFormat("d-M-yy h:mm a", Locale.US).format(new Timestamp(1000L, 0).toDate()),
                first.binding.dateText.getText().toString());

        ReceivedMessageViewHolder second = (ReceivedMessageViewHolder) row(list, 1);
        // Empty text with an image URL shows the image and hides the text view.
        assertEquals(View.VISIBLE, second.binding.messageImage.getVisibility());
        assertEquals(View.INVISIBLE, second.binding.messageText.getVisibility());

        SentMessageViewHolder third = (SentMessageViewHolder) row(list, 2);
        assertEquals(View.INVISIBLE, third.binding.seenIcon.getVisibility());
        assertEquals(View.VISIBLE, third.binding.sentIcon.getVisibility());

        // Written after the screen opened, this document arrives through the live listener as a
        // fourth row.
        messages.document("4").set(message("rui", "New", null, "no", 4000L));
        ReceivedMessageViewHolder added = (ReceivedMessageViewHolder) row(list, 3);
        assertEquals("New", added.binding.messageText.getText().toString());
        assertEquals(4, activity.adapter.getItemCount());
    }

    @Test
    public void aMessageIdIsItsFullSendTimeOrItsPosition() {
        CollectionReference messages = MessageActivity.messages("eva", "rui");
        messages.document("1").set(message("eva", "a", null, "no", 1234L));
        messages.document("2").set(message("eva", "b", null, "no", null));
        Map<String, Object> sameSecond = message("eva", "c", null, "no", null);
        sameSecond.put("chat_datesent", new Timestamp(1234L, 500000000));
        messages.document("3").set(sameSecond);
        // Ordered by chat_message, the rows come as a, b, c, matching the document ids here.
        MessageFirestore adapter = new MessageFirestore(new FirestoreRecyclerOptions.Builder<ChatsClassNew>()
                .setQuery(messages.orderBy("chat_message"), ChatsClassNew.class).build(),
                RuntimeEnvironment.getApplication());
        adapter.startListening();
        shadowOf(getMainLooper()).idle();

        assertEquals(3, adapter.getItemCount());
        // An id is the send time in nanoseconds, so 1234 s gives 1234 × 10^9 = 1234000000000.
        // Without a send time the id falls back to the position, 1. Adding 500000000 ns within the
        // same second gives 1234500000000, so two messages sent in one second still get different
        // ids.
        assertEquals(1234000000000L, adapter.getItemId(0));
        assertEquals(1L, adapter.getItemId(1));
        assertEquals(1234500000000L, adapter.getItemId(2));
        adapter.stopListening();
    }
}
