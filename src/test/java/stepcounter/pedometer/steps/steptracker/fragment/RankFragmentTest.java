/*
 * Fills the server replacement with users and today's records through walk, then hosts one ranking
 * page in Host and polls with waitFor until the asynchronous fetch has filled the list. Each walk
 * logs in, so the last walker is the user the page treats as me. The helpers read rows by view id
 * and tolerate missing views, which lets the waitFor conditions be checked before the rows exist.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.TestServer;
import stepcounter.pedometer.steps.steptracker.TestServer.Answer;
import stepcounter.pedometer.steps.steptracker.activity.ShareAppActivity;
import stepcounter.pedometer.steps.steptracker.data.dao.http.HttpApiFactory;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.NewStepsRecordParam;
import stepcounter.pedometer.steps.steptracker.widget.view.RankingItemView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stepcounter.pedometer.steps.steptracker.TestServer.login;
import static stepcounter.pedometer.steps.steptracker.TestServer.waitFor;

/**
 * The ranking tab against the server replacement, filled with users and records through the app's
 * own calls; the user logged in last is "me".
 */
@RunWith(RobolectricTestRunner.class)
public class RankFragmentTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() {
        // The tests count exact rows and places, so they rely on fresh() leaving none of the other
        // tests' users or records.
        server.fresh();
    }

    @Test
    public void theCountryPageListsTheDayByStepsWithMyRowOnTop() throws Exception {
        walk("Bob", "en_US", 12000);
        walk("Ann", "en_US", 8000);
        walk("Me", "en_US", 10000);
        Activity host = show(RankFragment.class);
        RecyclerView list = host.findViewById(R.id.rv_country_ranking);
        // Waits for both the three ranked rows and my own row at position 0.
        waitFor(() -> names(list).size() == 3 && "Me".equals(text(list.getChildAt(0), R.id.tv_name_ranking)));

        // My row at position 0 is not a RankingItemView, so names skips it; the ranked rows follow
        // steps downward: Bob 12000, Me 10000, Ann 8000.
        assertEquals(Arrays.asList("Bob", "Me", "Ann"), names(list));
        // One user walked more than me, so my place is 2.
        assertEquals("2", text(list.getChildAt(0), R.id.tv_place_ranking));
        list.getChildAt(0).performClick();
        assertTrue(shadowOf(host).getNextStartedActivity().getComponent().getClassName().endsWith("HistoryActivity"));
    }

    @Test
    public void myRankIsFetchedAgainOnceMyLocaleIsSetToThisCountry() throws Exception {
        walk("Bob", "en_US", 12000);
        // Me is saved with fr_FR while Bob keeps en_US; the test still expects my row to show
        // place 2, behind Bob's 12000.
        walk("Me", "fr_FR", 10000);
        Activity host = show(RankFragment.class);
        RecyclerView list = host.findViewById(R.id.rv_country_ranking);
        waitFor(() -> "Me".equals(text(list.getChildAt(0), R.id.tv_name_ranking)));

        assertEquals("2", text(list.getChildAt(0), R.id.tv_place_ranking));
    }

    @Test
    public void theFriendsPageListsTheDayByStepsWithMyPlace() throws Exception {
        walk("Bob", "en_US", 12000);
        walk("Ann", "fr_FR", 8000);
        walk("Me", "en_US", 10000);
        Activity host = show(RankFragment.class);
        ((ViewPager) host.findViewById(R.id.rank_container)).setCurrentItem(1);
        // Page 1 of the pager, selected just above, holds rv_ranking, the friends list.
        RecyclerView list = host.findViewById(R.id.rv_ranking);
        waitFor(() -> names(list).size() == 3);

        // Unlike the country page, Ann's fr_FR locale does not keep her off this list.
        assertEquals(Arrays.asList("Bob", "Me", "Ann"), names(list));
        assertEquals("No.2", text(list.getChildAt(0), R.id.tv_me_placing));
        // My steps are shown with a grouping separator: 10000 becomes 10,000.
        assertEquals("10,000", text(list.getChildAt(0), R.id.tv_me_step_count));
        host.findViewById(R.id.ll_invite_my_friends).performClick();
        assertEquals(ShareAppActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutThePagesOfferLogin() {
        Activity host = show(RankFragment.class);
        RecyclerView country = host.findViewById(R.id.rv_country_ranking);
        // With no login, the first row of the country list is the no-data row, and clicking it,
        // like clicking the invite button below, starts the Facebook login for a result.
        assertEquals(View.VISIBLE, country.getChildAt(0).findViewById(R.id.rank_no_me_data).getVisibility());
        country.getChildAt(0).performClick();
        assertFacebookLoginStarted(host);

        assertEquals(host.getString(R.string.rank_logout_tips), text(host.getWindow().getDecorView(), R.id.tv_rank_invite_tips));
        host.findViewById(R.id.ll_invite_my_friends).performClick();
        assertFacebookLoginStarted(host);
    }

    @Test
    public void aFailedFetchShowsTheMessage() throws Exception {
        walk("Me", "en_US", 10000);
        // Stopping the server after the login makes the page's fetch fail.
        server.get().stop();
        Activity host = show(CountryRankingFragment.class);
        // Waits for two toasts, then checks that the latest one is the network failure message.
        waitFor(() -> ShadowToast.shownToastCount() == 2);

        assertEquals(host.getString(R.string.common_loading_failed_check_network_try_later), ShadowToast.getTextOfLatestToast());
    }

    /** Logs the user in at the server and stores today's steps there, both through the app's calls. */
    private static void walk(String name, String locale, int steps) throws Exception {
        login(name, locale);
        Answer<Object> done = new Answer<>();
        // Distance, duration and energy are 0 and the target is 10000; the date is today in
        // yyyyMMdd, like the dates in the other record calls.
        HttpApiFactory.getStepsRecordDao().createStepsRecord(new NewStepsRecordParam(
                new SimpleDateFormat("yyyyMMdd").format(new Date()), steps, 0, 0, 0, 10000), done);
        assertEquals("ok", done.get());
    }

    private static Activity show(Class<? extends Fragment> page) {
        Activity host = Robolectric.buildActivity(Host.class, new Intent().putExtra("page", page.getName())).setup().get();
        // Runs what the page posted to the main looper while being created, before the test looks
        // at it.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only RankingItemView children count, which keeps my own top row and any other row
            // types out of the names.
            if (list.getChildAt(i) instanceof RankingItemView) {
                names.add(text(list.getChildAt(i), R.id.tv_name_ranking));
            }
        }
        return names;
    }

    private static String text(View parent, int id) {
        // Returns null instead of throwing when the row or the view is missing, since waitFor
        // polls before the list is filled.
        TextView view = parent == null ? null : parent.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static void assertFacebookLoginStarted(Activity host) {
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** Shows one page as the main screen shows its tabs. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the page's views are inflated against the
            // app theme.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            // commitNow attaches the fragment before onCreate returns, so its views exist as soon
            // as setup finishes; the page class comes from the intent's page extra.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, Fragment.instantiate(this, getIntent().getStringExtra("page"))).commitNow();
        }
    }
}
