/*
 * Queues events in a static list and uploads them on the main looper. a(a) sets the assist and
 * schedules the first upload, and each upload then schedules the next one after assist.d() ms. An
 * upload posts a snapshot of the list and removes that snapshot only after a success response.
 * Events recorded during a call, or sent in a failed call, stay for later tries. The uploading
 * flag allows only one call in flight at a time.
 */
package com.daltedex.usage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The usage library: keeps the recorded events and uploads them, every d() of the assist, to the
 * assist's server (POST {@value #UPLOAD_PATH}, JSON {"token", "records": [...]}). Records stay
 * until the server has taken them.
 */
public class d {
    static final String UPLOAD_PATH = "/statistic/usage";
    private static final String TAG = "Usage";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<Map<String, Object>> records = new ArrayList<>();
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    /**
     * One shared Runnable, so removeCallbacks in schedule can find the pending upload.
     */
    private static final Runnable uploadTask = d::upload;
    private static a assist;
    /**
     * On by default; while it is off, records still pile up but are not sent.
     */
    private static boolean sending = true;
    private static boolean uploading;

    /** Sets the assist and starts the uploads. */
    public static synchronized void a(a usageAssist) {
        assist = usageAssist;
        schedule(assist.d());
    }

    /** Records an event of the type. */
    public static synchronized void a(String type, String key, Map data) {
        Map<String, Object> record = new HashMap<>();
        record.put("type", type);
        record.put("key", key);
        // The data map is copied, so later changes by the caller do not touch the record; null
        // becomes an empty map.
        record.put("data", data != null ? new HashMap<Object, Object>(data) : new HashMap<>());
        record.put("time", System.currentTimeMillis());
        records.add(record);
        // Events recorded before a(a) are kept but not logged.
        if (assist != null && assist.c()) {
            Log.d(TAG, type + " " + key + " " + data);
        }
    }

    /** Turns sending on (uploads at once) or off. */
    public static synchronized void a(boolean enabled) {
        sending = enabled;
        if (assist != null) {
            assist.a(enabled);
            if (enabled) {
                // A delay of 0 runs the upload at the next turn of the main looper.
                schedule(0);
            }
        }
    }

    private static void schedule(long delay) {
        // Dropping the pending upload first keeps at most one upload queued, so each call restarts
        // the timer.
        handler.removeCallbacks(uploadTask);
        handler.postDelayed(uploadTask, delay);
    }

    private static synchronized void upload() {
        // Rescheduled first so the cycle continues after any of the early returns below.
        schedule(assist.d());
        if (!sending || uploading || records.isEmpty()) {
            return;
        }
        String token = assist.b();
        // The assist may change the state; any value other than STATE_NO_TOKEN goes on to upload.
        int action = assist.a(TextUtils.isEmpty(token) ? a.STATE_NO_TOKEN : a.STATE_READY);
        if (action == a.STATE_NO_TOKEN) {
            assist.j();
            // Replaces the d() delay set above, so the next try waits k() ms, 60000 by default.
            schedule(assist.k());
            return;
        }
        // A copy, so events added while the call runs are neither sent nor removed.
        final List<Map<String, Object>> batch = new ArrayList<>(records);
        Map<String, Object> body = new HashMap<>();
        body.put("token", token);
        body.put("records", batch);
        Request request = new Request.Builder()
                .url(serverUrl() + UPLOAD_PATH)
                .post(RequestBody.create(JSON, gson.toJson(body)))
                .build();
        // Set before the call is queued, so timer ticks during the call return early.
        uploading = true;
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closed at once, because only the status code is read.
                response.close();
                // A non-2xx status such as 500 becomes an IOException "HTTP 500", and the batch is
                // kept.
                done(response.isSuccessful() ? batch : null,
                        response.isSuccessful() ? null : new IOException("HTTP " + response.code()));
            }
        });
    }

    private static synchronized void done(List<Map<String, Object>> sent, Exception error) {
        uploading = false;
        if (sent != null) {
            // removeAll drops the sent records by equality and keeps any records added since.
            records.removeAll(sent);
        } else {
            // On failure, the records stay and are sent again on a later upload.
            assist.a("usage upload failed", error);
        }
    }

    /** scheme://host[:port] of the assist's server; a bare host is reached over https. */
    private static String serverUrl() {
        String server = assist.g();
        if (server.contains("://")) {
            Uri uri = Uri.parse(server);
            return uri.getScheme() + "://" + uri.getEncodedAuthority();
        }
        return "https://" + server + ":" + assist.f();
    }
}
