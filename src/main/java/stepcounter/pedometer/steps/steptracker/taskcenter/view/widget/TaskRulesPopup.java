/*
 * Full-screen popup that shows a task-rules page in a WebView under a title, dims the host
 * activity while shown and restores it on dismissal. The constructor inflates the layout,
 * configures the window and then wires the bottom button, in that order because each step uses the
 * views from the step before. show fills in the title and URL and, for TYPE_TODAY_COINS, records a
 * "show" event; the caller still has to call showAtLocation to display the popup. release
 * dismisses the popup and destroys the WebView.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view.widget;

import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.taskcenter.base.TaskCenterPreferences;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.TaskCenterDataRecordHelper;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.util.TimeZoneUtils;

/**
 * 类说明： 任务规则弹框
 */
public class TaskRulesPopup extends PopupWindow {

    /**
     * Passed to show; only TYPE_TODAY_COINS makes show record an event.
     */
    public static final int TYPE_TODAY_COINS = 1001;
    public static final int TYPE_OTHER = 1002;

    private TextView topText, bottomText;
    private View contentView;
    private AppCompatActivity activity;
    private WebView webView;

    public TaskRulesPopup(@NonNull AppCompatActivity activity) {
        // Assigned before initView, whose guard checks this field rather than the parameter.
        this.activity = activity;
        initView(activity);
        initPopup();
        bindClicks();
    }

    private void initView(AppCompatActivity activity) {
        if (this.activity != null) {
            contentView = LayoutInflater.from(activity)
                    .inflate(R.layout.dialog_task_rules, null);
            webView = contentView.findViewById(R.id.webview_task_rules);
            bottomText = contentView.findViewById(R.id.tv_task_rule_bottom);
            topText = contentView.findViewById(R.id.tv_task_rule_top);

            if (webView != null) {
                WebSettings webSettings = webView.getSettings();
                // The rules page may not open windows from script and cannot be zoomed; it uses
                // the default cache policy and may use DOM storage.
                webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
                webSettings.setSupportZoom(false);
                webSettings.setDisplayZoomControls(false);
                webSettings.setBuiltInZoomControls(false);
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                // 开启DOM storage API 功能
                webSettings.setDomStorageEnabled(true);
            }
        }
    }

    public void show(String title, String url, int type) {
        // An empty title keeps the layout's text, and an empty URL leaves the WebView's current
        // page.
        if (!TextUtils.isEmpty(title)) {
            topText.setText(title);
        }
        if (!TextUtils.isEmpty(url)) {
            // webView is null after release, so show must not be called with a URL then.
            webView.loadUrl(url);
            webView.requestFocus();
        }
        if (type == TYPE_TODAY_COINS) {
            // The flag passed is whether the date stored under TASK_CENTER_TODAY_GET_COINS equals
            // today's date.
            TaskCenterDataRecordHelper.recordTaskRule(
                    TextUtils.equals(TimeZoneUtils.getTodayDate(),
                            TaskCenterPreferences.getInstance().getString("TASK_CENTER_TODAY_GET_COINS", "")), "show");
        }
    }

    private void initPopup() {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.pop_anim_bottom_style);
        // Restores full activity opacity however the popup is dismissed, undoing the dimming done
        // in showAtLocation.
        setOnDismissListener(() -> {
            if (activity != null) {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1.0f;
                activity.getWindow().setAttributes(params);
            }
        });
    }

    private void bindClicks() {
        if (bottomText != null) {
            // Records the click with the same today flag that show uses, then closes the popup.
            bottomText.setOnClickListener(v -> {
                TaskCenterDataRecordHelper.recordTaskRule(
                        TextUtils.equals(TimeZoneUtils.getTodayDate(),
                                TaskCenterPreferences.getInstance().getString("TASK_CENTER_TODAY_GET_COINS", "")), "click");
                dismiss();
            });
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (activity != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // Dims the activity window to half opacity once the popup is placed; the dismiss
            // listener resets it.
            params.alpha = 0.5f;
            activity.getWindow().setAttributes(params);
        }
    }

    public void release() {
        // Dismissing first runs the dismiss listener, so the activity's opacity is restored before
        // teardown.
        if (isShowing()) {
            dismiss();
        }

        if (webView != null) {
            // The WebView is stopped, hidden, emptied and destroyed, then dropped so it is not
            // used again.
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
