/*
 * Watches the message list's scrolling and resets the adapter's pendingPosition to -1 once the
 * last visible row reaches it.
 */
package com.chat.portugaldating.Message;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Clears the conversation's pending scroll position once the list shows that message.
 */
public final class MessageScrollListener extends RecyclerView.OnScrollListener {
    public final MessageFirestore adapter;

    public MessageScrollListener(MessageFirestore adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        MessageFirestore a = adapter;
        // Example: pendingPosition 12 is cleared as soon as the last visible row is 12 or later;
        // without a layout manager nothing changes.
        if (a.pendingPosition >= 0 && a.layoutManager != null
                && a.layoutManager.findLastVisibleItemPosition() >= a.pendingPosition) {
            a.pendingPosition = -1;
        }
    }
}
