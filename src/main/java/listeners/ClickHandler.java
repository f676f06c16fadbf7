/*
 * Click listener for a chat row. It starts MessageActivity with the row's user id as
 * EXTRA_USER_ID.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import app.chats.ChatViewHolder;

import com.chat.portugaldating.Message.MessageActivity;

/**
 * Opens the conversation with a chat row's user.
 */
public final class ClickHandler implements View.OnClickListener {
    public final ChatViewHolder holder;
    public final int kind;

    public ClickHandler(ChatViewHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Reads userId at click time, so a recycled holder opens the user it is bound to now. A
        // null id does nothing.
        if (holder.userId == null) return;
        view.getContext().startActivity(new Intent(view.getContext(), MessageActivity.class)
                .putExtra(MessageActivity.EXTRA_USER_ID, holder.userId));
    }
}
