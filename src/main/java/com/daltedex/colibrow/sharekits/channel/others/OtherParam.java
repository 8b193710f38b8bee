package com.daltedex.colibrow.sharekits.channel.others;

import java.io.Serializable;

/**
 * A share through any app: the text, the image (a content URI) and the chooser title; each may be
 * empty.
 */
public class OtherParam implements Serializable {
    /**
     * An empty fileUri sends plain text, and empty content adds no EXTRA_TEXT (see
     * OtherShareHelper.share).
     */
    private final String content;
    private final String fileUri;
    private final String title;

    public OtherParam(String content, String fileUri, String title) {
        this.content = content;
        this.fileUri = fileUri;
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getFileUri() {
        return fileUri;
    }

    public String getTitle() {
        return title;
    }
}
