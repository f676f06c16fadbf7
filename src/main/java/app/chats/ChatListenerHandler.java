/*
 * Handles three kinds of events for a chats fragment: pull-to-refresh, a removed-chat id coming
 * from an observer, and a request for the Firestore chats collection. Every call reads and writes
 * the fragment's public fields directly, so it only works against a fragment whose view and
 * adapter have been set up.
 */
package app.chats;

import refresh.RefreshListener;

import androidx.lifecycle.Observer;

import com.chat.portugaldating.Chats.ChatsClass;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentChange;

import java.util.Collections;
import java.util.List;

public final class ChatListenerHandler implements RefreshListener, Observer, SupportFailureListener {
    public final ChatsFragment fragment;

    public ChatListenerHandler(ChatsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        ChatsFragment frag = fragment;
        // A second swipe while a refresh is running, or a swipe before the adapter exists, only
        // stops the spinner. That keeps it from starting two reloads.
        if (frag.adapter != null && !frag.refreshing) {
            frag.refreshing = true;
            frag.retryCount.set(0);
            // Posts a three-second timeout. If the refresh flag is still set when it fires, kind 6
            // ends the refresh anyway.
            frag.scheduler.postDelayed(frag.retryTask, 3000);
            frag.runIfActive(new ChatTask(frag, 0));
        } else if (frag.binding != null) {
            frag.binding.swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onChanged(Object obj) {
        // A non-null value is the id of a chat that was removed elsewhere.
        String chatId = (String) obj;
        ChatsFragment frag = fragment;
        if (chatId != null) {
            if (frag.adapter != null && frag.chatLoader != null) {
                // Only the id is filled in, which is enough for both receivers to find the row and
                // drop it.
                ChatsClass chat = new ChatsClass(null, null, chatId, null, 0, null, null);
                List<ChatChange> changes =
                        Collections.singletonList(new ChatChange(chat, DocumentChange.Type.REMOVED));
                frag.adapter.applyChanges(changes);
                // The loader gets the same removal so its state stays in step with the visible
                // list.
                frag.chatLoader.applyChanges(changes);
                frag.updateEmptyState();
            }
        }
    }

    @Override
    public CollectionReference get() {
        // Throws IllegalStateException if the user or Firestore has not been initialized yet.
        return fragment.chatsCollection();
    }
}
