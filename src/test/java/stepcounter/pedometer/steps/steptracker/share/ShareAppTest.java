/*
 * Logs a user in on the test server, opens ShareAppActivity and checks both of its share paths.
 * The text share is retried until the chooser's inner intent carries a link on the test server's
 * "/s/" path. The Facebook button must hand the share kit a campaign link that carries the user's
 * uid and a title, and the kit's ShareActivity must pass that same link to the Facebook SDK's
 * dialog activity.
 */
package stepcounter.pedometer.steps.steptracker.share;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.daltedex.colibrow.sharekits.ShareActivity;
import com.daltedex.colibrow.sharekits.ShareConstants;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.facebook.FacebookActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.TestServer;
import stepcounter.pedometer.steps.steptracker.activity.ShareAppActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stepcounter.pedometer.steps.steptracker.TestServer.login;

/**
 * The share-app screen builds the user's share link, has the link shortener shorten it, shares
 * the short link as text and the full link (with the experiment keys after the uid) as a Facebook
 * link post.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void shortLinkIsSharedAsTextAndTheShareLinkAsAFacebookPost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The uid from the login is what the Facebook link must carry after "uid=".
        long userId = login("Ann").getUserInfo().getUserId();
        Activity screen = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
        Intent text = null;
        // Up to 400 tries, 10 ms apart: each one idles the main looper, clicks the text share and
        // takes the chooser it started; the loop ends once the shared text points at the server's
        // short-link path.
        for (int i = 0; i < 400 && text == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            screen.findViewById(R.id.shareOthers).performClick();
            Intent chooser = shadowOf(app).getNextStartedActivity();
            // The chooser wraps the real send intent in EXTRA_INTENT, and the text to share is
            // that inner intent's EXTRA_TEXT.
            String shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
            text = shared.contains(server.get().getBaseUrl() + "/s/") ? chooser : null;
        }
        assertTrue(text != null);

        screen.findViewById(R.id.shareFacebook).performClick();
        Intent kit = shadowOf(screen).getNextStartedActivity();
        assertEquals(6, kit.getIntExtra(ShareConstants.EXTRA_CHANNEL_TYPE, -1));
        String link = ((FacebookParam) kit.getSerializableExtra(ShareConstants.EXTRA_CHANNEL_PARAMS)).getLinkUrl();
        assertTrue(link, link.startsWith("http://campaign.") && link.contains("/share/?local=en-us&uid=" + userId + "&")
                && link.contains("&title="));
        // Both permissions are granted before ShareActivity is built, so it runs with network and
        // storage access in place.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity share = Robolectric.buildActivity(ShareActivity.class, kit).setup().get();
        Intent dialog = shadowOf(share).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), dialog.getComponent().getClassName());
        // The link is read from the bundle the SDK packs under METHOD_ARGS and "params", and it
        // must equal the one the screen gave the kit.
        assertEquals(link, dialog.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params").getString("link"));
    }
}
