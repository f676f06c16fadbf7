package com.chat.portugaldating.Chats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatsClassNewTest {
    private ChatsClassNew read(Object unread) {
        Map<String, Object> stored = new HashMap<>();
        stored.put("chat_sender", "ana");
        stored.put("chat_message", "Hi");
        stored.put("user_unread", unread);
        DocumentReference document = FirebaseFirestore.getInstance().collection("messages").document();
        document.set(stored);
        return document.get().getResult().toObject(ChatsClassNew.class);
    }

    @Test
    public void aStoredMessageIsReadThroughItsPropertyNames() {
        ChatsClassNew message = read("7");
        assertEquals("ana", message.getChatSender());
        assertEquals("Hi", message.getChatMessage());
        assertEquals(7, message.getUserUnread());
        assertEquals(7, read(7).getUserUnread());
        assertEquals(0, read("x").getUserUnread());
    }

    @Test
    public void aNewMessageGetsTheServerTimeOnWrite() {
        DocumentReference document = FirebaseFirestore.getInstance().collection("messages").document();
        document.set(new ChatsClassNew(null, null, "ana", "rui", "Hi", null, "no", null, null));
        Map<String, Object> stored = document.get().getResult().getData();
        assertNotNull(stored.get("chat_datesent"));
        assertEquals("rui", stored.get("chat_receiver"));
        assertEquals("rui", document.get().getResult().toObject(ChatsClassNew.class).getChatReceiver());
    }
}
