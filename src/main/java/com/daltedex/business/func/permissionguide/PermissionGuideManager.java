package com.daltedex.business.func.permissionguide;

import android.content.Context;
import android.content.Intent;

public interface PermissionGuideManager {
    /**
     * Each value is passed to StateListener as the guide runs; the *_OPEN values are sent only
     * after the user returns with that permission granted.
     */
    enum State {
        AUTO_START, //按了开机自启动
        DRAW_OVERLAY, //按了绘制悬浮窗
        DRAW_OVERLAY_OPEN, //从绘制悬浮窗回来，打开状态
        PROTECT_APP, //按了关闭后台自动清理
        USAGE_STATE, //按了应用使用权
        USAGE_STATE_OPEN, //从应用使用权回来，打开状态
        FAIL, //放弃
        SUCCESS, //全部完成了
        SHOW, //展示Guide
        EXIT, //Guide关闭
    }

    void onStart();

    void onStop();

    void release();

    void onResume();

    void setStateListener(StateListener stateListener);

    /**
     * The Once variants show the guide only while a stored flag is still unset, and they clear
     * that flag after the first call.
     */
    void showGuideOnce(Context context, boolean showAutoStart, boolean showProtectApp, boolean showOverlay);

    void showGuideOnceWithUsage(Context context, boolean showAutoStart, boolean showProtectApp, boolean showOverlay, boolean showUsage);

    void showGuide(Context context, boolean showAutoStart, boolean showProtectApp, boolean showOverlay);

    void showGuideWithUsage(Context context, boolean showAutoStart, boolean showProtectApp, boolean showOverlay, boolean showUsage);

    /**
     * Gets the intent to jump to the system boot settings page. Returns null
     * if the machine does not support the boot self-booting feature.
     */
    Intent getAutoStartIntent(Context ctx);

    Intent getOverlayIntent(Context ctx);

    Intent getProtectAppIntent(Context ctx);

    Intent getBackgroundIntent(Context ctx);

    /**
     * Receives every State change of the guide dialog, on the caller's thread.
     */
    interface StateListener {
        void onStateChanged(State state);
    }
}
