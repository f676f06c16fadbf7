package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the app's list rows.
 */
public class ViewHolderBase extends RecyclerView.ViewHolder {
    /**
     * itemView must be non-null, because RecyclerView.ViewHolder rejects null.
     */
    public ViewHolderBase(View itemView) {
        super(itemView);
    }
}
