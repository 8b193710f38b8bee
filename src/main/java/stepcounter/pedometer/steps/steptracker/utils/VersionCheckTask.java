/*
 * Downloads a text file in the background and stores any line that holds a version-like number as
 * the forced-upgrade version string in LocaleManager.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import android.os.AsyncTask;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

import stepcounter.pedometer.steps.steptracker.config.LocaleManager;
import stepcounter.pedometer.steps.steptracker.data.dao.http.HttpRequestManager;

public class VersionCheckTask extends AsyncTask<String, Void, Boolean> {

    @Override
    protected Boolean doInBackground(String... params) {
        return fetchVersionInfo(params);
    }


    /**
     * Always returns null. Each line is searched anywhere for three single digits separated by
     * dots, so "min 1.2.3" matches. The whole line is stored, not just the match, and a later
     * matching line replaces an earlier one. An IOException is printed and otherwise ignored.
     */
    protected Boolean fetchVersionInfo(String... params) {
        HttpRequestManager manager = new HttpRequestManager();
        String url = "https://updates.example/android/pedometer/4th_version.txt";
        Request request = manager.buildRequest(0, url, null, null, null);
        Response response = null;
        InputStream is = null;
        BufferedReader bufReader = null;
        try {
            response = manager.execute(request);
            is = response.body().byteStream(); // 接收服务端数据
            bufReader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = bufReader.readLine()) != null) { // 逐行读取文本文档信息
                Pattern p = Pattern.compile("\\d\\.\\d\\.\\d");
                Matcher matcher = p.matcher(line);
                if (matcher.find()) {
                    // 找到匹配的串，该串作为最低版本并保存
                    LocaleManager.getInstance().putString("ST_STRING_FORCE_UPGRADE_VERSION", line);
                }
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }

}
