/*
 * Background task that downloads the app's store listing page, takes the version shown on the line
 * containing "Current Version", and compares it with the installed version name held by
 * LocaleManager. A non-empty test value overrides the scraped version, and a stored skip version
 * suppresses the prompt. When an upgrade is needed, it posts an UpgradeAvailableEvent and starts
 * VersionCheckTask. Otherwise it records checkDay as the last check day. It returns null on every
 * path, and an IOException is logged with nothing recorded.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import stepcounter.pedometer.steps.steptracker.config.LocaleManager;
import stepcounter.pedometer.steps.steptracker.common.event.UpgradeAvailableEvent;
import stepcounter.pedometer.steps.steptracker.data.dao.http.HttpRequestManager;

public class VersionCheckTask2 extends
        AsyncTask<String, Void, Boolean> {
    /**
     * Saved as the last check day only when no upgrade is found, so finding an upgrade leaves the
     * previous check day unchanged.
     */
    private String checkDay;

    public VersionCheckTask2(String checkDay) {
        super();
        this.checkDay = checkDay;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        HttpRequestManager manager = new HttpRequestManager();
        String versionName = LocaleManager.getInstance().getString("ST_STRING_VERSION_NAME", "0.0.0");

        String latestVersion = "0.0.0";

        Request request = manager.buildRequest(0, "https://play.google.com/store/apps/details?id=stepcounter.pedometer.steps.steptracker", null, null, null);
        try {
            Response response = manager.execute(request);
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
            String line;
            Pattern p = Pattern.compile("Current Version");
            // Matches only three single-digit parts, such as 2.3.1, so a two-digit part as in
            // 1.10.2 finds no match. A later matching line overwrites an earlier one, and if
            // nothing matches, latestVersion stays "0.0.0", which never compares as newer.
            Pattern p1 = Pattern.compile("\\d\\.\\d\\.\\d");
            // Take the version number from the store page line that carries the current version
            while ((line = reader.readLine()) != null) {
                Matcher m = p.matcher(line);
                if (m.find()) {
                    Matcher m1 = p1.matcher(line);
                    if (m1.find()) {
                        latestVersion = m1.group();
                    }
                }
            }
            // A non-empty test value replaces the scraped version entirely.
            if (!TextUtils.isEmpty(LocaleManager.getInstance().getString("ST_STRING_TEST_GP_VERSION_NAME", ""))) {
                latestVersion = LocaleManager.getInstance().getString("ST_STRING_TEST_GP_VERSION_NAME", "");
            }
            String skipVersion = LocaleManager.getInstance().getString("ST_STRING_UPGRADE_SKIP_VERSION", "0.0.0");

            if (needsUpgrade(versionName, latestVersion, skipVersion)) {
                EventBus.getDefault().post(new UpgradeAvailableEvent(true, latestVersion));
                new VersionCheckTask().execute();
            } else {
                LocaleManager.getInstance().putString("ST_STRING_UPGRADE_LAST_CHECK_DAY", checkDay);
            }
            return null;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Parts are compared numerically from the left, with missing parts read as 0, so "1.2" equals
     * "1.2.0" and gives false, while "1.2.9" against "1.3.0" gives true at the second part. A
     * non-numeric part makes Integer.parseInt throw NumberFormatException, which the IOException
     * handler in doInBackground does not catch.
     */
    private boolean needsUpgrade(String currentVersion, String latestVersion, String skipVersion) {
        if (latestVersion.equals(skipVersion)) {
            return false;
        }
        String[] current = currentVersion.split("\\.");
        String[] latest = latestVersion.split("\\.");
        for (int i = 0; i < Math.max(current.length, latest.length); i++) {
            int c = i < current.length ? Integer.parseInt(current[i]) : 0;
            int l = i < latest.length ? Integer.parseInt(latest[i]) : 0;
            if (l != c) {
                return l > c;
            }
        }
        return false;
    }

}
