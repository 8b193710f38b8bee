package com.android.utils.hades.sdk;

import com.daltedex.tark.serverlocating.ServerLocator;

/**
 * The server of the device's region, as the server locator finds it.
 */
class ServerRegion {

    static String getServerUrl() {
        // The locator is asked on each call; nothing is cached here.
        return ServerLocator.getServerAddress();
    }
}
