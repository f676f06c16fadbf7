/*
 * Inflates the support layout and keeps its topic choices, message input, send button and close
 * button.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.chat.portugaldating.R;

/**
 * Views of layout activity_support.
 */
public final class SupportBinding {
    public final View root;
    public final RadioGroup topics;
    public final EditText messageInput;
    public final Button sendButton;
    public final View closeButton;

    private SupportBinding(View root) {
        this.root = root;
        this.topics = root.findViewById(R.id.topics);
        this.messageInput = root.findViewById(R.id.message_input);
        this.sendButton = root.findViewById(R.id.send_button);
        this.closeButton = root.findViewById(R.id.close_button);
    }

    public static SupportBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the root is ready to be set as the activity content.
        return new SupportBinding(inflater.inflate(R.layout.activity_support, null, false));
    }
}
