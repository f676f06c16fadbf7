/*
 * Data model for one chat message stored in Firestore, with each field and getter tied to a
 * snake_case document key by @PropertyName. The send time is left null on write so the server
 * fills it in. The unread count is kept as a raw Object and turned into a long only when read.
 */
package com.chat.portugaldating.Chats;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.PropertyName;
import com.google.firebase.firestore.ServerTimestamp;

public final class ChatsClassNew {
    @PropertyName("chat_dateseen")
    private Timestamp chatDateSeen;

    /**
     * When this field is null at write time, Firestore stores the server's clock instead, so a
     * message that has not yet been confirmed reads back with no send time.
     */
    @PropertyName("chat_datesent")
    @ServerTimestamp
    private Timestamp chatDateSent;

    @PropertyName("chat_sender")
    private String chatSender;

    @PropertyName("chat_receiver")
    private String chatReceiver;

    @PropertyName("chat_message")
    private String chatMessage;

    @PropertyName("chat_image")
    private String chatImage;

    @PropertyName("chat_seenchat")
    private String chatSeenChat;

    @PropertyName("delete_sender")
    private String deleteSender;

    @PropertyName("delete_receiver")
    private String deleteReceiver;

    /**
     * Kept untyped because the stored value can arrive as text or as a number; getUserUnread
     * normalizes it.
     */
    @PropertyName("user_unread")
    private Object userUnread;

    /**
     * Firestore's object mapping needs a public no-argument constructor to build instances from
     * documents.
     */
    public ChatsClassNew() {
    } // Needed for Firebase

    /**
     * The sent time comes before the seen time here, the reverse of field order. userUnread is not
     * set by this constructor, so getUserUnread returns 0 for objects built here.
     */
    public ChatsClassNew(Timestamp chatDateSent, Timestamp chatDateSeen,
                         String chatSender, String chatReceiver,
                         String chatMessage, String chatImage,
                         String chatSeenChat, String deleteSender,
                         String deleteReceiver) {
        this.chatDateSent = chatDateSent;
        this.chatDateSeen = chatDateSeen;

        this.chatSender = chatSender;
        this.chatReceiver = chatReceiver;

        this.chatMessage = chatMessage;
        this.chatImage = chatImage;
        this.chatSeenChat = chatSeenChat;

        this.deleteSender = deleteSender;
        this.deleteReceiver = deleteReceiver;
    }

    @PropertyName("chat_dateseen")
    public Timestamp getChatDateSeen() {
        return chatDateSeen;
    }

    @PropertyName("chat_datesent")
    public Timestamp getChatDateSent() {
        return chatDateSent;
    }

    @PropertyName("chat_image")
    public String getChatImage() {
        return chatImage;
    }

    @PropertyName("chat_message")
    public String getChatMessage() {
        return chatMessage;
    }

    @PropertyName("chat_receiver")
    public String getChatReceiver() {
        return chatReceiver;
    }

    @PropertyName("chat_seenchat")
    public String getChatSeenChat() {
        return chatSeenChat;
    }

    @PropertyName("chat_sender")
    public String getChatSender() {
        return chatSender;
    }

    @PropertyName("delete_receiver")
    public String getDeleteReceiver() {
        return deleteReceiver;
    }

    @PropertyName("delete_sender")
    public String getDeleteSender() {
        return deleteSender;
    }

    // Convert Object to Long to work with long universally
    @PropertyName("user_unread")
    public long getUserUnread() {
        // Examples: "12" gives 12, "abc" gives 0 through the caught NumberFormatException, and
        // Integer 5 gives 5L.
        if (userUnread instanceof String) {
            try {
                return Long.parseLong((String) userUnread);
            } catch (NumberFormatException e) {
                return 0;
            }
        } else if (userUnread instanceof Long) {
            return (Long) userUnread;
        } else if (userUnread instanceof Integer) {
            return (long) (Integer) userUnread;
        }
        // A null value, or any other type such as Double, falls through to 0.
        return 0;
    }
}
