/*
 * Tests of the encourage campaign against a TestServer on which setUp publishes the walk_together
 * promotion and stores "activated" as b_token. The referrer test logs in two users, sends the
 * install-referrer broadcast naming the first, waits for the binding flag, then reopens as the
 * first user and reads the invitation list. The other tests share openCampaignPage, which hosts
 * MainFragment, waits for the campaign entry, taps it and returns the WebView of the cover screen
 * it starts.
 */
package stepcounter.pedometer.steps.steptracker.data;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.daltedex.business.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.TestServer;
import stepcounter.pedometer.steps.steptracker.activity.EncourageDetailActivity;
import stepcounter.pedometer.steps.steptracker.activity.ShowOnCoverActivity;
import stepcounter.pedometer.steps.steptracker.activity.webview.JavaScriptBridge;
import stepcounter.pedometer.steps.steptracker.common.EncourageInstallReceiver;
import stepcounter.pedometer.steps.steptracker.fragment.MainFragment;
import stepcounter.pedometer.steps.steptracker.fragment.RankFragmentTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stepcounter.pedometer.steps.steptracker.TestServer.login;
import static stepcounter.pedometer.steps.steptracker.TestServer.waitFor;

/**
 * The encourage campaign: an install referrer names the inviter, the invitee's login binds the
 * invitation in the running promotion, and the inviter's invitation page lists the invitee; the
 * home screen shows the campaign while it runs and opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class EncourageCampaignTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() {
        server.get().publishPromotion("walk_together", "https://campaign.example/walk_together");
        PreferenceHelper.getInstance().putString("b_token", "activated");
    }

    @Test
    public void invitedFriendIsListedOnTheInvitersPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first user's id is kept for the referrer; the second login makes the later user the
        // invitee.
        long ann = login("Ann").getUserInfo().getUserId();
        login("Ben");
        // The referrer is a query string carrying step_user_id with the inviter's id and
        // step_fb_id.
        new EncourageInstallReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "step_user_id=" + ann + "&step_fb_id=fb-ann"));
        // This is the app's own PreferenceHelper in the steptracker package, named in full because
        // the other one is imported.
        waitFor(() -> stepcounter.pedometer.steps.steptracker.PreferenceHelper.getInstance().getBoolean("inviter_bound", false));
        // The bridge is built with a null argument; only its promotion name is read.
        assertEquals("walk_together", new JavaScriptBridge(null).getPromotionName());
        assertEquals("https://campaign.example/walk_together", DataManager.getInstance().getPromotion().getPromotionURL());

        login("Ann");
        Activity page = Robolectric.buildActivity(EncourageDetailActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.detail_recyclerView);
        // Items load after the page's request, so waitFor polls until there are three; only the
        // child at index 1 is checked.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // A RecyclerView creates no children until it is measured and laid out; without this
        // getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        assertEquals("Ben", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name_user)).getText().toString());
    }

    @Test
    public void homeShowsTheCampaignWhileAPromotionRunsAndOpensItsPage() throws Exception {
        WebView web = openCampaignPage();
        assertEquals("https://campaign.example/walk_together", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowser() throws Exception {
        WebView web = openCampaignPage();
        // A link to another host is taken over (true returned) and handed to an ACTION_VIEW intent
        // with the same URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/x"));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/x", browser.getDataString());
    }

    private WebView openCampaignPage() throws Exception {
        // The home tab's animations repeat forever: frames run only as the clock moves on.
        ShadowChoreographer.setPaused(true);
        // The home tab binds the step service: Robolectric runs the one the manifest declares.
        System.setProperty("robolectric.bindRealServices", "true");
        login("Ann");
        // The Host activity from RankFragmentTest shows whatever fragment class the "page" extra
        // names, here MainFragment.
        Activity home = Robolectric.buildActivity(RankFragmentTest.Host.class,
                new Intent().putExtra("page", MainFragment.class.getName())).setup().get();
        waitFor(() -> home.findViewById(R.id.encourage_home_view).getVisibility() == View.VISIBLE);

        while (shadowOf(home).getNextStartedActivity() != null) ;
        home.findViewById(R.id.encourage_enter_rl).performClick();
        Intent cover = shadowOf(home).getNextStartedActivity();
        assertEquals(ShowOnCoverActivity.class.getName(), cover.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(ShowOnCoverActivity.class, cover).setup().get();
        // The WebView is the first child of web_view_container on the cover screen.
        return (WebView) ((ViewGroup) page.findViewById(R.id.web_view_container)).getChildAt(0);
    }
}
