package com.daltedex.business.utils;

import com.daltedex.tark.serverlocating.ServerLocator;

/**
 * The SDK's server, as ServerLocator gives it. The address may be a bare host or, when the
 * server-address setting is used, a full URL; getUrlPrefix and getHost split it.
 */
public class NetworkConfig {
    private static final String SCHEME_END = "://";

    public static String getServerAddress() {
        return ServerLocator.getServerAddress();
    }

    public static int getServerPort(boolean https) {
        return ServerLocator.getPort(https);
    }

    public static String getUrlPrefix() {
        String address = getServerAddress();
        int end = address.indexOf(SCHEME_END);
        return end >= 0 ? address.substring(0, end + SCHEME_END.length()) : "https://";
    }

    /**
     * Host (and port) without scheme or path.
     */
    public static String getHost() {
        String address = getServerAddress();
        int end = address.indexOf(SCHEME_END);
        if (end >= 0) {
            address = address.substring(end + SCHEME_END.length());
        }
        int slash = address.indexOf('/');
        // Everything from the first slash on is dropped, and any port stays. A bare host comes
        // back unchanged.
        return slash >= 0 ? address.substring(0, slash) : address;
    }
}
