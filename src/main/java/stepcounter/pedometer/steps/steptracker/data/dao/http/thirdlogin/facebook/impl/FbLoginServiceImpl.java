/*
 * Implements Facebook login on top of the SDK's LoginManager and AccessToken singletons, so the
 * class keeps no state of its own. A login starts from an activity or fragment, and its result
 * reaches the FacebookCallback registered on a CallbackManager through registerLoginCallback.
 * fetchUserProfile chains two asynchronous Graph API calls: requestUserProfile reads the basic
 * fields, then requestUserAvatar fetches a 350x350 picture URL for the returned id. That URL
 * overwrites the profile's picture before the caller gets the result. A failure in either request
 * ends the chain with onFailure.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.thirdlogin.facebook.impl;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.daltedex.business.bbase;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonSyntaxException;

import java.util.Arrays;

import org.json.JSONObject;

import stepcounter.pedometer.steps.steptracker.common.callback.ResultCallback;
import stepcounter.pedometer.steps.steptracker.data.dao.http.thirdlogin.facebook.FbLoginService;
import stepcounter.pedometer.steps.steptracker.data.dao.http.thirdlogin.facebook.FbUserProfile;

public class FbLoginServiceImpl implements FbLoginService {

    private static final String TAG = FbLoginServiceImpl.class.getSimpleName();

    @Override
    public void loginWithActivity(Activity activity) {
        // Asks for friends, public profile and email read permissions. The outcome is not returned
        // here; it goes to the callback registered through registerLoginCallback.
        LoginManager.getInstance().logInWithReadPermissions(activity,
                Arrays.asList("user_friends", "public_profile", "email"));
    }

    @Override
    public void loginWithFragment(Fragment fragment) {
        // Uses the same permission list as the activity variant, so a change to one list should be
        // made in both.
        LoginManager.getInstance().logInWithReadPermissions(fragment, Arrays.asList("user_friends", "public_profile", "email"));
    }

    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A cached token that has expired counts as logged out.
        return accessToken != null && !accessToken.isExpired();
    }

    @Override
    public String getToken() {
        // Returns an empty string when no token exists. Unlike isLoggedIn it does not check
        // expiry, so an expired token's string is still returned.
        return AccessToken.getCurrentAccessToken() == null ? "" : AccessToken.getCurrentAccessToken().getToken();
    }

    @Override
    public void fetchUserProfile(final ResultCallback<FbUserProfile> resultCallback) {
        // Only the inner avatar success reaches resultCallback.onSuccess. A profile failure and an
        // avatar failure both go to onFailure, so a profile that loaded is dropped if the picture
        // request fails.
        requestUserProfile(AccessToken.getCurrentAccessToken(), new ResultCallback<FbUserProfile>() {
            @Override
            public void onSuccess(final FbUserProfile facebookUserInfo) {
                bbase.logWithTag(TAG, "fb_user_id:" + facebookUserInfo.getId());
                // Reads the current token again rather than reusing an earlier one. The picture
                // URL returned here replaces the one parsed from the profile's picture field.
                requestUserAvatar(AccessToken.getCurrentAccessToken(), facebookUserInfo.getId(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String avatarUrl) {
                        facebookUserInfo.setPictureUrl(avatarUrl);
                        resultCallback.onSuccess(facebookUserInfo);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        resultCallback.onFailure(e);
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                resultCallback.onFailure(e);
            }
        });
    }


    public void requestUserProfile(AccessToken accessToken, final ResultCallback<FbUserProfile> resultCallback) {

        // The callback's object argument is only logged; the fields are read from
        // response.getJSONObject().
        GraphRequest request = GraphRequest.newMeRequest(accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // Stays empty when the response or its JSON is null, so the failure then
                        // carries an empty message.
                        String errorMessage = "";
                        if (isValidResponse(response) && response.getJSONObject() != null) {
                            try {
                                String id, pictureUrl, ageRange, birthday, email, gender
                                        , firstName, lastName, link, locale, name, timezone;
                                bbase.log("fb login: requestBaseUserInfo " + object);
                                JSONObject data = response.getJSONObject();
                                // optString yields an empty string for any field the response
                                // lacks, so absent fields never cause an exception here.
                                id = data.optString("id");
                                name = data.optString("name");
                                ageRange = data.optString("age_range");
                                birthday = data.optString("birthday");
                                email = data.optString("email");
                                gender = data.optString("gender");
                                firstName = data.optString("first_name");
                                lastName = data.optString("last_name");
                                link = data.optString("link");
                                locale = data.optString("locale");
                                timezone = data.optString("timezone");
                                pictureUrl = "";
                                // The picture URL is nested as picture.data.url; if any level is
                                // missing, pictureUrl stays empty.
                                JSONObject picture = data.optJSONObject("picture");
                                if (null != picture) {
                                    JSONObject pictureData = picture.optJSONObject("data");
                                    if (null != pictureData) {
                                        pictureUrl = pictureData.optString("url");
                                    }
                                }

                                FbUserProfile facebookUserInfo = new FbUserProfile();
                                facebookUserInfo.setId(id);
                                facebookUserInfo.setName(name);
                                facebookUserInfo.setAgeRange(ageRange);
                                facebookUserInfo.setBirthday(birthday);
                                facebookUserInfo.setEmail(email);
                                facebookUserInfo.setGender(gender);
                                facebookUserInfo.setFirstName(firstName);
                                facebookUserInfo.setLastName(lastName);
                                facebookUserInfo.setLink(link);
                                facebookUserInfo.setLocale(locale);
                                facebookUserInfo.setTimezone(timezone);
                                facebookUserInfo.setPictureUrl(pictureUrl);

                                resultCallback.onSuccess(facebookUserInfo);
                                // Returning here skips the failure call below, so the callback is
                                // not also told of a failure.
                                return;
                            } catch (JsonSyntaxException e) {
                                ThrowableExtension.printStackTrace(e);
                                errorMessage = e.getMessage();
                            }
                        }

                        resultCallback.onFailure(new Exception(errorMessage));
                    }
                });

        Bundle parameters = new Bundle();
        // The me endpoint returns only these fields, so a field dropped from this list comes back
        // as an empty string in the profile.
        parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public void requestUserAvatar(AccessToken accessToken, final String userId, final ResultCallback<String> resultCallback) {
        Bundle parameters = new Bundle();
        // With redirect off, the endpoint answers with JSON holding data.url instead of
        // redirecting to the image itself, which is what the parsing below expects.
        parameters.putBoolean("redirect", false);
        parameters.putString("height", "350");
        parameters.putString("type", "normal");
        parameters.putString("width", "350");

        new GraphRequest(accessToken,
                "/" + userId + "/picture", parameters, HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (isValidResponse(response) && response.getJSONObject() != null) {
                            bbase.log("fb login:requestUserAvatar " + response.getJSONObject().toString());

                            JSONObject data = response.getJSONObject().optJSONObject("data");
                            if (data != null) {
                                String pictureUrl = data.optString("url");
                                resultCallback.onSuccess(pictureUrl);
                                return;
                            }
                        }

                        // Any response without a data object, including a null response, fails
                        // with an empty message.
                        resultCallback.onFailure(new Exception(""));
                    }
                }).executeAsync();
    }

    @Override
    public void registerLoginCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> loginResultCallback) {
        LoginManager.getInstance().registerCallback(callbackManager, loginResultCallback);
    }

    @Override
    public void unregisterCallback(CallbackManager callbackManager) {
        LoginManager.getInstance().unregisterCallback(callbackManager);
    }

    @Override
    public void setCallbackManager(CallbackManager callbackManager) {
        // do nothing
    }

    public CallbackManager getCallbackManager() {
        // Creates a new manager on every call, so callers must keep the instance they pass to
        // registerLoginCallback and unregisterCallback.
        return CallbackManager.Factory.create();
    }

    private boolean isValidResponse(GraphResponse response) {
        // Rejects only a null response; callers also check that the response carries a JSON body.
        return response != null;
    }

}
