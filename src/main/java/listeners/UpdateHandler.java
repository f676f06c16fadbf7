/*
 * Update listener of a colour animation. On each frame it paints the animated colour onto every
 * on-screen chat row whose user id is in the adapter's tracker.
 */
package listeners;

import android.animation.ValueAnimator;

import androidx.recyclerview.widget.RecyclerView;

import app.chats.ChatViewHolder;
import app.chats.ChatsFragment;

/**
 * Tints the rows of the chats that just changed with the animated colour.
 */
public final class UpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    public final ChatsFragment fragment;
    public final int kind;

    public UpdateHandler(ChatsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ChatsFragment f = fragment;
        // binding is null once the fragment's view is gone, so frames arriving after that do
        // nothing.
        if (f.binding == null || f.adapter == null) return;
        RecyclerView list = f.binding.recyclerView;
        // The animated value must be an Integer colour, or this cast throws.
        int color = (Integer) animation.getAnimatedValue();
        // Walks only the attached child views. Rows that are off screen, or bound after this
        // frame, are not tinted here.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Assumes every child of the list is a ChatViewHolder.
            ChatViewHolder holder = (ChatViewHolder) list.getChildViewHolder(list.getChildAt(i));
            if (f.adapter.tracker.contains(holder.userId)) holder.itemView.setBackgroundColor(color);
        }
    }
}
