package app.chats;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.HostCallback;

import listeners.CallbackHandler;

import com.chat.portugaldating.Chats.ChatsClass;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentChange;

import ui.ChatRowBinding;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The chat rows, newest first, one per other user.
 */
public final class ChatAdapter extends RecyclerView.Adapter<ChatViewHolder> {
    public final ChatLoader pager;
    public final ChatsFragment host;
    public final List<ChatsClass> items = new ArrayList<>();
    public final AtomicBoolean initialLoadStarted = new AtomicBoolean(false);
    /**
     * Ids of the chats the latest snapshot changed; the loaded animation tints their rows.
     */
    public final Set<String> tracker = new HashSet<>();
    public HostCallback callback;
    /**
     * Keeps the loader's page callback alive as long as the list; the loader holds it only weakly.
     */
    public CallbackHandler pageCallback;
    /**
     * True while a page request is outstanding, and loadMore ignores calls during that time.
     */
    public boolean loading;
    /**
     * The next page replaces the rows instead of adding to them.
     */
    public boolean reloading;
    /**
     * While this is set, a reloading page does not count as a pulled refresh.
     */
    public boolean firstLoad;

    public ChatAdapter(ChatLoader pager, ChatsFragment host) {
        this.pager = pager;
        this.host = host;
    }

    /**
     * Only one request runs at a time. A reload resets the loader's cursor first so that page one
     * comes back.
     */
    public void loadMore() {
        if (loading) return;
        loading = true;
        if (reloading) pager.reset();
        pager.loadNextPage();
    }

    /**
     * A page from the loader, or null with the error that stopped it.
     */
    public void showPage(List<ChatsClass> page, Exception error) {
        // This is read before reloading is cleared below.
        boolean pulled = reloading && !firstLoad;
        // loading is cleared on errors too, so the next call can retry.
        loading = false;
        if (error == null) {
            // Rows are cleared only on success. A failed reload keeps the old rows and leaves
            // reloading set.
            if (reloading) items.clear();
            reloading = false;
            for (ChatsClass chat : page) {
                // A chat whose other user is already listed is skipped, so each user has one row.
                if (indexOf(chat.getUser_receiver()) < 0) items.add(chat);
            }
            notifyDataSetChanged();
        }
        // The callback runs after errors as well.
        if (callback != null) callback.run();
        // A pulled refresh shows the newest chats from the top.
        if (pulled && error == null) host.scrollToSavedPosition();
    }

    /**
     * Each change removes the user's existing row, then reinserts it in date order. REMOVED
     * changes only remove, and changes without a receiver are ignored.
     */
    public void applyChanges(List<ChatChange> changes) {
        for (ChatChange change : changes) {
            String id = change.chat.getUser_receiver();
            if (id == null) continue;
            int old = indexOf(id);
            if (old >= 0) {
                items.remove(old);
                notifyItemRemoved(old);
            }
            if (change.changeType == DocumentChange.Type.REMOVED) continue;
            int position = 0;
            while (position < items.size() && newer(items.get(position), change.chat)) position++;
            items.add(position, change.chat);
            notifyItemInserted(position);
        }
    }

    /**
     * True when a has a date and it is at least b's. A missing date counts as oldest.
     */
    private static boolean newer(ChatsClass a, ChatsClass b) {
        Timestamp ta = a.getUser_datesent();
        Timestamp tb = b.getUser_datesent();
        return ta != null && (tb == null || ta.compareTo(tb) >= 0);
    }

    /**
     * Linear scan by receiver id. A null id never matches and gives -1.
     */
    private int indexOf(String id) {
        for (int i = 0; i < items.size(); i++) {
            if (id != null && id.equals(items.get(i).getUser_receiver())) return i;
        }
        return -1;
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChatViewHolder(ChatRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        ChatsClass chat = items.get(position);
        holder.bind(chat, new ChatSummary(chat.getUser_name(), chat.getUser_message(), chat.getUser_unread()));
        // Reaching the last row asks for the next page.
        if (position == items.size() - 1 && !loading && !pager.endReached) {
            host.scheduler.post(new ChatTask(host, 2));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
