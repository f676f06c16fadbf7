/*
 * Holds the name, message, unread and time views of one chat row, each looked up once by id.
 * inflate is the only way to build one.
 */
package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chat.portugaldating.R;
import com.chat.portugaldating.java.RelativeTimeTextView;

/**
 * Views of layout item_chat.
 */
public final class ChatRowBinding {
    public final View root;
    public final TextView nameText;
    public final TextView messageText;
    public final TextView unreadText;
    /**
     * A RelativeTimeTextView, not a plain TextView.
     */
    public final RelativeTimeTextView timeText;

    private ChatRowBinding(View root) {
        this.root = root;
        this.nameText = root.findViewById(R.id.name_text);
        this.messageText = root.findViewById(R.id.message_text);
        this.unreadText = root.findViewById(R.id.unread_text);
        this.timeText = root.findViewById(R.id.time_text);
    }

    public static ChatRowBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Never attaches, because RecyclerView adds item views itself. parent is still passed so
        // the row's layout params are built for it.
        return new ChatRowBinding(inflater.inflate(R.layout.item_chat, parent, false));
    }
}
