/*
 * Receives the outcome of FBFriendsProxy.fetchFriends: either the friend list or a bare failure.
 */
package com.daltedex.colibrow.sharekits.channel.facebook.friends;

import java.util.List;

public interface FriendsCallback {
    void onSuccess(List<FacebookFriend> friends);

    void onFailure();
}
