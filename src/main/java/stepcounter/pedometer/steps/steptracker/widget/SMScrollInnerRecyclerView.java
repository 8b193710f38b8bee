/*
 * Passes each scroll state change to one optional listener after RecyclerView's own handling. It
 * also answers two queries from the current layout manager: whether a scroll is under way, and
 * which adapter positions are on screen. For staggered grids the range takes the lowest first and
 * highest last position over all spans; linear layouts, including grids that extend them, answer
 * directly.
 */
package stepcounter.pedometer.steps.steptracker.widget;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * A list inside a sliding sheet that tells when it scrolls and which rows it shows.
 */
public class SMScrollInnerRecyclerView extends RecyclerView {

    public interface ScrollStateListener {
        void onScrollStateChanged(int scrollState);
    }

    private ScrollStateListener scrollStateListener;

    public SMScrollInnerRecyclerView(Context context) {
        this(context, null);
    }

    public SMScrollInnerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCustomScrollStateChangeListener(ScrollStateListener listener) {
        this.scrollStateListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (scrollStateListener != null) {
            scrollStateListener.onScrollStateChanged(state);
        }
    }

    public boolean isScrolling() {
        // Both dragging and settling count as scrolling.
        return getScrollState() != SCROLL_STATE_IDLE;
    }

    /** The first (x) and last (y) adapter positions on screen. */
    public Point getVisibleItemRange() {
        // For other or missing layout managers the result stays (0, -1), an empty range that a
        // loop from x to y skips.
        Point range = new Point(0, -1);
        LayoutManager manager = getLayoutManager();
        if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager grid = (StaggeredGridLayoutManager) manager;
            // Each span reports its own first and last rows, so the range covers them all: first
            // positions [3, 4] and last positions [6, 7] give 3 to 7.
            range.x = min(grid.findFirstVisibleItemPositions(null));
            range.y = max(grid.findLastVisibleItemPositions(null));
        } else if (manager instanceof LinearLayoutManager) {
            range.x = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            range.y = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        return range;
    }

    private static int min(int[] positions) {
        // An empty array yields 0.
        int min = positions.length > 0 ? positions[0] : 0;
        for (int p : positions) {
            min = Math.min(min, p);
        }
        return min;
    }

    private static int max(int[] positions) {
        // Starting at -1 keeps the result at -1 when the array is empty.
        int max = -1;
        for (int p : positions) {
            max = Math.max(max, p);
        }
        return max;
    }
}
