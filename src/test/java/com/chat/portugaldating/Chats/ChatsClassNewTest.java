/*
 * Writes a message document to Firestore and reads it back as a ChatsClassNew, checking that the
 * sender, text and unread count arrive through their stored property names. The unread count is
 * accepted both as the string "7" and as the number 7, and a non-numeric string comes back as 0.
 */
package com.chat.portugaldating.Chats;

import static org.junit.Assert.assertEquals;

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
        // The non-numeric string does not fail the conversion; the count simply reads as zero.
        assertEquals(0, read("x").getUserUnread());
    }
}
