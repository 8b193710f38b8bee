package stepcounter.pedometer.steps.steptracker.utils;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.config.ServerLocatingAssist;
import com.daltedex.business.func.noah.activate.ActivateGate;
import com.daltedex.business.func.noah.activate.Activator;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.daltedex.tark.serverlocating.ServerRegion;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;

public class ServerUrlProvider {

    public static String getSecureServerUrl() {
        String serverUrl = "";
        try {
            serverUrl = ServerLocator.getServerAddress3();
        } catch (Exception e) {
            // On failure, an assist is installed and the lookup is repeated once; if that second
            // call throws, the exception reaches the caller.
            ServerLocator.setAssist(new ServerLocatingAssist());
            serverUrl = ServerLocator.getServerAddress3();
            ThrowableExtension.printStackTrace(e);
        }

        return toHttpsUrl(serverUrl);
    }

    private static String toHttpsUrl(String serverUrl) {
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = "";
        } else if (serverUrl.startsWith("https://")) {
            //do nothing
        } else if (serverUrl.startsWith("http://")) {
            serverUrl = "https://" + serverUrl.substring("http://".length(), serverUrl.length());
        } else {
            serverUrl = "https://" + serverUrl;
        }
        return serverUrl;
    }


    /**
     * Convert url to http
     * @param serverUrl
     * @return
     */
    private static String toHttpUrl(String serverUrl) {
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = "";
        } else if (serverUrl.startsWith("http://")) {
            //do nothing
        } else if (serverUrl.startsWith("https://")) {
            serverUrl = "http://" + serverUrl.substring("https://".length(), serverUrl.length());
        } else {
            serverUrl = "http://" + serverUrl;
        }
        return serverUrl;
    }


    public static String getCdnServerUrl() {
        String serverUrl = "";
        try {
            serverUrl = ServerLocator.getCDNServerAddress3();
        } catch (Exception e) {
            // A failed lookup falls back to the global region's CDN address instead of
            // propagating.
            serverUrl = ServerRegion.GLOBAL.getCDNServerAddress();
        }

        return toHttpsUrl(serverUrl);
    }

    public static String getCdnServerUrl(boolean https) {
        String serverUrl = "";
        try {
            serverUrl = ServerLocator.getCDNServerAddress3();
        } catch (Exception e) {
            serverUrl = ServerRegion.GLOBAL.getCDNServerAddress();
        }

        return https ? toHttpsUrl(serverUrl) : toHttpUrl(serverUrl);
    }


    public static void ensureServerConfig() {
        // Activation starts only when no activation token is stored; this method does not read
        // back a token afterwards.
        if (TextUtils.isEmpty(ActivateGate.getToken(bbase.getContext()))) {
            Activator.getInstance(bbase.getContext()).activate();
        }
    }


    public static String getToken() {
        // Never triggers activation, so it may return null or empty.
        return resolveToken(false);
    }

    /**
     * Returns the logged-in user's token first,
     * else the activation token, else null or empty. With activate true and no token, activation
     * is started but this call still returns the empty value.
     */
    public static String resolveToken(boolean activate) {
        String token = null;
        if (UserManager.getInstance().getLoginUserInfo() != null) {
            token = UserManager.getInstance().getLoginUserInfo().getToken();
        }
        // An empty user token is treated like a missing one and falls back to the activation
        // token.
        if (TextUtils.isEmpty(token)) {
            token = ActivateGate.getToken(bbase.getContext());
            if (TextUtils.isEmpty(token) && activate) {
                Activator.getInstance(bbase.getContext()).activate();
            }
        }
        return token;
    }

}
