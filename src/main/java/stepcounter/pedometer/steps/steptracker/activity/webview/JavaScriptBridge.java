/*
 * Exposes methods that a page in a WebView can call from JavaScript. Two methods record click
 * events in usage statistics; the share call also opens the share screen for a logged-in user, or
 * the login screen otherwise. The page can also read a token, the device MCC and the current
 * promotion name. The activity is held through a weak reference, so the share call does nothing
 * once that activity has been collected.
 */
package stepcounter.pedometer.steps.steptracker.activity.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.ActivateGate;
import com.daltedex.business.utils.DeviceUtils;

import java.lang.ref.WeakReference;

import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.data.DataManager;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.PromitionBean;

public class JavaScriptBridge {
    WeakReference<Activity> activityRef;

    public JavaScriptBridge(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @JavascriptInterface
    public void shareToFriends() {
        // When the activity is gone, the click is not recorded either.
        if (activityRef.get() != null) {
            bbase.usage().record("Encourage_Share_Click");
            if (UserManager.getInstance().isLoggedIn()) {
                Navigator.startShare(activityRef.get());
            } else {
                Navigator.startLogin(activityRef.get());
            }
        }
    }

    @JavascriptInterface
    public void showPreview() {
        bbase.usage().record("Encourage_Preview_Click");
    }

    @JavascriptInterface
    public String getToken() {
        // A logged-in user gets their own login token; any other user gets the token from
        // ActivateGate for the app context.
        if (UserManager.getInstance().isLoggedIn()) {
            return UserManager.getInstance().getLoginUserInfo().getToken();
        } else {
            return ActivateGate.getToken(bbase.getContext());
        }
    }

    @JavascriptInterface
    public String getMcc() {
        return DeviceUtils.getMcc(bbase.getContext());
    }

    @JavascriptInterface
    public String getPromotionName() {
        PromitionBean bean = DataManager.getInstance().getPromotion();
        // With no promotion stored, the page receives an empty string instead of null.
        return bean != null ? bean.getPromotionName() : "";
    }
}
