package app.chats;

import android.content.Context;

import com.chat.portugaldating.Chats.ChatsClass;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;

import listeners.CallbackHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Pages the signed-in user's chats, newest first, and keeps the loaded chats in step with the
 * live changes the list receives.
 */
public final class ChatLoader {
    public static final int PAGE_SIZE = 20;

    public final String userId;
    public final Context appContext;
    public final SupportFailureListener collection;
    /**
     * This flag is shared with the owner. Once it is set, fetched pages are dropped without a
     * callback.
     */
    public final AtomicBoolean destroyed;
    /**
     * True while a page is being fetched.
     */
    public final AtomicBoolean busy = new AtomicBoolean(false);
    public final ArrayList<ChatsClass> chats = new ArrayList<>();
    /**
     * The reference is weak, so the loader never keeps the callback alive. Once it is cleared,
     * pages are dropped silently.
     */
    public WeakReference<CallbackHandler> loadCallback;
    /**
     * The last document of the last page; null starts from page one.
     */
    public DocumentSnapshot cursor;
    /**
     * The last page came back short, so there is nothing after it.
     */
    public boolean endReached;

    public ChatLoader(String userId, Context appContext, SupportFailureListener collection, AtomicBoolean destroyed) {
        this.userId = userId;
        this.appContext = appContext;
        this.collection = collection;
        this.destroyed = destroyed;
    }

    /**
     * The next page goes to loadCallback; after reset that is page one again.
     */
    public void loadNextPage() {
        // A call made while a fetch is running is ignored, not queued.
        if (!busy.compareAndSet(false, true)) return;
        Query query = collection.get().orderBy("user_datesent", Query.Direction.DESCENDING).limit(PAGE_SIZE);
        if (cursor != null) query = query.startAfter(cursor);
        // This is captured now because reset may change the cursor before the result arrives.
        final boolean firstPage = cursor == null;
        query.get().addOnCompleteListener(task -> {
            busy.set(false);
            if (destroyed.get()) return;
            List<ChatsClass> page = new ArrayList<>();
            if (task.isSuccessful()) {
                List<DocumentSnapshot> documents = task.getResult().getDocuments();
                // Old chats are cleared only when page one succeeds, so a failed refresh keeps
                // them.
                if (firstPage) chats.clear();
                for (DocumentSnapshot document : documents) page.add(document.toObject(ChatsClass.class));
                // An empty page keeps the cursor, so the next call asks from the same place.
                if (!documents.isEmpty()) cursor = documents.get(documents.size() - 1);
                // For example, 20 documents leave more to load and 7 end it. A full last page
                // needs one more empty fetch.
                endReached = documents.size() < PAGE_SIZE;
                chats.addAll(page);
            }
            CallbackHandler callback = loadCallback != null ? loadCallback.get() : null;
            if (callback != null) {
                // On success the error is null. On failure the page is empty and the task's
                // exception is passed.
                callback.onPage(page, task.getException());
            }
        });
    }

    /**
     * The loaded chats stay until page one arrives and clears them.
     */
    public void reset() {
        cursor = null;
        endReached = false;
    }

    public void applyChanges(List<ChatChange> changes) {
        for (ChatChange change : changes) {
            String id = change.chat.getUser_receiver();
            // The loop walks backwards so that removals do not skip entries.
            for (int i = chats.size() - 1; i >= 0; i--) {
                if (id != null && id.equals(chats.get(i).getUser_receiver())) chats.remove(i);
            }
            // A changed chat goes to the front whatever its date.
            if (change.changeType != DocumentChange.Type.REMOVED) chats.add(0, change.chat);
        }
    }

    /**
     * The view is gone: nothing more is delivered.
     */
    public void release() {
        loadCallback = null;
        chats.clear();
    }

    /**
     * Running low keeps only page one; a milder level only drops spare capacity.
     */
    public void trim(boolean runningLow) {
        if (runningLow && chats.size() > PAGE_SIZE) {
            // For example, 45 loaded chats are cut to the first 20.
            chats.subList(PAGE_SIZE, chats.size()).clear();
        }
        chats.trimToSize();
    }
}
