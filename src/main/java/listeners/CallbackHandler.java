/*
 * Forwards each page the chat loader returns, with its error, to the fragment's adapter. If the
 * error is not null it also shows an error message.
 */
package listeners;

import app.chats.ChatsFragment;

import com.chat.portugaldating.Chats.ChatsClass;

import java.util.List;

/**
 * Hands each page the loader fetches to the fragment's adapter.
 */
public final class CallbackHandler {
    public final ChatsFragment fragment;
    public final int kind;

    public CallbackHandler(ChatsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    public void onPage(List<ChatsClass> page, Exception error) {
        ChatsFragment f = fragment;
        // Drops the result once the fragment is inactive or has no adapter.
        if (!f.isActive() || f.adapter == null) return;
        // The page is passed even with an error, so the adapter can settle its own state.
        f.adapter.showPage(page, error);
        // showError drops an error that comes within 350 ms of the previous one, as the fragment
        // tests show.
        if (error != null) f.showError("Could not load chats");
    }
}
