/*
 * Snapshot listener for the newest chats. An error asks the fragment to retry. A successful
 * snapshot resets the retry count, turns each added or modified document into a ChatChange, and
 * applies the same list to both the adapter and chatLoader. It also refills the adapter's tracker
 * with the changed chats' receiver ids, which UpdateHandler uses to tint those rows.
 */
package listeners;

import app.chats.ChatChange;
import app.chats.ChatsFragment;

import com.chat.portugaldating.Chats.ChatsClass;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * The snapshot listener on the five newest chats.
 */
public final class EventHandler implements EventListener<QuerySnapshot> {
    public final ChatsFragment fragment;
    public final int kind;

    public EventHandler(ChatsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onEvent(QuerySnapshot value, FirebaseFirestoreException error) {
        ChatsFragment f = fragment;
        // Events for a fragment that is inactive or has no adapter are ignored.
        if (!f.isActive() || f.adapter == null) return;
        // On error value is null, so the method returns before touching it. The fragment tests
        // show three errors are absorbed by retries; the fourth stops listening and shows a
        // connectivity message.
        if (error != null) {
            f.scheduleRetry();
            return;
        }
        // A good snapshot resets the count, so a later run of errors gets the full number of
        // retries again.
        f.retryCount.set(0);
        // Cleared on every event, so only the chats in this snapshot are highlighted.
        f.adapter.tracker.clear();
        List<ChatChange> changes = new ArrayList<>();
        for (DocumentChange change : value.getDocumentChanges()) {
            // A chat that only drops out of the newest five is not gone; removals arrive through
            // ChatEvents.removedChatId.
            if (change.getType() == DocumentChange.Type.REMOVED) continue;
            ChatsClass chat = change.getDocument().toObject(ChatsClass.class);
            changes.add(new ChatChange(chat, change.getType()));
            f.adapter.tracker.add(chat.getUser_receiver());
        }
        // The adapter and the loader get the same list, so the rows shown and the loader's chats
        // stay in step.
        f.adapter.applyChanges(changes);
        f.chatLoader.applyChanges(changes);
        // Runs after the changes are applied, so the empty view reflects the new count.
        f.updateEmptyState();
        f.showLoadedAnimation();
    }
}
