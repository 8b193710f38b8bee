/*
 * Runs the login dialog end to end under Robolectric, answering Facebook's and Google's sign-in
 * screens by hand and shadowing their profile and token calls. A test clicks a login button, which
 * starts the provider's screen for a result. answerFacebook, or a direct receiveResult, then
 * returns what that screen would, and the app's login continues against the TestServer rule.
 * GraphAnswers serves the Facebook profile reads and GoogleTokens the Google token, so neither
 * real service is contacted. The checks cover the managers' logged-in state, the stored user name,
 * the toast, the progress dialog and whether the dialog finishes.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.TestServer;
import stepcounter.pedometer.steps.steptracker.TestServer.Answer;
import stepcounter.pedometer.steps.steptracker.activity.LoginDialogActivity;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.data.dao.login.LoginInfoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stepcounter.pedometer.steps.steptracker.TestServer.waitFor;

/**
 * Login through the app's login dialog: the sign-in provider's answer is handed to the app the way
 * the Facebook SDK's own screen hands it back; the rest runs against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LoginBaseFragmentTest.GraphAnswers.class, LoginBaseFragmentTest.GoogleTokens.class},
        instrumentedPackages = {"com.facebook", "com.google.android.gms.auth"})
public class LoginBaseFragmentTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() {
        // Starts every test from a fresh server, so a login made in one test does not carry into
        // the next.
        server.fresh();
    }

    @Test
    public void aFacebookAnswerLogsTheUserInAtTheServer() throws Exception {
        Activity dialog = Robolectric.buildActivity(LoginDialogActivity.class).setup().get();
        dialog.findViewById(R.id.login_btn).performClick();
        // The token carries user id 42, which the me profile from GraphAnswers matches; the name
        // in that profile, Ann Lee, is what the app then stores.
        answerFacebook(dialog, "createTokenResult", facebookToken());

        // waitFor polls until the dialog starts finishing, which the test treats as the end of the
        // login before checking its results.
        waitFor(() -> dialog.isFinishing());
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("Ann Lee", LoginInfoManager.getInstance().getLoginUserInfo().getUserInfo().getName());
        assertEquals(dialog.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGoogleAnswerLogsTheUserInAtTheServer() throws Exception {
        // This test opens the dialog as a new-user login and presses login_in_btn, which starts
        // Google's sign-in screen instead of Facebook's.
        Activity dialog = Robolectric.buildActivity(LoginDialogActivity.class, new Intent()
                .putExtra(LoginDialogActivity.TYPE_EXTRA_KEY, LoginDialogActivity.TYPE_NEW_USER_LOGIN)).setup().get();
        dialog.findViewById(R.id.login_in_btn).performClick();
        // What Google's SignInHubActivity hands back for the chosen account.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"7\",\"email\":\"bo@example.org\",\"displayName\":"
                + "\"Bo Li\",\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"7\",\"grantedScopes\":[\"email\"]}");
        // The result is returned against the same intent the app started, so the app receives it
        // as the answer to its own request; the status marks success.
        shadowOf(dialog).receiveResult(shadowOf(dialog).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));

        waitFor(() -> dialog.isFinishing());
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("Bo Li", LoginInfoManager.getInstance().getLoginUserInfo().getUserInfo().getName());
        // The login shows a ProgressDialog while it talks to the server; the latest dialog must be
        // that one, and it must be dismissed by the end.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
    }

    @Test
    public void aFailedFacebookLoginShowsTheMessageAndLeavesTheUserLoggedOut() throws Exception {
        Activity dialog = Robolectric.buildActivity(LoginDialogActivity.class).setup().get();
        dialog.findViewById(R.id.login_btn).performClick();
        // createErrorResult takes the request, an error type and a message, three parameters in
        // all, so answerFacebook picks the factory with that count.
        answerFacebook(dialog, "createErrorResult", "access_denied", "The user denied the app");
        // No finishing dialog is awaited here, so the main looper is drained to run the posted
        // failure handling before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(dialog.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLoggedIn());
        // After a failure the dialog stays open rather than finishing.
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void logoutDropsTheUser() throws Exception {
        Activity dialog = Robolectric.buildActivity(LoginDialogActivity.class).setup().get();
        dialog.findViewById(R.id.login_btn).performClick();
        answerFacebook(dialog, "createTokenResult", facebookToken());
        // Only the logged-in state is awaited, because this test needs a user to log out, not the
        // dialog's end.
        waitFor(() -> UserManager.getInstance().isLoggedIn());

        Answer<Object> done = new Answer<>();
        UserManager.getInstance().logout(done);
        // The logout callback must report ok before the state checks run.
        assertEquals("ok", done.get());
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertNull(LoginInfoManager.getInstance().getLoginUserInfo());
        // Logout also clears the Facebook SDK's current token, not only the app's own user
        // records.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    // The permissions include email and user_friends besides the public profile; the remaining
    // constructor arguments are left null.
    static AccessToken facebookToken() {
        return new AccessToken("fb-token", FacebookSdk.getApplicationId(), "42",
                Arrays.asList("public_profile", "email", "user_friends"), null, null, null, null, null);
    }

    /** Hands back the Facebook login the app started, as the SDK's FacebookActivity does. */
    static void answerFacebook(Activity activity, String result, Object... args) throws Exception {
        // The next activity the app started for a result must be Facebook's screen, and the same
        // intent is used to deliver the answer.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        // The login request the SDK packed into the intent is passed back, because each factory
        // picked below takes it as its first argument.
        Object request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Object[] all = new Object[args.length + 1];
        all[0] = request;
        System.arraycopy(args, 0, all, 1, args.length);
        // Finds the named static factory on the SDK's LoginClient$Result by name and by a
        // parameter count one greater than args; if none matches, no result is delivered.
        for (Method m : Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethods()) {
            if (m.getName().equals(result) && m.getParameterCount() == all.length) {
                // The factories are not public, so access is opened before invoke, and the static
                // call passes null as its receiver.
                m.setAccessible(true);
                Parcelable answer = (Parcelable) m.invoke(null, all);
                shadowOf(activity).receiveResult(login, Activity.RESULT_OK,
                        new Intent().putExtra("com.facebook.LoginFragment:Result", answer));
            }
        }
    }

    /** The device's Google token service, as far as the login asks it: a token for the account. */
    @Implements(GoogleAuthUtil.class)
    public static class GoogleTokens {
        @Implementation
        protected static String getToken(Context context, Account account, String scope) {
            return "google-token-" + account.name;
        }
    }

    /** Facebook's Graph API, as far as the login reads it: the user's profile and picture. */
    @Implements(GraphRequest.class)
    public static class GraphAnswers {
        @Implementation
        protected static HttpURLConnection toHttpConnection(GraphRequestBatch requests) throws Exception {
            // Only the first request in a batch is read, so its Graph path alone decides the
            // reply.
            String path = requests.get(0).getGraphPath();
            // The me path gets the profile whose id 42 matches facebookToken, a path ending in
            // /picture gets a picture URL, and any other path gets an empty JSON object.
            String body = "me".equals(path)
                    ? "{\"id\":\"42\",\"name\":\"Ann Lee\",\"email\":\"ann@example.org\",\"locale\":\"en_US\"}"
                    : path.endsWith("/picture") ? "{\"data\":{\"url\":\"https://example.org/ann.png\"}}" : "{}";
            // The connection only carries the body: it reports 200, hands out the body as bytes,
            // and does nothing on connect or disconnect, so nothing goes over the network.
            return new HttpURLConnection(new URL("https://graph.facebook.com/" + path)) {
                @Override
                public int getResponseCode() {
                    return 200;
                }

                @Override
                public InputStream getInputStream() {
                    return new ByteArrayInputStream(body.getBytes());
                }

                @Override
                public void connect() {
                }

                @Override
                public void disconnect() {
                }

                @Override
                public boolean usingProxy() {
                    return false;
                }
            };
        }
    }
}
