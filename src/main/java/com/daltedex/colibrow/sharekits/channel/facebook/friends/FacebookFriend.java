package com.daltedex.colibrow.sharekits.channel.facebook.friends;

/**
 * A Facebook friend of the user who also uses the app.
 */
public class FacebookFriend {
    /**
     * The id string from the Graph response; "" when the entry had none.
     */
    private final String id;

    public FacebookFriend(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
