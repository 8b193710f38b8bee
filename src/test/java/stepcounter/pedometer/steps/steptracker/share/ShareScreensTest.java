/*
 * Covers the share screens and the share kit's ShareActivity: the daily report sent to Instagram
 * and to Facebook, the badge dialog sent to Twitter and to Facebook, a Facebook invite, and a
 * channel with no app to take it. Each screen test clicks a share button, takes the intent it
 * starts for the kit, builds ShareActivity from that intent and checks the intent, result or toast
 * that follows. Images reach the kit as file-provider URIs under step_share_authority, or as a
 * file path in the Facebook params. setUp points the cache folder and the provider's cache at the
 * current test.
 */
package stepcounter.pedometer.steps.steptracker.share;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.daltedex.business.config.ServerLocatingAssist;
import com.daltedex.colibrow.sharekits.ShareActivity;
import com.daltedex.colibrow.sharekits.ShareConstants;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookInviteParam;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramParam;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Map;

import stepcounter.pedometer.steps.steptracker.PreferenceHelper;
import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.TestServer;
import stepcounter.pedometer.steps.steptracker.activity.ShareBadgeDialog;
import stepcounter.pedometer.steps.steptracker.activity.ShareDailyReportActivity;
import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;
import stepcounter.pedometer.steps.steptracker.utils.AchievementUtils;
import stepcounter.pedometer.steps.steptracker.utils.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stepcounter.pedometer.steps.steptracker.TestServer.await;

