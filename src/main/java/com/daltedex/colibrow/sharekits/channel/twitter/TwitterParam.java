package com.daltedex.colibrow.sharekits.channel.twitter;

import java.io.Serializable;
import java.net.URL;

/**
 * What a tweet carries: link, image (a content URI) and text; TwitterShare reads the fields.
 */
public class TwitterParam implements Serializable {
    /**
     * Package-private so that TwitterShare reads the fields directly. java.net.URL is
     * Serializable, so the class stays serializable.
     */
    URL mLinkUrl;
    String mFileUri;
    String mDescription;

    public URL getLinkUrl() {
        return mLinkUrl;
    }

    public void setLinkUrl(URL linkUrl) {
        mLinkUrl = linkUrl;
    }

    public void setFileUri(String fileUri) {
        mFileUri = fileUri;
    }
}
