package tasks;

import com.chat.portugaldating.Message.MessageFirestore;

/**
 * Scrolls the conversation to its last message once the list has taken new data.
 */
public final class ScrollToEndRunnable implements Runnable {
    public final MessageFirestore adapter;
    public final int kind;

    public ScrollToEndRunnable(MessageFirestore adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MessageFirestore a = adapter;
        // This is -1 when the conversation is empty.
        int last = a.getItemCount() - 1;
        // The adapter may have left its list since this was posted.
        if (a.layoutManager == null || last < 0) return;
        // Held until the list shows it; MessageScrollListener clears it.
        a.pendingPosition = last;
        a.layoutManager.scrollToPosition(last);
    }
}
