/*
 * Moves its content by scrolling itself: the sheet's offset from the top is -getScrollY(), kept
 * between minOffset and maxOffset plus exitOffset. onInterceptTouchEvent decides whether a
 * vertical move becomes a drag of the sheet. onTouchEvent then follows the finger and, on release,
 * picks the exit, closed or open position and animates there with a Scroller driven by
 * computeScroll. onScrollChanged turns each new offset into the progress value, and settleTo
 * reports a status only when it changes. The three offsets start at zero and are set through their
 * setters.
 */
package stepcounter.pedometer.steps.steptracker.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A sheet over a backdrop: its content is dragged up and down between the open position
 * (minOffset from the top) and the closed one (maxOffset), and settles at the nearer one; a drag
 * past the closed position by exitOffset leaves it at the exit position. The listener gets the
 * progress (0 open, 1 closed), the status and the drag state.
 */
public class ScrollLayout extends FrameLayout {

    public enum Status {
        EXPANDED, CLOSED, EXIT
    }

    public interface ScrollListener {
        void onScroll(float currentProgress);

        void onStatusChanged(Status currentStatus);

        void onScrollStateChanged(int scrollState);
    }

    private final Scroller scroller;
    private final int touchSlop;
    private int minOffset;
    private int maxOffset;
    private int exitOffset;
    private boolean allowHorizontalScroll;
    private ScrollListener listener;
    /**
     * status records the target of the last settle, not where the content is during a drag.
     */
    private Status status = Status.CLOSED;
    private float downX;
    private float downY;
    /**
     * lastY is the y of the previous event, so each move applies only the change since then.
     */
    private float lastY;
    /**
     * Once a move is taken as a sheet drag this is true, and interception then hands the rest of
     * the gesture to onTouchEvent.
     */
    private boolean dragging;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public void setExitOffset(int exitOffset) {
        this.exitOffset = exitOffset;
    }

    /** Lets the content take sideways drags instead of the sheet. */
    public void setAllowHorizontalScroll(boolean allowHorizontalScroll) {
        this.allowHorizontalScroll = allowHorizontalScroll;
    }

    public void setOnScrollChangedListener(ScrollListener listener) {
        this.listener = listener;
    }

    public void setToOpen() {
        // Animates to minOffset, and reports EXPANDED only if the status was something else.
        settleTo(minOffset, Status.EXPANDED);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Each gesture starts afresh, and nothing is intercepted on down, so children
                // still get taps.
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = ev.getY() - downY;
                // A move counts as vertical once it passes the touch slop. With horizontal
                // scrolling allowed it must also be steeper than it is wide, so dy 20 with dx 30
                // is left to the content.
                boolean vertical = Math.abs(dy) > touchSlop && (!allowHorizontalScroll || Math.abs(dy) > dx);
                // An open sheet leaves upward drags, and downward ones its content can take, to the content.
                if (vertical && (status != Status.EXPANDED
                        || (dy > 0 && !canScrollUp(this, (int) ev.getX(), (int) ev.getY())))) {
                    startDrag(ev.getY());
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event keeps the rest of the gesture coming here when no child
                // takes it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDrag(ev.getY());
                }
                // The new offset is the current one plus the finger's change; an offset of 300 and
                // a 40 px drag down give 340.
                int offset = (int) (-getScrollY() + ev.getY() - lastY);
                lastY = ev.getY();
                // Clamping stops the sheet at minOffset at the top and at the exit position at the
                // bottom; the sign flips the offset back into a scroll value.
                scrollTo(0, -Math.max(minOffset, Math.min(offset, maxOffset + exitOffset)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The listener gets 0 for idle and 1 for dragging.
                notifyScrollState(0);
                int current = -getScrollY();
                // With min 100, max 800 and exit 200, a release below 900 exits, one below 450
                // closes, and anything else opens.
                if (current > maxOffset + exitOffset / 2) {
                    settleTo(maxOffset + exitOffset, Status.EXIT);
                } else if (current > (minOffset + maxOffset) / 2) {
                    settleTo(maxOffset, Status.CLOSED);
                } else {
                    settleTo(minOffset, Status.EXPANDED);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's current y and asks for another frame until the
        // animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Equal offsets would divide by zero, so no progress is sent then. With min 100 and max
        // 800, an offset of 450 gives 0.5, and offsets past maxOffset give values above 1.
        if (listener != null && maxOffset != minOffset) {
            listener.onScroll((float) (-t - minOffset) / (maxOffset - minOffset));
        }
    }

    private void startDrag(float y) {
        dragging = true;
        lastY = y;
        // Stopping the Scroller lets a finger catch a sheet that is still settling.
        scroller.forceFinished(true);
        notifyScrollState(1);
    }

    private void settleTo(int offset, Status target) {
        // The scroll runs from the current scroll value to -offset, the scroll value that matches
        // that offset.
        scroller.startScroll(0, getScrollY(), 0, -offset - getScrollY());
        invalidate();
        // Settling into the same status still animates but sends no status event.
        if (status != target) {
            status = target;
            if (listener != null) {
                listener.onStatusChanged(target);
            }
        }
    }

    private void notifyScrollState(int state) {
        if (listener != null) {
            listener.onScrollStateChanged(state);
        }
    }

    /** Whether a view under the point can still scroll its content down (toward its top). */
    private static boolean canScrollUp(View view, int x, int y) {
        // canScrollVertically(-1) is true when the view is not at its top.
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            Rect hit = new Rect();
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                child.getHitRect(hit);
                // Hit rects are in the parent's coordinates, so the parent's scroll is taken off
                // before testing the point. The point is then moved into the child's coordinates
                // for the next level down.
                hit.offset(-group.getScrollX(), -group.getScrollY());
                if (child.getVisibility() == VISIBLE && hit.contains(x, y)
                        && canScrollUp(child, x - hit.left, y - hit.top)) {
                    return true;
                }
            }
        }
        return false;
    }
}
