/*
 * Turns Firebase data messages into system notifications, and clicks on them back into actions.
 * showNotification copies the message data into the app's launch intent as extras, lets the
 * registered NotificationListener wrap that intent, downloads optional images and posts the
 * notification under a fresh id. handleIntent later reads the url, play, view and deep_link extras
 * from the clicked intent and acts on each. Static fields hold the small icon chosen by the push
 * manager, the last downloaded bitmaps kept for recycleBitmaps, and the ids already handed out.
 */
package com.daltedex.business.func.firebase.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.dynamiclink.DeepLinkRouter;
import com.daltedex.business.utils.MarketUtils;
import com.daltedex.business.utils.NotificationChannelHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

public class PushNotifier {

    /**
     * While it is 0, the first shown notification resolves the icon from manifest metadata,
     * falling back to the app icon, and caches the result here.
     */
    public static int notificationIconRes;
    public static final String FIREBASE_TOKEN_KEY = "firebase_token";

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String KEY_URL = "url";
    private static final String KEY_VIEW = "view";
    private static final String KEY_DEEP_LINK = "deep_link";
    private static final String KEY_NOT_SHOW_ALIVE = "not_show_alive";
    private static final String KEY_LARGE_IMAGE = "large_image";
    private static final String KEY_LARGE_ICON = "large_icon";
    private static final String KEY_PLAY = "play";
    private static final String KEY_SMALL_ICON = "small_icon";
    private static final int REQUEST_CODE = 291;

    /**
     * Hold the most recent downloads so recycleBitmaps can free them; each showNotification
     * overwrites them.
     */
    private static Bitmap largeImageBitmap;
    private static Bitmap largeIconBitmap;

    public static final String TAG = PushNotifier.class.getSimpleName();
    /**
     * Ids handed out during this process; entries are never removed, so every notification gets a
     * different id.
     */
    private static ArrayList<Integer> usedNotificationIds = new ArrayList<Integer>();


