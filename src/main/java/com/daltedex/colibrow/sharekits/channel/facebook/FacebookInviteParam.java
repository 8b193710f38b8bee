package com.daltedex.colibrow.sharekits.channel.facebook;

import java.io.Serializable;

/**
 * A Facebook app invite (channel 5): the app link the friends open and its preview image.
 */
public class FacebookInviteParam implements Serializable {
    /**
     * Both URLs go to AppInviteContent as given. Serializable, so the object can be put in an
     * Intent or Bundle.
     */
    private final String appLinkUrl;
    private final String previewImageUrl;

    public FacebookInviteParam(String appLinkUrl, String previewImageUrl) {
        this.appLinkUrl = appLinkUrl;
        this.previewImageUrl = previewImageUrl;
    }

    public String getAppLinkUrl() {
        return appLinkUrl;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }
}
