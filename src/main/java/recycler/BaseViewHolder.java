package recycler;

import android.view.View;

/**
 * Base of the donators list's rows.
 */
public class BaseViewHolder extends ViewHolderBase {
    /**
     * itemView must be non-null, because RecyclerView.ViewHolder rejects null.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
