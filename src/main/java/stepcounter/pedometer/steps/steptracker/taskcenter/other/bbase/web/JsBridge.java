/*
 * Exposes app, device, locale, network and preference data to page script through methods marked
 * @JavascriptInterface, and lets the page launch apps, copy text, show toasts, open URLs or the
 * market, record usage and query A/B experiments. Bridge methods pass only primitives and strings,
 * so structured results are built as JSONObject and returned as text. The Context given to the
 * constructor is the only instance state. Network queries go to NetworkUtils, A/B queries are
 * gated on the account config, and usageRecordMap first runs the page's JSON through flattenJson.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.web;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.MarketUtils;
import com.daltedex.business.utils.PreferenceHelper;
import com.daltedex.business.utils.o;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    /**
     * May be null; most getters check it and then return "", -1 or null instead of reading from
     * it.
     */
    private Context context;

    public JsBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public String getAppName() {
        return context == null ? "" : context.getString(context.getApplicationInfo().labelRes);
    }

    @JavascriptInterface
    public int getAppVersion() {
        // -1 stands for unknown: it is returned when there is no context or the package manager
        // cannot find this app's own package.
        int ret = -1;
        if (context != null) {
            try {
                ret = context.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @JavascriptInterface
    public String getChannelCode() {
        return bbase.getChannelCode();
    }

    @JavascriptInterface
    public String getDalteDexToken() {
        return bbase.getToken();
    }

    @JavascriptInterface
    public String getCountryCode() {
        // The country comes from the configuration locale, for example "US" for an en_US locale;
        // it is empty when there is no context or no resources.
        String ret = "";
        if (context == null) {
            return ret;
        }

        Resources resources = context.getResources();
        if (resources == null) {
            return ret;
        } else {
            ret = resources.getConfiguration().locale.getCountry();
        }

        return ret;
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        // Build fields go at the top level and the version fields into a nested object, for
        // example {"MODEL":...,"VERSION":{"SDK_INT":...}}; a JSONException stops the filling, but
        // the partial object is still returned as text.
        JSONObject infos = new JSONObject();
        try {
            infos.put("ID", Build.ID);
            infos.put("DISPLAY", Build.DISPLAY);
            infos.put("PRODUCT", Build.PRODUCT);
            infos.put("DEVICE", Build.DEVICE);
            infos.put("BOARD", Build.BOARD);
            infos.put("CPU_ABI", Build.CPU_ABI);
            infos.put("MANUFACTURER", Build.MANUFACTURER);
            infos.put("BRAND", Build.BRAND);
            infos.put("MODEL", Build.MODEL);
            infos.put("TYPE", Build.TYPE);
            infos.put("USER", Build.USER);
            infos.put("HOST", Build.HOST);
            infos.put("TIME", Build.TIME);

            JSONObject version = new JSONObject();
            version.put("SDK_INT", Build.VERSION.SDK_INT);
            version.put("INCREMENTAL", Build.VERSION.INCREMENTAL);
            version.put("RELEASE", Build.VERSION.RELEASE);
            version.put("CODENAME", Build.VERSION.CODENAME);
            infos.put("VERSION", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return infos.toString();
    }

    @JavascriptInterface
    public String getDisplayMetrics() {
        String ret = "";
        // With no context this returns "" rather than "{}", so page code has to handle both an
        // empty string and a JSON object.
        if (context == null) {
            return ret;
        }
        JSONObject display = new JSONObject();
        try {
            display.put("DENSITY_LOW", DisplayMetrics.DENSITY_LOW);
            display.put("DENSITY_MEDIUM", DisplayMetrics.DENSITY_MEDIUM);
            display.put("DENSITY_HIGH", DisplayMetrics.DENSITY_HIGH);
            display.put("DENSITY_XHIGH", DisplayMetrics.DENSITY_XHIGH);
            display.put("DENSITY_DEFAULT", DisplayMetrics.DENSITY_DEFAULT);

            // The DENSITY_* entries above are fixed platform constants, the same on every device,
            // while the entries from here on describe the current screen.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            display.put("widthPixels", metrics.widthPixels);
            display.put("heightPixels", metrics.heightPixels);
            display.put("density", metrics.density);
            display.put("densityDpi", metrics.densityDpi);
            display.put("scaledDensity", metrics.scaledDensity);
            display.put("xdpi", metrics.xdpi);
            display.put("ydpi", metrics.ydpi);
            display.put("scaledDensity", metrics.scaledDensity);
            display.put("scaledDensity", metrics.scaledDensity);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return display.toString();
    }

    @JavascriptInterface
    public String getIdentifier() {
        return o.a(context);
    }

    @JavascriptInterface
    public String getKey(String key) {
        // The page may read or write any key in the shared PreferenceHelper store; a missing key
        // reads as "".
        return PreferenceHelper.getInstance().getString(key, "");
    }

    @JavascriptInterface
    public void setKey(String key, String value) {
        PreferenceHelper.getInstance().putString(key, value);
    }

    @JavascriptInterface
    public String getLocaleString() {
        // Uses Locale.toString form, for example "en_US".
        return context == null ? "" : context.getResources().getConfiguration().locale.toString();
    }

    @JavascriptInterface
    public String getMncNetwork() {
        return NetworkUtils.getNetworkOperator(context);
    }

    @JavascriptInterface
    public String getNativeString(String name) {
        // Looks the string up in this app's own package.
        return getNativeString(name, getPackageName());
    }

    @JavascriptInterface
    public String getNativeString(String name, String defPackage) {
        String ret = "";
        try {
            // getIdentifier returns 0 for an unknown name, getString(0) then throws
            // Resources.NotFoundException, and the catch turns that into "".
            ret = context.getResources().getString(context.getResources().getIdentifier(name, "string", defPackage));
        } catch (Resources.NotFoundException e) { }
        return ret;
    }

    @JavascriptInterface
    public String getNetworkType() {
        return NetworkUtils.getNetworkType();
    }

    @JavascriptInterface
    public String getPackageName() {
        // Null when there is no context; getAppVersion calls this only after its own context
        // check.
        return context == null ? null : context.getPackageName();
    }

    @JavascriptInterface
    public String getPlatform() {
        return "android";
    }

    @JavascriptInterface
    public boolean isWifi() {
        return NetworkUtils.isWifi();
    }


    @JavascriptInterface
    public boolean launchApp(String packageName) {
        boolean result = false;
        if (context != null) {
            Intent localIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // The result becomes true only if startActivity returns without throwing; any
            // exception is logged and leaves it false.
            try {
                context.startActivity(localIntent);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @JavascriptInterface
    public void pasteBoard(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("Label", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    @JavascriptInterface
    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void usageRecord(String key, String value) {
        bbase.usage().a(key, value);
    }

    @JavascriptInterface
    public void usageRecordMap(String key, String value) {
        Map<String, Object> map = new HashMap<>();
        // The page passes a JSON object as text, and it is flattened to one level before
        // recording; a null, empty or unparsable value records an empty map.
        flattenJson(value, map);
        bbase.usage().a(key, map);

    }

    @JavascriptInterface
    public void openInNewTab(String url) {
        bbase.browser().openUrl(url);
    }

    @JavascriptInterface
    public void starToGooglePlay(String packageName) {
        try {
            // Opens the market with bbase's context rather than this bridge's field; any exception
            // is only logged.
            MarketUtils.openMarket(bbase.getContext(), packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void triggerDiversion(String townName) {
        // This and the three A/B methods below act only when the config's init section reports
        // isEzalter; otherwise triggering is skipped and queries return "", false or "".
        if (bbase.getAccountConfig().getInit().isEzalter()) {
            bbase.abTest().triggerDiv(townName);
        }
    }

    @JavascriptInterface
    public String getParamStringValue(String townName, String value) {
        String query = "";
        if (bbase.getAccountConfig().getInit().isEzalter()) {
            query = bbase.abTest().getStringParam(townName, value);
        }
        return query;
    }

    @JavascriptInterface
    public boolean belongsToExperiment(String townName) {
        boolean result = false;
        if (bbase.getAccountConfig().getInit().isEzalter()) {
            result = bbase.abTest().isInDiv(townName);
        }
        return result;
    }

    @JavascriptInterface
    public String getExperimentMark() {
        String result = "";
        if (bbase.getAccountConfig().getInit().isEzalter()) {
            result = bbase.abTest().getExperimentMark();
        }
        return result;
    }

    /**
     * Walks nested objects with an explicit stack instead of recursion. The outer object is fully
     * read before any nested one is popped, so inner keys overwrite outer ones:
     * {"a":1,"b":{"a":2,"c":3}} puts a=1, pushes b, then pops b and ends with {a=2, c=3}; the key
     * "b" itself never appears.
     */
    private static void flattenJson(String jsonString, Map<String, Object> map) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Stack<JSONObject> stack = new Stack<>();
            stack.push(jsonObject);
            // nested objects are pushed and flattened into the same map
            while (!stack.isEmpty()) {
                JSONObject object = stack.pop();
                Iterator iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    Object sub = object.get(key);
                    if (sub instanceof JSONObject) {
                        stack.push((JSONObject) sub);
                    } else {
                        // Non-object values, including JSONArray and JSONObject.NULL, are stored
                        // as they are, without flattening; any later key with the same name
                        // replaces the stored value.
                        map.put(key, sub);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
