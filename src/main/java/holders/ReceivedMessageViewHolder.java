package holders;

import androidx.recyclerview.widget.RecyclerView;

import layouts.ReceivedMessageBinding;

/**
 * Row for a message the other user sent.
 */
public final class ReceivedMessageViewHolder extends RecyclerView.ViewHolder {
    public final ReceivedMessageBinding binding;

    /**
     * The binding's root becomes the item view that the list recycles and reuses.
     */
    public ReceivedMessageViewHolder(ReceivedMessageBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
