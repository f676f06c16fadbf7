/*
 * Holds one chat together with the kind of Firestore document change (added, modified or removed)
 * that the adapter and loader should apply for it.
 */
package app.chats;

import com.chat.portugaldating.Chats.ChatsClass;
import com.google.firebase.firestore.DocumentChange;

public final class ChatChange {
    public final DocumentChange.Type changeType;
    public final ChatsClass chat;

    public ChatChange(ChatsClass chat, DocumentChange.Type changeType) {
        this.chat = chat;
        this.changeType = changeType;
    }
}
