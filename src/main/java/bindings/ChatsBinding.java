/*
 * Inflates the chats fragment layout and holds its list, pull-to-refresh container and empty-state
 * view.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chat.portugaldating.R;

/**
 * Views of layout fragment_chats.
 */
public final class ChatsBinding {
    public final FrameLayout root;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefresh;
    public final LinearLayout emptyView;

    private ChatsBinding(View root) {
        // The cast needs the layout's root element to be a FrameLayout.
        this.root = (FrameLayout) root;
        this.recyclerView = root.findViewById(R.id.chats_list);
        this.swipeRefresh = root.findViewById(R.id.swipe_refresh);
        this.emptyView = root.findViewById(R.id.empty_view);
    }

    public static ChatsBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The root is not attached here, which leaves the fragment to return it as its view.
        return new ChatsBinding(inflater.inflate(R.layout.fragment_chats, parent, false));
    }
}