    /**
     * Every non-empty action runs, in the order url, play, view, deep link. The `|| result` form
     * keeps an earlier true when a later action fails, so the method returns true if any action
     * succeeded.
     */
    public static boolean handleIntent(Context context, Intent intent) {
        boolean result = false;
        if (intent != null) {
            bbase.logMessage("handle intent ");
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String url = "";
                // Each extra is read in its own try, so a failure on one key still lets the others
                // run.
                try {
                    url = extras.getString(KEY_URL);
                    Log.d(TAG, "url: " + url);
                    extras.remove(KEY_URL);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                String play = "";
                try {
                    play = extras.getString(KEY_PLAY);
                    extras.remove(KEY_PLAY);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                String view = "";
                try {
                    view = extras.getString(KEY_VIEW);
                    extras.remove(KEY_VIEW);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                String deepLink = "";
                try {
                    deepLink = extras.getString(KEY_DEEP_LINK);
                    extras.remove(KEY_DEEP_LINK);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                // openWebUrl always returns true, even when opening fails, so a non-empty url
                // alone makes the result true.
                if (!TextUtils.isEmpty(url)) {
                    result = openWebUrl(url);
                }

                if (!TextUtils.isEmpty(play)) {
                    result = openPlayStore(context, play) || result;
                }

                if (!TextUtils.isEmpty(view)) {
                    result = startViewIntent(context, view) || result;
                }

                if (!TextUtils.isEmpty(deepLink)) {
                    result = openDeepLink(context, deepLink) || result;
                }

                // Flushes usage events whenever the intent has extras, even if no action ran.
                bbase.usage().flush();
            }

        }
        return result;
    }

    private static boolean openDeepLink(Context context, String deeplink) {
        // Reports success without checking the routing outcome.
        new DeepLinkRouter().route(context, Uri.parse(deeplink));
        return true;
    }

    // Tries the first ",,,"-separated uri, falls back to the second one
    private static boolean startViewIntent(Context context, String views) {
        boolean result = true;
        String[] viewsArray = views.split(",,,");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(viewsArray[0]));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (Exception e) {

            if (viewsArray.length > 1) {
                intent.setData(Uri.parse(viewsArray[1]));
            }
            try {
                context.startActivity(intent);
            } catch (Exception e1) {
                ThrowableExtension.printStackTrace(e1);
                ThrowableExtension.printStackTrace(e);
                result = false;
            }
        }
        return result;
    }

    /**
     * Records the usage event before opening; returns false only when MarketUtils throws, and that
     * exception is swallowed.
     */
    private static boolean openPlayStore(Context context, String playStoreId) {
        boolean result = false;
        try {
            bbase.usage().record("/B/FP_OPEN_PLAY");
            MarketUtils.openMarket(context, playStoreId);
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * show notification.
     *
     * @param context the {@link Context}
     * @param message the {@link RemoteMessage}
     */
    public static void showNotification(Context context, RemoteMessage message) {
        RemoteMessage.Notification notification;
        String bigImage = null;
        String bigIcon = null;
        String title = null;
        String body = null;
        if (message != null) {
            bbase.log(TAG, "handleMessage");
            Map<String, String> data = message.getData();
            // Any non-empty not_show_alive value suppresses the notification and records only an
            // interception event.
            if (data != null && !TextUtils.isEmpty(data.get(KEY_NOT_SHOW_ALIVE))) {
                bbase.usage().record("/B/FP_INTERCEPT_NOTI");
                return;
            }
            PackageManager packageManager = context.getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());

            if (launchIntent != null) {
                // NEW_TASK plus CLEAR_TASK restarts the app's task at its launcher activity. Every
                // data entry becomes a string extra, which handleIntent reads back on click.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if (data != null && data.size() != 0) {
                    for (Map.Entry<String, String> entry : data.entrySet()) {
                        launchIntent.putExtra(entry.getKey(), entry.getValue());
                    }
                }
                Intent firebaseIntent;
                if (bbase.push().getHandler() != null) {
                    firebaseIntent = bbase.push().getHandler().wrapLaunchIntent(launchIntent);
                } else {
                    firebaseIntent = launchIntent;
                }

                // The same id serves as the PendingIntent request code and the notification id, so
                // pending intents of different notifications don't replace each other.
                // FLAG_ONE_SHOT lets each one fire once.
                int id = generateNotificationId();
                PendingIntent pendingIntent = PendingIntent.getActivity(context, id, firebaseIntent, PendingIntent.FLAG_ONE_SHOT);

                if (data != null) {
                    bigImage = data.get(KEY_LARGE_IMAGE);
                    bigIcon = data.get(KEY_LARGE_ICON);
                    title = data.get("bb_title");
                    body = data.get("bb_body");
                }
                // When a notification payload is present, it replaces the title and body from the
                // data map, even if its own values are null.
                notification = message.getNotification();
                if (notification != null) {
                    title = notification.getTitle();
                    body = notification.getBody();
                }
                // Nothing is shown when both the title and the body are empty; otherwise a missing
                // one becomes an empty string.
                if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(body)) {

                    Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    if (TextUtils.isEmpty(title)) {
                        title = "";
                    }

                    if (TextUtils.isEmpty(body)) {
                        body = "";
                    }

                    int icon = -1;
                    int color = -1;
                    ApplicationInfo ai;
                    try {
                        ai = bbase.getContext().getPackageManager().getApplicationInfo(bbase.getContext().getPackageName(), PackageManager.GET_META_DATA);
                        if (ai != null && ai.metaData != null) {
                            // Example: with no icon set and no default_notification_icon metadata,
                            // getInt gives 0, so the app icon is used and cached for later
                            // notifications.
                            if (notificationIconRes == 0) {
                                icon = ai.metaData.getInt("com.google.firebase.messaging.default_notification_icon");
                                if (icon == 0) {
                                    icon = ai.icon;
                                }
                                notificationIconRes = icon;
                            }
                            color = ai.metaData.getInt("com.google.firebase.messaging.default_notification_color");
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(bbase.getContext(), NotificationChannelHelper.getChannelId());

                    // downloadBitmap makes a blocking network call. On the main thread the
                    // platform throws, the exception is caught, null is returned and the icon is
                    // left unset.
                    if (bigIcon != null) {
                        largeIconBitmap = downloadBitmap(bigIcon);
                        if (largeIconBitmap != null) {
                            notificationBuilder.setLargeIcon(largeIconBitmap);
                        }
                    }

                    if (bigImage != null) {
                        largeImageBitmap = downloadBitmap(bigImage);
                        if (largeImageBitmap != null) {
                            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                                    .bigPicture(largeImageBitmap));
                        }
                    }
                    // color stays -1 only when no metadata could be read; then no accent color is
                    // set.
                    if (color != -1) {
                        try {
                            notificationBuilder.setColor(ContextCompat.getColor(context, color));
                        } catch (Resources.NotFoundException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    Notification notificationCompat = notificationBuilder.setContentTitle(title)
                            .setContentText(body)
                            .setContentIntent(pendingIntent)
                            .setSound(defaultSound)
                            .setSmallIcon(notificationIconRes)
                            .setAutoCancel(true)
                            .build();

                    // The text "null" is sent only when data is null; a missing bbase_mark key
                    // sends a real null.
                    String bbaseMark = "null";
                    if (data != null) {
                        bbaseMark = data.get("bbase_mark");
                    }
                    bbase.usage().recordData("/B/FIREBASE_NOTIFICATION_SHOW_FOREGROUND", bbaseMark);
                    // The listener hears about the notification before it is posted, and only when
                    // data exists.
                    if (data != null && bbase.push().getHandler() != null) {
                        bbase.push().getHandler().onNotificationShown(data);
                    }
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        // Exceptions from notify are printed rather than rethrown, so the usage
                        // flush below still runs.
                        try {
                            notificationManager.notify(id, notificationCompat);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    bbase.usage().flush();
                }
            }
        }
    }

    /**
     * Example: the first call returns 0. Later calls draw random values from 0 to 9999 until they
     * find one not yet in the list.
     */
    private static int generateNotificationId() {
        int id;
        Random random = new Random();
        id = 0;
        while (usedNotificationIds.contains(id)) {
            id = random.nextInt(10000);
        }
        usedNotificationIds.add(id);
        return id;
    }

    private static boolean openWebUrl(String url) {
        bbase.log(TAG, "open url" + url);
        try {
            bbase.browser().openUrl(url);
            bbase.usage().record("/B/FP_SHOW_URL");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return true;
    }

    /**
     * Returns null on any failure, such as a malformed URL, a connection error or a stream
     * BitmapFactory cannot decode.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL urlConnection = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlConnection.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return bitmap;
    }

    /**
     * Frees the last downloaded bitmaps. Any exception is swallowed, including one caused by a
     * bitmap that was never downloaded. If the first check throws, the second bitmap is skipped.
     */
    public static void recycleBitmaps() {
        try {
            if (!largeImageBitmap.isRecycled()) {
                largeImageBitmap.recycle();
            }

            if (!largeIconBitmap.isRecycled()) {
                largeIconBitmap.recycle();
            }
        } catch (Exception e) {

        }
    }
}
