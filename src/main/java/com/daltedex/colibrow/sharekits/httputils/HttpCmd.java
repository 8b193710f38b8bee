package com.daltedex.colibrow.sharekits.httputils;

/**
 * Commands of the share server, each under its own path.
 */
public enum HttpCmd {
    /** Upload of a share image; the answer names the image's share page. */
    UPLOAD_IMAGE("/share/image/upload");

    /**
     * Starts with a slash and is appended right after the host.
     */
    private final String path;

    HttpCmd(String path) {
        this.path = path;
    }

    /** The command's path on the share server of the region (the same in every region). */
    public String getPrefix(int region) {
        return path;
    }
}
