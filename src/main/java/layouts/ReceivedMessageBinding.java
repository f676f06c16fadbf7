/*
 * Holds the message text, image and date views of one received-message row, each looked up once by
 * id. inflate is the only way to build one.
 */
package layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.portugaldating.R;

/**
 * Views of layout item_message_received.
 */
public final class ReceivedMessageBinding {
    public final View root;
    public final TextView messageText;
    public final ImageView messageImage;
    public final TextView dateText;

    private ReceivedMessageBinding(View root) {
        this.root = root;
        this.messageText = root.findViewById(R.id.message_text);
        this.messageImage = root.findViewById(R.id.message_image);
        this.dateText = root.findViewById(R.id.date_text);
    }

    public static ReceivedMessageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached, so the returned view is the row itself. With attach set to
        // true, LayoutInflater.inflate would return the parent instead.
        View root = inflater.inflate(R.layout.item_message_received, parent, false);
        // When attachToParent is true, parent must not be null.
        if (attachToParent) parent.addView(root);
        return new ReceivedMessageBinding(root);
    }
}
