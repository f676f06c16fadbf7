package callbacks;

/**
 * Asked for the next page when a list reaches its end.
 */
public interface MapEntry {
    /**
     * Each call should request at most one further page.
     */
    void onLoadMore();
}
