package messages;

import android.widget.Toast;

import app.chats.ChatsFragment;

/**
 * Shows the chat list's error message, if the list is still on screen.
 */
public final class DeferredTask implements Runnable {
    public final int kind;
    public final ChatsFragment fragment;
    public final String message;

    public DeferredTask(int kind, ChatsFragment fragment, String message) {
        this.kind = kind;
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        // This runs later, and requireContext() throws once the fragment is detached, so activity
        // is checked first.
        if (fragment.isActive()) {
            Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
