/*
 * Hosts a web page in a WebView created in code and added to the subclass layout's container, and
 * shows a progress view from the start to the end of each page load. Links whose scheme, host and
 * port match the page being shown load in place, and all others go to bbase.browser(). Page
 * scripts can call a JavaScriptBridge bound to this activity, and vertical scrolling fades a title
 * bar that a subclass registers. onDestroy blanks, detaches and destroys the WebView.
 */
package stepcounter.pedometer.steps.steptracker.activity.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.daltedex.business.bbase;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.activity.STBaseActivity;

public abstract class BaseSingleWebView extends STBaseActivity implements ScrollWebView.OnScrollListener {
    protected ScrollWebView webView;
    private FrameLayout progressContainer;
    private View progressView;

    @Override
    @SuppressLint("AddJavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout must contain web_view_progress and web_view_container, because both
        // lookups below are used without null checks.
        setContentView(getLayoutId());
        progressView = findViewById(R.id.web_view_progress);
        progressContainer = findViewById(R.id.web_view_container);
        webView = new ScrollWebView(bbase.getContext());
        progressContainer.addView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                setProgressVisible(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                setProgressVisible(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load same-origin targets itself; isSameOrigin
                // compares the target with the URL currently shown.
                if (isSameOrigin(view.getUrl(), url)) {
                    return false;
                }
                // Returning true stops the WebView from loading the target, so a different origin
                // appears only in the browser.
                bbase.browser().openUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Scripts reach the bridge as window.StepsJavaScriptHandler, which works only because
        // JavaScript is enabled on the line above.
        webView.addJavascriptInterface(new JavaScriptBridge(BaseSingleWebView.this), "StepsJavaScriptHandler");
        webView.setOnScrollListener(BaseSingleWebView.this);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading an empty document stops the current page before the view is removed from its
            // container and destroyed; nulling the field makes a repeated call skip this block.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.setOnScrollListener(null);
            progressContainer.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private static boolean isSameOrigin(String current, String target) {
        if (current == null || target == null) {
            return false;
        }
        Uri a = Uri.parse(current);
        Uri b = Uri.parse(target);
        return a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
                && a.getPort() == b.getPort();
    }

    protected void setProgressVisible(boolean visible) {
        if (visible) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }
    }

    private int lastScrollY;

    /**
     * dy is kept as the last position, so the title bar gets the change since the previous call:
     * from 200 to 250 it gets 50.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        fadeTitleBar(dy - lastScrollY);
        lastScrollY = dy;
    }

    private float titleAlpha;

    /**
     * Does nothing until regScrollTitleBar is called. Each pixel of downward scroll lowers alpha
     * by 0.002, so 500 px fades the bar from 1 to 0. The early returns skip work when already at a
     * limit, and the bar stays clickable only while alpha is at least 0.5.
     */
    public void fadeTitleBar(int dy) {
        if (titleBar != null) {
            if (titleAlpha <= 0 && dy > 0) {
                return;
            }
            if (titleAlpha >= 1 && dy < 0) {
                return;
            }

            titleAlpha -= dy * 0.002f;

            if (titleAlpha < 0) {
                titleAlpha = 0;
            }
            if (titleAlpha > 1) {
                titleAlpha = 1;
            }
            titleBar.setClickable(titleAlpha >= 0.5);
            titleBar.setAlpha(titleAlpha);
        }
    }


    private View titleBar;

    /**
     * Starts alpha at 1 so the first downward scroll begins fading from fully opaque; the view's
     * own alpha is not set here.
     */
    public void regScrollTitleBar(View titleBar) {
        this.titleBar = titleBar;
        this.titleAlpha = 1.0f;
    }

    /**
     * Get the layout id of the activity container.
     */
    protected abstract int getLayoutId();


}
