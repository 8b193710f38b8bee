package stepcounter.pedometer.steps.steptracker.share;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.daltedex.business.config.ServerLocatingAssist;
import com.daltedex.business.utils.PreferenceHelper;
import com.daltedex.colibrow.sharekits.ShareActivity;
import com.daltedex.colibrow.sharekits.ShareConstants;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.facebook.FacebookActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.activity.ShareAppActivity;
import stepcounter.pedometer.steps.steptracker.common.callback.ResultCallback;
import stepcounter.pedometer.steps.steptracker.data.bean.LoginUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.data.dao.http.thirdlogin.facebook.FbUserProfile;
import stepcounter.server.StepServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share-app screen builds the user's share link, has the link shortener shorten it, shares
 * the short link as text and the full link (with the experiment keys after the uid) as a Facebook
 * link post.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {
    private StepServer server;

    @Before
    public void setUp() throws Exception {
        server = new StepServer("127.0.0.1", 0).start();
        PreferenceHelper.getInstance().putString(ServerLocatingAssist.KEY_SERVER_ADDRESS, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void shortLinkIsSharedAsTextAndTheShareLinkAsAFacebookPost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<LoginUserInfo> login = new AtomicReference<>();
        UserManager.getInstance().loginWithFacebook("token-Ann", new FbUserProfile(), new ResultCallback<LoginUserInfo>() {
            @Override
            public void onSuccess(LoginUserInfo data) {
                login.set(data);
            }

            @Override
            public void onFailure(Exception exception) {
            }
        });
        for (int i = 0; i < 400 && login.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        long userId = login.get().getUserInfo().getUserId();
        Activity screen = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
        Intent text = null;
        for (int i = 0; i < 400 && text == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            screen.findViewById(R.id.shareOthers).performClick();
            Intent chooser = shadowOf(app).getNextStartedActivity();
            String shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
            text = shared.contains(server.getBaseUrl() + "/s/") ? chooser : null;
        }
        assertTrue(text != null);

        screen.findViewById(R.id.shareFacebook).performClick();
        Intent kit = shadowOf(screen).getNextStartedActivity();
        assertEquals(6, kit.getIntExtra(ShareConstants.EXTRA_CHANNEL_TYPE, -1));
        String link = ((FacebookParam) kit.getSerializableExtra(ShareConstants.EXTRA_CHANNEL_PARAMS)).getLinkUrl();
        assertTrue(link, link.startsWith("http://campaign.") && link.contains("/share/?local=en-us&uid=" + userId + "&")
                && link.contains("&title="));
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity share = Robolectric.buildActivity(ShareActivity.class, kit).setup().get();
        Intent dialog = shadowOf(share).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(link, dialog.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params").getString("link"));
    }
}
