/*
 * A process-wide singleton that issues one asynchronous Graph request per fetchFriends call. Each
 * returned user object becomes a FacebookFriend that holds only its id. Every kind of failure
 * reaches onFailure with no detail.
 */
package com.daltedex.colibrow.sharekits.channel.facebook.friends;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the user's Facebook friends who use the app (Graph API /me/friends).
 */
public class FBFriendsProxy {
    private static final FBFriendsProxy INSTANCE = new FBFriendsProxy();

    public static FBFriendsProxy getInstance() {
        return INSTANCE;
    }

    /** At most limit friends; the callback comes on the main thread. */
    public void fetchFriends(AccessToken token, int limit, final FriendsCallback callback) {
        GraphRequest request = GraphRequest.newMyFriendsRequest(token, (users, response) -> {
            // A null array or a response error counts as failure. An empty array is a success with
            // an empty list.
            if (users == null || response.getError() != null) {
                callback.onFailure();
                return;
            }
            List<FacebookFriend> friends = new ArrayList<>();
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.optJSONObject(i);
                // Entries that aren't JSON objects are skipped. A missing id becomes "" through
                // optString.
                if (user != null) {
                    friends.add(new FacebookFriend(user.optString("id")));
                }
            }
            callback.onSuccess(friends);
        });
        Bundle parameters = new Bundle();
        // Sent as a query parameter, so it caps a single page; no further pages are requested.
        parameters.putString("limit", String.valueOf(limit));
        request.setParameters(parameters);
        request.executeAsync();
    }
}
