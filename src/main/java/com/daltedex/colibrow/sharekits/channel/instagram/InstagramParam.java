package com.daltedex.colibrow.sharekits.channel.instagram;

import java.io.Serializable;

/**
 * The image (a content URI) an Instagram share sends.
 */
public class InstagramParam implements Serializable {
    /**
     * Kept as a string, since Uri is Parcelable but not Serializable.
     */
    private final String fileUri;

    public InstagramParam(String fileUri) {
        this.fileUri = fileUri;
    }

    public String getFileUri() {
        return fileUri;
    }
}
