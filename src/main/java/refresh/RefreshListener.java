package refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh.
 */
public interface RefreshListener extends SwipeRefreshLayout.OnRefreshListener {
}
