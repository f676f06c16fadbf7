package holders;

import androidx.recyclerview.widget.RecyclerView;

import bindings.SentMessageBinding;

/**
 * Row for a message the signed-in user sent.
 */
public final class SentMessageViewHolder extends RecyclerView.ViewHolder {
    public final SentMessageBinding binding;

    /**
     * The binding's root becomes the item view the list recycles.
     */
    public SentMessageViewHolder(SentMessageBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
