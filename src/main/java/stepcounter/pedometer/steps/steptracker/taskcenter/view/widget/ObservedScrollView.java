/*
 * Scroll view that reports its vertical offset to a listener on touches, on larger scroll changes,
 * and as scrolling settles after the finger lifts. After ACTION_UP, a handler checks the offset
 * every 500 ms until two readings match and reports each reading, so the last report is the
 * resting offset. lastScrollY is shared by the touch path, the scroll-change filter and the
 * handler.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 类说明： 监听停止滑动的滑动组件
 */
public class ObservedScrollView extends NestedScrollView {

    private int lastScrollY;
    private OnScrollListener scrollListener;
    /**
     * 用于确认是否停止拖动
     */
    @SuppressLint("HandlerLeak")
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = ObservedScrollView.this.getScrollY();
            //此时的距离和记录下的距离不相等，在隔500毫秒给handler发送消息
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 500);
            }
            if (scrollListener != null) {
                scrollListener.onScroll(scrollY);
            }
        }
    };

    public ObservedScrollView(Context context) {
        this(context, null);
    }

    public ObservedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObservedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * 此种情况下把握不好滑动的停止判断时机，所以加以辅助的handle做延时判断
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollListener != null) {
            // Every touch event resets the baseline that onScrollChanged measures from.
            lastScrollY = getScrollY();
            scrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (scrollHandler != null) {
                    // Starts the settle check; the handler ignores the message code.
                    scrollHandler.sendEmptyMessageDelayed(1001, 500L);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        //监听滑动
        int scrollY = ObservedScrollView.this.getScrollY();
        // Reports only when the offset is more than 30 px from the last recorded one; lastScrollY
        // is not updated here, so once past that distance every change is reported.
        if (Math.abs(lastScrollY - scrollY) > 30) {
            if (scrollListener != null) {
                scrollListener.onScroll(scrollY);
            }
        }
    }

    /**
     * 在取消或释放时，调用滑动组件的取消停止滑动检测方法
     */
    public void cancelScrollCheck() {
        // Drops all pending settle checks, for example when the view is going away, so no report
        // arrives afterward.
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 滑动监听
     */
    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
