/*
 * Reports the user's Facebook friends to the server. requestAction first checks for a current,
 * unexpired Facebook access token, then asks FBFriendsProxy for friends and collects their ids
 * into a JSON array. It hands that array to uploadFriendIds, which posts the ids as fb_ids to
 * relationship/upload through enqueueWithListener. The upload can only follow a successful friends
 * fetch, because it is started from inside the friends callback.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.impl;

import com.daltedex.business.bbase;
import com.daltedex.colibrow.sharekits.channel.facebook.friends.FBFriendsProxy;
import com.daltedex.colibrow.sharekits.channel.facebook.friends.FacebookFriend;
import com.daltedex.colibrow.sharekits.channel.facebook.friends.FriendsCallback;
import com.facebook.AccessToken;

import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import stepcounter.pedometer.steps.steptracker.common.callback.ActionCallback;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.BaseHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.SimpleActionHttpDao;

/**
 * 上报fb 好友表信息
 */

public class RelationshipHttp extends BaseHttpDao implements SimpleActionHttpDao {
    private static final String TAG = RelationshipHttp.class.getSimpleName();

    @Override
    public String getPath() {
        return getServerUrl() + "/relationship";
    }

    @Override
    public void requestAction(final ActionCallback callback) {
        final AccessToken fbToken = AccessToken.getCurrentAccessToken();
        // Without a usable token the method only logs and returns. The callback is never called in
        // that case.
        if (null == fbToken || fbToken.isExpired()) {
            bbase.log(TAG, "fb token is expired!");
            return;
        }
        bbase.log(TAG, "start get fb friends");
        // The current token is read again here, and 25 is passed to fetchFriends as given.
        FBFriendsProxy.getInstance().fetchFriends(AccessToken.getCurrentAccessToken(), 25, new FriendsCallback() {
            @Override
            public void onSuccess(List<FacebookFriend> friendsList) {
                bbase.log(TAG, "get fb friend success");
                JSONArray jsonArray = new JSONArray();
                // Every friend's id is sent. An empty list still leads to an upload with an empty
                // fb_ids array.
                for (FacebookFriend friend : friendsList) {
                    jsonArray.put(friend.getId());
                    bbase.log(TAG, "fb_friend_id:" + friend.getId());
                }
                uploadFriendIds(callback, jsonArray);
            }

            @Override
            public void onFailure() {
                // A failed friends fetch is only logged: nothing reaches the callback and no
                // upload is made.
                bbase.log(TAG, "get fb friend fail !");
            }
        });
    }

    /**
     * The caller's ActionCallback is passed straight to enqueueWithListener, so the upload result
     * reaches it from there.
     */
    private void uploadFriendIds(final ActionCallback callback, JSONArray jsonArray) {
        final Request.Builder requestBuilder = buildAuthRequest(getPath() + "/upload", null);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fb_ids", jsonArray);

            requestBuilder.post(buildJsonBody(jsonObject.toString()));
            enqueueWithListener(requestBuilder.build(), callback);
        } catch (Exception e) {
            // Errors while building the body reach a non-null callback as an HttpFailedException.
            e.printStackTrace();
            if (null != callback) {
                callback.onFailure(new HttpFailedException(e.getMessage()));
            }
        }
    }
}
