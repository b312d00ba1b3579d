package listener;

/**
 * Told by a list adapter when the user has scrolled near the end of what is loaded, so the host
 * can fetch the next page.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
