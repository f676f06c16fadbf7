package com.chat.portugaldating.Chats;

import com.google.firebase.Timestamp;

/**
 * Firestore model of one document of users/{uid}/chats: the chat with one other user
 * (user_receiver), its last message and the signed-in user's unread count.
 */
public final class ChatsClass {
    /**
     * Field names match the document keys and getters. Renaming user_datesent also breaks the
     * loader's orderBy.
     */
    private Timestamp user_datesent;
    private String user_name;
    private String user_receiver;
    private String user_message;
    /**
     * A document without user_unread leaves this at 0.
     */
    private long user_unread;
    private String user_thumb;
    private String user_sender;

    /**
     * toObject creates instances through this no-argument constructor.
     */
    public ChatsClass() {
    } // Needed for Firebase

    public ChatsClass(Timestamp user_datesent, String user_name, String user_receiver, String user_message,
                      long user_unread, String user_thumb, String user_sender) {
        this.user_datesent = user_datesent;
        this.user_name = user_name;
        this.user_receiver = user_receiver;
        this.user_message = user_message;
        this.user_unread = user_unread;
        this.user_thumb = user_thumb;
        this.user_sender = user_sender;
    }

    public Timestamp getUser_datesent() {
        return user_datesent;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_receiver() {
        return user_receiver;
    }

    public String getUser_message() {
        return user_message;
    }

    public long getUser_unread() {
        return user_unread;
    }
}
