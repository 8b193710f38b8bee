/*
 * Extends WebView with a scroll callback. After the default handling, each scroll change is
 * forwarded to a listener that is held through a weak reference.
 */
package stepcounter.pedometer.steps.steptracker.activity.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class ScrollWebView extends WebView {
    private WeakReference<OnScrollListener> scrollListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener may never have been set or may already be collected; in either case the
        // scroll is not reported.
        OnScrollListener listener = scrollListener != null ? scrollListener.get() : null;
        if (listener != null) {
            // Only the new horizontal and vertical offsets are passed on; the old offsets are
            // dropped.
            listener.onScrolled(l, t);
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = new WeakReference<>(listener);
    }

    public interface OnScrollListener {
        /**
         * dx and dy receive the absolute scroll position, not the change since the last call.
         */
        public void onScrolled(int dx, int dy);
    }
}
