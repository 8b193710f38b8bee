/*
 * Extends RecyclerView so that scrolling to one end of the list shows a loading row there and asks
 * a listener for more data. The constructor installs a private wrapping adapter and setAdapter is
 * redirected to it, so the caller's items sit between optional header and footer rows and their
 * positions are offset by the wrapper. Touch dispatch records the direction of a vertical drag,
 * and the scroll listener uses that, or the last scroll delta, when scrolling comes to rest at the
 * end chosen by the mode. After a trigger the caller must call finishLoading, or scrollToEndOfList
 * and later releaseEdgeHold, before another load can start.
 */
package stepcounter.pedometer.steps.steptracker.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.bbase;

import stepcounter.pedometer.steps.steptracker.R;

public class PullRefreshRecyclerView extends RecyclerView {
    private static final String TAG = PullRefreshRecyclerView.class.getSimpleName();

    /**
     * Touch classification: IDLE is the initial value, DRAGGING is set on ACTION_DOWN, and the
     * first ACTION_MOVE turns it into VERTICAL or HORIZONTAL, which then holds until the next
     * ACTION_DOWN.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_VERTICAL = 2;
    private static final int STATE_HORIZONTAL = 3;

    /**
     * When false the scroll listener ignores arrivals at the edge; toggled by enableLoad and
     * disableLoad.
     */
    private boolean loadEnabled = true;

    /**
     * Chooses which end triggers loading and which edge row is shown or hidden.
     */
    private PullRefreshMode refreshMode = PullRefreshMode.BOTTOM;

    /**
     * Created once in initView and never replaced; it is the adapter RecyclerView actually holds,
     * so getAdapter() returns it and its counts include header and footer rows.
     */
    private PullRefreshAdapter wrapperAdapter;

    /**
     * Starts a load when scrolling settles at the end chosen by refreshMode.
     */
    private OnScrollListener scrollListener = new OnScrollListener() {

        // Vertical delta of the most recent onScrolled call; positive means the content moved
        // toward the end of the list.
        private int scrollDy = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Any of these blocks a new trigger: no listener, a load already running, loading
            // disabled, or the list held at its data end by scrollToEndOfList.
            if (loadListener == null || isLoading() || !isLoadEnabled() || edgeHold) {
                return;
            }

            // Checked only once the list stops, so a fling is judged where it settles.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int firstVisibleItem = getFirstVisiblePosition();
                int lastVisibleItem = getLastVisiblePosition();
                // getAdapter() is the wrapper, so this is the last row including header and footer
                // rows, e.g. a header view plus 10 items gives 10.
                int finalItemPosition = getAdapter().getItemCount() - 1;

                if (refreshMode == PullRefreshMode.BOTTOM && isScrollUp() && lastVisibleItem >= finalItemPosition) {
                    // Stays true until finishLoading or scrollToEndOfList, blocking further
                    // triggers through the guard above.
                    loading = true;

                    // Removes any top row, adds the bottom row in its loading (not data-end)
                    // variant, then scrolls one position past the last visible row toward it
                    // before telling the listener.
                    wrapperAdapter.stopTopLoading();
                    wrapperAdapter.setBottomLoading(false);
                    scrollToNextItem();

                    loadListener.onLoadBottom();
                } else if (refreshMode == PullRefreshMode.TOP && isScrollDown() && firstVisibleItem == 0) {
                    // Mirror of the bottom case: clears the bottom row, shows the top loading row
                    // and scrolls one position back toward it.
                    loading = true;

                    wrapperAdapter.stopBottomLoading();
                    wrapperAdapter.setTopLoading(false);
                    scrollToPreviousItem();

                    loadListener.onLoadTop();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            scrollDy = dy;
        }

        // touchDeltaY is the previous y minus the current y, so a finger moving up, which moves
        // content toward the end, gives a positive value.
        private boolean isDraggingUp() {
            return touchState == STATE_VERTICAL && touchDeltaY > 0;
        }

        private boolean isDraggingDown() {
            return touchState == STATE_VERTICAL && touchDeltaY < 0;
        }

        private boolean isScrollUp() {
            // When the last onScrolled reported no vertical movement, or none has happened yet,
            // the direction comes from the last drag instead.
            if (scrollDy == 0) {
                return isDraggingUp();
            }

            return scrollDy > 0;
        }

        private boolean isScrollDown() {
            if (scrollDy == 0) {
                return isDraggingDown();
            }

            return scrollDy < 0;
        }
    };

