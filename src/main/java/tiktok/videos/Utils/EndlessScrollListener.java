/*
 * Fires onLoadMore when a NestedScrollView comes within visibleThreshold pixels of the bottom of
 * its last child, then holds off until the layout manager reports more items, so each page is
 * asked for once. The page counter and the last item count carry over between scroll events.
 */
package tiktok.videos.Utils;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class EndlessScrollListener implements NestedScrollView.OnScrollChangeListener {
    private int currentPage = 0;
    private int previousItemCount = 0;
    private boolean loading = true;
    private int previousPage = 0,visibleThreshold = 300;
    RecyclerView.LayoutManager layoutManager;


    public EndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View view = v.getChildAt(v.getChildCount() - 1);
        // Pixels left below the viewport: with a child bottom of 2000, a height of 800 and a
        // scrollY of 1000 it is 200, which is within the 300 threshold.
        int diff = (view.getBottom() - (v.getHeight() + v.getScrollY()));
        int currentVisibleItemCount = layoutManager.getItemCount();
        // A shrunken list resets currentPage to previousPage, which stays 0, and an empty one
        // restarts the wait for items.
        if (currentVisibleItemCount < previousItemCount) {
            this.currentPage = previousPage;
            this.previousItemCount = currentVisibleItemCount;
            if (currentVisibleItemCount == 0) {
                this.loading = true;
            }
        }
        if (loading && currentVisibleItemCount > previousItemCount) {
            loading = false;
            previousItemCount = currentVisibleItemCount;
        }
        if (!loading && diff <= visibleThreshold) {

            this.currentPage++;

            onLoadMore(currentPage, currentVisibleItemCount);

            loading = true;


        }
    }

    public abstract void onLoadMore(int current_page, int total_item);

}
