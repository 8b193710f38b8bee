/*
 * upload decodes the file, re-encodes it as WEBP at quality 80, and posts the bytes with the token
 * sent as an auth_token cookie. Statistics on image size, network type and duration are gathered
 * along the way. They are recorded only on success, on the main thread, just before the listener
 * hears of it. A missing or undecodable image is reported synchronously on the caller's thread.
 */
package com.daltedex.colibrow.sharekits.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daltedex.business.config.ServerLocatingAssist;
import com.daltedex.business.utils.NetworkConfig;
import com.daltedex.business.utils.PreferenceHelper;
import com.daltedex.colibrow.sharekits.DataCollectManager;
import com.daltedex.colibrow.sharekits.ShareConstants;
import com.daltedex.colibrow.sharekits.daltedex.ServerRegionUtils;
import com.daltedex.colibrow.sharekits.httputils.HttpCmd;
import com.daltedex.colibrow.sharekits.pattern.PairListener;
import com.daltedex.colibrow.sharekits.pattern.ResultCodes;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a share image, as WEBP, to the share server of the user's region (or, when the app's
 * server-address setting is set, to the server it names, as the SDK's own calls). The answer's
 * share_url (the image's share page) comes to onSuccess with the token; any failure to onError.
 * Both arrive on the main thread.
 */
public class ImageUploader {
    /**
     * Shared by every upload so connections and threads are pooled. The timeouts bound each
     * connect and each read, not the whole call.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    /**
     * OkHttp runs its callbacks on its own threads, so results are posted back to the main looper.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void upload(Context context, String filePath, final String token, final PairListener<String, String> listener) {
        // decodeFile returns null for a missing or unreadable file, so that case and a null path
        // both become CODE_IO_ERROR.
        Bitmap bitmap = filePath == null ? null : BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            listener.onError(ResultCodes.CODE_IO_ERROR, new FileNotFoundException("no image at " + filePath));
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP, 80, out);
        final byte[] image = out.toByteArray();
        HttpUrl url = !TextUtils.isEmpty(PreferenceHelper.getInstance().getString(ServerLocatingAssist.KEY_SERVER_ADDRESS, null))
                ? HttpUrl.parse(NetworkConfig.getUrlPrefix() + NetworkConfig.getHost() + HttpCmd.UPLOAD_IMAGE.getPrefix(ServerRegionUtils.getRegion(context)))
                : HttpUrl.parse("http://" + ServerRegionUtils.getServerUrlForCmd(context, HttpCmd.UPLOAD_IMAGE))
                .newBuilder().port(ServerRegionUtils.getServerPort(context)).build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Cookie", "auth_token=" + token)
                .post(RequestBody.create(ShareConstants.WEBP_MEDIA_TYPE, image))
                .build();
        final Map<String, Object> stats = new HashMap<>();
        // The size is the compressed WEBP byte count that is actually sent.
        stats.put(ShareConstants.EVENT_UPLOAD_BITMAP_SIZE, image.length);
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        stats.put(ShareConstants.EVENT_UPLOAD_IS_WIFI, network != null && network.getType() == ConnectivityManager.TYPE_WIFI);
        stats.put(ShareConstants.EVENT_UPLOAD_IS_MOBILE, network != null && network.getType() == ConnectivityManager.TYPE_MOBILE);
        // Wall-clock start. The recorded time covers queueing, transfer and JSON parsing, measured
        // on the OkHttp thread.
        final long start = System.currentTimeMillis();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(ResultCodes.CODE_NETWORK_ERROR, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A status other than 200, a missing body, unparsable JSON or a missing
                    // share_url all land in the catch as CODE_SERVER_ERROR.
                    if (response.code() != 200 || response.body() == null) {
                        throw new IOException("upload answered " + response.code());
                    }
                    final String link = new JSONObject(response.body().string()).getString("share_url");
                    stats.put(ShareConstants.EVENT_UPLOAD_BITMAP_TIME, System.currentTimeMillis() - start);
                    // Recording and onSuccess run in one main-thread task, so the record always
                    // comes before the listener is called.
                    mainHandler.post(() -> {
                        DataCollectManager.getInstance().getDataCollector().record(ShareConstants.EVENT_SHARE_UPLOAD_BITMAP, stats);
                        listener.onSuccess(link, token);
                    });
                } catch (Exception e) {
                    fail(ResultCodes.CODE_SERVER_ERROR, e);
                }
            }

            // Both network and server failures go to the main thread, and neither records
            // statistics.
            private void fail(int code, Exception e) {
                mainHandler.post(() -> listener.onError(code, e));
            }
        });
    }
}