    /**
     * True from a trigger until finishLoading or scrollToEndOfList.
     */
    private boolean loading;
    /**
     * Set by scrollToEndOfList and cleared only by releaseEdgeHold; while set, no new load is
     * triggered.
     */
    private boolean edgeHold;

    private LoadListener loadListener;

    private int touchState;
    /**
     * Position of the previous vertical move, so touchDeltaY is a per-event delta rather than the
     * total since ACTION_DOWN.
     */
    private PointF touchPoint = new PointF();
    private float touchDeltaY;

    public PullRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullRefreshRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Uses super.setAdapter because the override below only swaps the inner adapter; it runs in
     * the constructor, before any caller setAdapter, which needs wrapperAdapter to exist.
     */
    private void initView() {
        wrapperAdapter = new PullRefreshAdapter(getContext());

        super.setAdapter(wrapperAdapter);
        addOnScrollListener(scrollListener);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Does not replace RecyclerView's adapter; the given adapter becomes the wrapper's inner
        // adapter, and null leaves it with no items.
        wrapperAdapter.setWrappedAdapter(adapter);
    }

    public void finishLoadingScrolled() {
        finishLoading(true);
    }

    /**
     * Does nothing unless a load is running; otherwise removes the edge row for the current mode
     * and, with scrolled true, moves one position forward for BOTTOM or back for TOP.
     */
    public void finishLoading(boolean scrolled) {
        if (isLoading()) {
            if (refreshMode == PullRefreshMode.BOTTOM) {
                wrapperAdapter.stopBottomLoading();

                if (scrolled) {
                    scrollToNextItem();
                }

            } else if (refreshMode == PullRefreshMode.TOP) {
                wrapperAdapter.stopTopLoading();

                if (scrolled) {
                    scrollToPreviousItem();
                }
            }

            loading = false;
        }
    }

    /**
     * Ends any running load, sets edgeHold, shows the data-end variant of the edge row and jumps
     * to that end.
     */
    public void scrollToEndOfList() {
        loading = false;
        edgeHold = true;

        if (refreshMode == PullRefreshMode.BOTTOM) {
            wrapperAdapter.setBottomLoading(true);

            // Taken after the row is added, so it points at that row, e.g. 5 items with no header
            // or footer give 5.
            int lastIndex = wrapperAdapter.getItemCount() - 1;
            getLayoutManager().scrollToPosition(lastIndex < 0 ? 0 : lastIndex);

        } else if (refreshMode == PullRefreshMode.TOP) {
            wrapperAdapter.setTopLoading(true);
            getLayoutManager().scrollToPosition(0);
        }
    }

