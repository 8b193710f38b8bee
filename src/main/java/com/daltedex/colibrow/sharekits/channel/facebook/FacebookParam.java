package com.daltedex.colibrow.sharekits.channel.facebook;

import java.io.Serializable;

/**
 * What a Facebook share carries: the image to upload (channel 0) or the link (channel 6), and the
 * texts and hashtag of the post.
 */
public class FacebookParam implements Serializable {
    /**
     * No field is required by this class; each stays null until it is set.
     */
    private String title;
    private String description;
    /** Raw query text appended to the shared link. */
    private String other;
    private String hashTag;
    /**
     * A plain file path, unlike the content URIs of InstagramParam and OtherParam.
     */
    private String filePath;
    private String validToken;
    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOther() {
        return other;
    }

    public String getHashTag() {
        return hashTag;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getValidToken() {
        return validToken;
    }

    public void setValidToken(String validToken) {
        this.validToken = validToken;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
