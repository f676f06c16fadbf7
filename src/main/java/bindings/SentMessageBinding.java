/*
 * Inflates one sent-message item and holds its text, image, date and the sent and seen icons.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.portugaldating.R;

/**
 * Views of layout item_message_sent.
 */
public final class SentMessageBinding {
    public final View root;
    public final TextView messageText;
    public final ImageView messageImage;
    public final TextView dateText;
    public final ImageView sentIcon;
    public final ImageView seenIcon;

    private SentMessageBinding(View root) {
        this.root = root;
        this.messageText = root.findViewById(R.id.message_text);
        this.messageImage = root.findViewById(R.id.message_image);
        this.dateText = root.findViewById(R.id.date_text);
        this.sentIcon = root.findViewById(R.id.sent_icon);
        this.seenIcon = root.findViewById(R.id.seen_icon);
    }

    public static SentMessageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachment off and adding the view manually means the returned root is
        // always the item view itself, whereas inflating with attachment on would return the
        // parent.
        View root = inflater.inflate(R.layout.item_message_sent, parent, false);
        if (attachToParent) parent.addView(root);
        return new SentMessageBinding(root);
    }
}