/**
 * A share screen draws its card to an image and hands it, as a content URI of the app's file
 * provider, to the chosen channel of the share kit, which sends it on to the channel's app.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {
    private Application app;
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileUtils and FileProvider resolve the cache folder once per process, while Robolectric
        // gives each test its own.
        Field cacheDir = FileUtils.class.getDeclaredField("cacheDir");
        cacheDir.setAccessible(true);
        // cacheDir is a static field, so set takes null as its target; the new path is the
        // external cache folder of this test's application.
        cacheDir.set(null, app.getExternalCacheDir().getAbsolutePath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The storage permissions are granted before any screen is built, since the card images
        // live in the external cache folder.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void dailyReportGoesToInstagramAsAnImage() {
        // A one-day steps record, passed to the report screen in the BEAN_STEPS_RECORD extra.
        StepsRecordBean record = new StepsRecordBean();
        record.setDateName("20240101");
        record.setSteps(12345);
        record.setRank(1);
        Activity report = Robolectric.buildActivity(ShareDailyReportActivity.class,
                new Intent(app, ShareDailyReportActivity.class).putExtra(AppConstants.BEAN_STEPS_RECORD, record)).setup().get();
        report.findViewById(R.id.shareInstagram).performClick();

        Intent kit = shadowOf(report).getNextStartedActivity();
        // The kit reads its channel from EXTRA_CHANNEL_TYPE and its settings from
        // EXTRA_CHANNEL_PARAMS; for the Instagram button the type must be 2, and the params carry
        // the image as a URI string.
        assertEquals(2, kit.getIntExtra(ShareConstants.EXTRA_CHANNEL_TYPE, -1));
        Uri image = Uri.parse(((InstagramParam) kit.getSerializableExtra(ShareConstants.EXTRA_CHANNEL_PARAMS)).getFileUri());
        // The authority must be the app's own file provider, so the receiving app can open the
        // image through a content URI.
        assertEquals(app.getString(R.string.step_share_authority), image.getAuthority());

        Activity share = Robolectric.buildActivity(ShareActivity.class, kit).setup().get();
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.instagram.android", send.getPackage());
        // The send intent must name the Instagram package and carry exactly the URI the screen
        // made, and ShareActivity must be finishing once it has handed the intent on.
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.isFinishing());
    }

    @Test
    public void dailyReportGoesToFacebookAsTheCardUploadedToTheServer() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        StepsRecordBean record = new StepsRecordBean();
        record.setDateName("20240101");
        record.setSteps(12345);
        Activity report = Robolectric.buildActivity(ShareDailyReportActivity.class,
                new Intent(app, ShareDailyReportActivity.class).putExtra(AppConstants.BEAN_STEPS_RECORD, record)).setup().get();
        report.findViewById(R.id.shareFacebook).performClick();
        Intent kit = shadowOf(report).getNextStartedActivity();
        Activity share = Robolectric.buildActivity(ShareActivity.class, kit).setup().get();

        // The dialog intent is awaited rather than read at once, because it starts only after the
        // link to share is known.
        Intent dialog = await(() -> shadowOf(share).getNextStartedActivity());
        String link = dialog.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params").getString("link");
        // Spaces in the link are encoded as %20 so java.net.URL can open it; the image served
        // there must match the card file from the kit's params in width and height.
        Bitmap served = BitmapFactory.decodeStream(new URL(link.replace(" ", "%20")).openStream());
        Bitmap card = BitmapFactory.decodeFile(((FacebookParam) kit.getSerializableExtra(ShareConstants.EXTRA_CHANNEL_PARAMS)).getFilePath());
        assertEquals(card.getWidth() + "x" + card.getHeight(), served.getWidth() + "x" + served.getHeight());
    }

    @Test
    public void badgeGoesToTwitterWithTheStoreLink() {
        Activity badge = Robolectric.buildActivity(ShareBadgeDialog.class, new Intent(app, ShareBadgeDialog.class)
                .putExtra("ACHIEVEMENT", AchievementUtils.getResBean("steps_per_day", 10000))).setup().get();
        badge.findViewById(R.id.shareTwitter).performClick();

        Intent kit = shadowOf(badge).getNextStartedActivity();
        // The kit intent must target ShareActivity, and building that activity from the intent
        // yields the send intent for the tweet.
        assertEquals(ShareActivity.class.getName(), kit.getComponent().getClassName());
        Intent tweet = shadowOf(Robolectric.buildActivity(ShareActivity.class, kit).setup().get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals(app.getString(R.string.step_share_authority),
                ((Uri) tweet.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // The tweet's image must come through the app's file provider, and its text must end with
        // the store link from default_gp_url.
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getString(R.string.default_gp_url)));
    }

    @Test
    public void badgeGoesToFacebookWithTheCampaignLinkWhenNoUploadServerTakesIt() throws Exception {
        PreferenceHelper.getInstance().putString(ServerLocatingAssist.KEY_SERVER_ADDRESS, "");
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        Activity badge = Robolectric.buildActivity(ShareBadgeDialog.class, new Intent(app, ShareBadgeDialog.class)
                .putExtra("ACHIEVEMENT", AchievementUtils.getResBean("steps_per_day", 10000))).setup().get();
        badge.findViewById(R.id.shareFacebook).performClick();
        Activity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(badge).getNextStartedActivity()).setup().get();
        Intent dialog = null;
        // Polled up to 1000 times, 10 ms apart, idling the main looper each time, because the
        // dialog starts only once ShareActivity has its link.
        for (int i = 0; i < 1000 && dialog == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            dialog = shadowOf(share).getNextStartedActivity();
        }
        String link = dialog.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params").getString("link");
        // The expected link is the campaign share page, whose img parameter holds the default
        // image instead of an uploaded card, followed by the title.
        assertTrue(link, link.startsWith("http://campaign.usa.api.example/share/?img=http://cdn.usa.api.example/share/default.png&title="));
    }

    @Test
    public void facebookInviteEndsWithAnErrorResultWhereInvitesCantShow() {
        // The invite goes to ShareActivity directly, with channel type 5 and a FacebookInviteParam
        // holding an app link and a preview image.
        Intent kit = new Intent(app, ShareActivity.class).putExtra(ShareConstants.EXTRA_CHANNEL_TYPE, 5)
                .putExtra(ShareConstants.EXTRA_CHANNEL_PARAMS, new FacebookInviteParam("https://fb.me/app", "https://example.org/app.png"));
        Activity share = Robolectric.buildActivity(ShareActivity.class, kit).setup().get();
        // Where invites cannot show, ShareActivity must set result code 30002 and finish.
        assertEquals(30002, shadowOf(share).getResultCode());
        assertTrue(share.isFinishing());
    }

    @Test
    public void shareWithNoAppToTakeItShowsTheMessage() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for any intent
        // that no installed activity resolves, so the Instagram send fails as it would on a device
        // without the app.
        shadowOf(app).checkActivities(true);
        Intent kit = new Intent(app, ShareActivity.class).putExtra(ShareConstants.EXTRA_CHANNEL_TYPE, 2)
                .putExtra(ShareConstants.EXTRA_CHANNEL_PARAMS, new InstagramParam("content://x/image.jpg"));
        Activity share = Robolectric.buildActivity(ShareActivity.class, kit).setup().get();
        // ShareActivity must handle that failure by showing application_is_not_found as a toast
        // and finishing.
        assertEquals(app.getString(R.string.application_is_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }
}