    /**
     * Undoes scrollToEndOfList: clears edgeHold and removes the edge row so loading can trigger
     * again.
     */
    public void releaseEdgeHold() {
        edgeHold = false;

        if (refreshMode == PullRefreshMode.BOTTOM) {
            wrapperAdapter.stopBottomLoading();
        } else if (refreshMode == PullRefreshMode.TOP) {
            wrapperAdapter.stopTopLoading();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void enableLoad() {
        loadEnabled = true;
    }

    public void disableLoad() {
        loadEnabled = false;
    }

    private boolean isLoadEnabled() {
        return loadEnabled;
    }

    public void setPullRefreshMode(PullRefreshMode mode) {
        refreshMode = mode;
    }

    public void setLoadPageDataListener(LoadListener listener) {
        loadListener = listener;
    }

    /**
     * A view set here replaces the wrapper's default for that row; the default is used only while
     * the field is null.
     */
    public void setHeaderLoadingView(View view) {
        wrapperAdapter.setHeaderLoadingView2(view);
    }

    /**
     * Fixed first row, shown whenever non-null, above any top loading row.
     */
    public void setHeaderViewBeforeLoading(View view) {
        wrapperAdapter.setHeaderView(view);
    }

    public void setFooterLoadingView(View footerLoadingView) {
        wrapperAdapter.setFooterLoadingView2(footerLoadingView);
    }

    /**
     * Fixed last row, shown whenever non-null, below any bottom loading row.
     */
    public void setFooterAfterLoading(View view){
        wrapperAdapter.setFooterAfterLoadingView(view);
    }

    public void setHeaderDataEndView(View view) {
        wrapperAdapter.setHeaderDataEndView2(view);
    }

    public void setFooterDataEndView(View view) {
        wrapperAdapter.setFooterDataEndView2(view);
    }

    // Tracks whether the current gesture is a vertical drag and in which direction it moves
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchState = STATE_DRAGGING;
                touchPoint.set(ev.getX(), ev.getY());
                touchDeltaY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == STATE_DRAGGING) {
                    // Classified once, on the first move after ACTION_DOWN; equal x and y
                    // distances count as vertical.
                    if (Math.abs(ev.getY() - touchPoint.y) >= Math.abs(ev.getX() - touchPoint.x)) {
                        touchState = STATE_VERTICAL;
                    } else {
                        touchState = STATE_HORIZONTAL;
                    }
                }

                if (touchState == STATE_VERTICAL) {
                    // E.g. previous y 500 and current y 480 give 20, read as dragging up.
                    touchDeltaY = touchPoint.y - ev.getY();
                    touchPoint.set(ev.getX(), ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only the point is reset; touchState and touchDeltaY keep the last drag so the
                // listener can still read them when the scroll settles.
                touchPoint.set(0, 0);
                break;
            default:
                break;
        }

        // The event always goes on to normal dispatch, so tracking never consumes a touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * E.g. last visible position 9 scrolls to position 10.
     */
    private void scrollToNextItem() {
        int nextItemPosition = getLastVisiblePosition();
        nextItemPosition += 1;

        getLayoutManager().scrollToPosition(nextItemPosition);
    }

    private void scrollToPreviousItem() {
        int previousItemPosition = getFirstVisibleItemPosition();
        // Clamped at 0, e.g. first visible 5 gives 4 and 0 stays 0.
        previousItemPosition = previousItemPosition >= 1 ? previousItemPosition - 1 : 0;

        getLayoutManager().scrollToPosition(previousItemPosition);
    }

    /**
     * Returns 0 for layout managers not handled here; for staggered grids it takes the smallest
     * first-visible position across spans.
     */
    private int getFirstVisiblePosition() {
        int firstVisibleItemPosition = 0;

        if (getLayoutManager() instanceof LinearLayoutManager) {
            firstVisibleItemPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();

        } else if (getLayoutManager() instanceof GridLayoutManager) {
            firstVisibleItemPosition = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();

        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            int[] positions = layoutManager.findFirstVisibleItemPositions(new int[layoutManager.getSpanCount()]);
            firstVisibleItemPosition = minPosition(positions);
        }

        return firstVisibleItemPosition;
    }

    /**
     * Smallest value in the array; an empty array yields Integer.MAX_VALUE.
     */
    private int minPosition(int[] positions) {
        int min = Integer.MAX_VALUE;

        for (int position : positions) {
            min = Math.min(min, position);
        }

        return min;
    }

    /**
     * For layout managers not handled here every item is taken as visible, so the result is the
     * item count minus 1.
     */
    private int getLastVisiblePosition() {
        int lastVisibleItemPosition = 0;

        if (getLayoutManager() instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();

        } else if (getLayoutManager() instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();

        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            int[] positions = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
            lastVisibleItemPosition = maxPosition(positions);

        } else {
            lastVisibleItemPosition = getLayoutManager().getItemCount() - 1;

        }

        return lastVisibleItemPosition;
    }

    private int getFirstVisibleItemPosition() {
        int firstVisibleItemPosition = 0;

        if (getLayoutManager() instanceof LinearLayoutManager) {
            firstVisibleItemPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();

        } else if (getLayoutManager() instanceof GridLayoutManager) {
            firstVisibleItemPosition = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();

        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            int[] positions = layoutManager.findFirstVisibleItemPositions(new int[layoutManager.getSpanCount()]);
            firstVisibleItemPosition = minPosition(positions);
        }

        return firstVisibleItemPosition;
    }

    /**
     * Largest value in the array; an empty array yields Integer.MIN_VALUE.
     */
    private int maxPosition(int[] positions) {
        int max = Integer.MIN_VALUE;

        for (int position : positions) {
            max = Math.max(max, position);
        }

        return max;
    }

    /**
     * Both callbacks are empty, so a subclass overrides only the one its mode fires: onLoadBottom
     * for BOTTOM, onLoadTop for TOP.
     */
    public static class LoadListener {

        public void onLoadTop() {

        }

        public void onLoadBottom() {

        }
    }

    // Wraps the caller's adapter and adds header and footer rows around its items
    private static class PullRefreshAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Fixed-row types sit just above Integer.MIN_VALUE; inner view types pass through
         * unchanged, so an inner adapter using one of these values would get a fixed row's holder.
         */
        private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
        private static final int TYPE_HEADER_DATA_END = Integer.MIN_VALUE + 2;
        private static final int TYPE_HEADER_LOADING = Integer.MIN_VALUE + 3;
        private static final int TYPE_FOOTER_LOADING = Integer.MIN_VALUE + 4;
        private static final int TYPE_FOOTER_DATA_END = Integer.MIN_VALUE + 5;
        private static final int TYPE_FOOTER_AFTER_LOADING = Integer.MIN_VALUE + 6;

        private Context context;
        private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;

        private View headerView;
        private View headerLoadingView;
        private View headerDataEndView;
        /**
         * Picks the top row's variant: the data-end view when true, the loading view otherwise.
         */
        private boolean headerAtDataEnd;

        private View footerAfterLoadingView;
        private View footerLoadingView;
        private View footerDataEndView;
        /**
         * Picks the bottom row's variant in the same way.
         */
        private boolean footerAtDataEnd;

        /**
         * Whether the top and bottom edge rows exist; each adds one to headerCount or footerCount.
         */
        private boolean topLoading, bottomLoading;

        private View placeholderView;
        /**
         * Default views built on first need and then reused.
         */
        private View headerLoadingCache, headerDataEndCache;
        private View footerLoadingCache, footerDataEndCache;

        /**
         * Relays the inner adapter's changes shifted by headerCount, e.g. with a header view and
         * the top row shown an insert at 3 is reported at 5.
         */
        private AdapterDataObserver dataObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);

                notifyItemRangeChanged(headerCount() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);

                notifyItemRangeInserted(headerCount() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);

                notifyItemRangeRemoved(headerCount() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);

                int headerCount = headerCount();
                notifyItemMoved(fromPosition + headerCount, headerCount + toPosition);
            }
        };

        public PullRefreshAdapter(Context context) {
            this.context = context;

            placeholderView = new View(context);
            placeholderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;

            // Fixed types wrap one shared View in a FixedViewHolder; when no caller view is set
            // for a loading or data-end row, the cached default is created if needed and stored in
            // the field.
            switch (viewType) {
                case TYPE_HEADER:
                    holder = new FixedViewHolder(headerView);
                    break;

                case TYPE_HEADER_DATA_END:
                    if (headerDataEndView == null) {
                        if (headerDataEndCache == null) {
                            headerDataEndCache = createHeaderDataEndView(parent);
                        }

                        headerDataEndView = headerDataEndCache;
                    }

                    holder = new FixedViewHolder(headerDataEndView);
                    break;

                case TYPE_HEADER_LOADING:
                    if (headerLoadingView == null) {
                        if (headerLoadingCache == null) {
                            headerLoadingCache = createHeaderLoadingView(parent);
                        }

                        headerLoadingView = headerLoadingCache;
                    }

                    holder = new FixedViewHolder(headerLoadingView);
                    break;

                case TYPE_FOOTER_LOADING:
                    if (footerLoadingView == null) {
                        if (footerLoadingCache == null) {
                            footerLoadingCache = createFooterLoadingView(parent);
                        }

                        footerLoadingView = footerLoadingCache;
                    }

                    holder = new FixedViewHolder(footerLoadingView);
                    break;

                case TYPE_FOOTER_DATA_END:
                    if (footerDataEndView == null) {
                        if (footerDataEndCache == null) {
                            footerDataEndCache = createFooterDataEndView(parent);
                        }

                        footerDataEndView = footerDataEndCache;
                    }

                    holder = new FixedViewHolder(footerDataEndView);
                    break;
                case TYPE_FOOTER_AFTER_LOADING:

                    // Only requested when footerAfterLoadingView is set, since footerCount counts
                    // no other footer row besides the bottom edge row.
                    holder = new FixedViewHolder(footerAfterLoadingView);
                    break;


                default:
                    // Inner types go to the inner adapter.
                    holder = wrappedAdapter.createViewHolder(parent, viewType);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Fixed rows need no binding; inner rows bind at their position minus the header rows,
            // e.g. position 2 with one header row binds item 1.
            if (!(holder instanceof FixedViewHolder)) {
                wrappedAdapter.onBindViewHolder(holder, position - headerCount());
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Row order is header view, top edge row, inner items, bottom edge row, footer-after
            // view, each optional; e.g. a header view, 3 items, the bottom row and a footer-after
            // view give 6 rows.
            int wrappedItemCount = wrappedItemCount();
            int headerCount = headerCount();
            int footerCount = footerCount();

            if (position < headerCount) {
                // With no header view, position 0 of the header range is the top edge row.
                if (headerView != null && position == 0) {
                    return TYPE_HEADER;
                } else {
                    if (headerAtDataEnd) {
                        return TYPE_HEADER_DATA_END;
                    } else {
                        return TYPE_HEADER_LOADING;
                    }
                }
            } else if (position < wrappedItemCount + headerCount) {
                return wrappedAdapter.getItemViewType(position - headerCount);
            } else {
                // The bottom edge row, when shown, comes right after the inner items; any other
                // footer position is the footer-after row.
                if (position == wrappedItemCount + headerCount && bottomLoading) {
                    if (footerAtDataEnd) {
                        return TYPE_FOOTER_DATA_END;
                    } else {
                        return TYPE_FOOTER_LOADING;
                    }
                }

                return TYPE_FOOTER_AFTER_LOADING;
            }
        }

        @Override
        public int getItemCount() {
            return wrappedItemCount() + headerCount() + footerCount();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setWrappedAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter) {
            // Reports the old inner items as removed at the header offset before detaching, then
            // attaches the new adapter and refreshes everything.
            if (this.wrappedAdapter != null) {
                notifyItemRangeRemoved(headerCount(), this.wrappedAdapter.getItemCount());
                this.wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
            }

            this.wrappedAdapter = wrappedAdapter;
            if (this.wrappedAdapter != null) {
                this.wrappedAdapter.registerAdapterDataObserver(dataObserver);
            }
            notifyDataSetChanged();
        }

        private int wrappedItemCount() {
            return wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0;
        }

        /**
         * Adds the top row with a full refresh, or, if it is already shown in the other variant,
         * rebinds only its slot: 1 after a header view, else 0.
         */
        public void setTopLoading(boolean atDataEnd) {

            if (!topLoading) {
                int headerIndex = ( headerView == null ? 0 : 1);

                topLoading = true;
                headerAtDataEnd = atDataEnd;

                notifyDataSetChanged();

            } else if (headerAtDataEnd != atDataEnd) {
                int headerIndex = (headerView == null ? 0 : 1);

                topLoading = true;
                headerAtDataEnd = atDataEnd;

                notifyItemChanged(headerIndex);
            }
        }

        /**
         * No-op when the top row is not shown.
         */
        public void stopTopLoading() {
            if (topLoading) {
                int headerIndex = (headerView == null ? 0 : 1);

                topLoading = false;

                notifyDataSetChanged();
            }
        }

        /**
         * Same as setTopLoading for the bottom row, whose slot is headerCount plus the inner
         * count.
         */
        public void setBottomLoading(boolean atDataEnd) {
            if (!bottomLoading) {
                int insertPosition = getItemCount();

                bottomLoading = true;
                footerAtDataEnd = atDataEnd;

                bbase.logE("showBottomLoading: insert:"+insertPosition+",count:"+getItemCount());

                notifyDataSetChanged();
                bbase.logE("showBottomLoading: end insert");

            } else if (footerAtDataEnd != atDataEnd) {
                bottomLoading = true;
                footerAtDataEnd = atDataEnd;

                notifyItemChanged(headerCount() + wrappedItemCount());
            }
        }

        public void stopBottomLoading() {
            if (bottomLoading) {
                int lastPosition = getItemCount() - 1 - (footerAfterLoadingView == null ? 0:1);
                bottomLoading = false;
                notifyDataSetChanged();
            }
        }

        public void setHeaderLoadingView2(View headerLoadingView) {
            this.headerLoadingView = headerLoadingView;
            notifyDataSetChanged();
        }

        public void setHeaderView(View headerView) {
            this.headerView = headerView;
            notifyDataSetChanged();
        }

        public void setFooterAfterLoadingView(View footerAfterLoadingView) {
            this.footerAfterLoadingView = footerAfterLoadingView;
            notifyDataSetChanged();
        }

        public void setFooterLoadingView2(View footerLoadingView){
            this.footerLoadingView = footerLoadingView;
            notifyDataSetChanged();
        }

        /**
         * Refreshes only while the top row shows its data-end variant, the one state where this
         * view is on screen.
         */
        public void setHeaderDataEndView2(View headerDataEndView) {
            this.headerDataEndView = headerDataEndView;

            if (topLoading && headerAtDataEnd) {
                notifyDataSetChanged();
            }
        }

        public void setFooterDataEndView2(View footerDataEndView) {
            this.footerDataEndView = footerDataEndView;

            if (bottomLoading && footerAtDataEnd) {
                notifyDataSetChanged();
            }
        }

        private View createHeaderLoadingView(ViewGroup parent) {
            return new View(context);
        }

        private View createHeaderDataEndView(ViewGroup parent) {
            return new View(context);
        }

        /**
         * Only this default is a real layout; the others are empty Views. The parent supplies
         * layout params and attachToRoot is false because RecyclerView attaches holder views
         * itself.
         */
        private View createFooterLoadingView(ViewGroup parent) {
            return LayoutInflater.from(context)
                    .inflate(R.layout.refresh_footer_loading, parent, false);
        }

        private View createFooterDataEndView(ViewGroup parent) {
            return new View(context);
        }

        /**
         * 0 to 2 rows: the top edge row while shown and the header view when set.
         */
        public int headerCount() {
            int headerCount = 0;

            if (topLoading) headerCount += 1;
            if (headerView != null) headerCount += 1;

            return headerCount;
        }

        /**
         * 0 to 2 rows: the footer-after view when set and the bottom edge row while shown.
         */
        public int footerCount() {
            int footerCount = 0;

            if (footerAfterLoadingView != null) footerCount += 1;
            if (bottomLoading) footerCount += 1;

            return footerCount;
        }

        private static class FixedViewHolder extends RecyclerView.ViewHolder {
            public FixedViewHolder(View view) {
                super(view);
            }
        }
    }

    public enum PullRefreshMode {
        BOTTOM, TOP
    }
}
