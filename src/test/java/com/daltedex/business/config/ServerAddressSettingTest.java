/*
 * Writes a server address into the preferences and checks that the server locator returns it as
 * the address, while the region code stays global. The setting is cleared in the finally block, so
 * a failed assertion does not leave the address set for later code.
 */
package com.daltedex.business.config;

import com.daltedex.business.utils.PreferenceHelper;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.daltedex.tark.serverlocating.ServerRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * With the server-address setting, the locator installed at the app's start gives that server;
 * the region stays the detected one.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerAddressSettingTest {

    @Test
    public void serverAddressSettingPointsTheAppAtAnotherServer() {
        String base = "http://localhost:8080/matrix/steps";
        PreferenceHelper.getInstance().putString(ServerLocatingAssist.KEY_SERVER_ADDRESS, base);
        try {
            assertEquals(base, ServerLocator.getServerAddress());
            assertEquals(ServerRegion.GLOBAL.getRegion(), ServerLocator.getRegionCode(true));
        } finally {
            PreferenceHelper.getInstance().putString(ServerLocatingAssist.KEY_SERVER_ADDRESS, null);
        }
    }
}
