package callbacks;

import app.chats.ChatsFragment;

/**
 * Runs after each page load: the list is ready, so the refresh ends and the live listener starts.
 */
public final class HostCallback implements Runnable {
    public final ChatsFragment fragment;
    public final int kind;

    public HostCallback(ChatsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        ChatsFragment f = fragment;
        // An inactive fragment gets nothing done, and pendingLoad is not set either.
        if (!f.isActive()) return;
        // onResume restarts the listener only once a load has happened.
        f.pendingLoad = true;
        f.updateEmptyState();
        f.showLoadedAnimation();
        f.startListening();
    }
}
