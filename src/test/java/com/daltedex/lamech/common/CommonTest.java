/*
 * Checks the Common singleton before and after its context provider and info are set. At first the
 * info reports the TEST region and no context is present. With the application as context, the
 * package name comes from it and the version code equals the session id as a string. The finally
 * block puts back a null provider and default info because the singleton outlives this test.
 */
package com.daltedex.lamech.common;

import android.content.Context;

import com.daltedex.lamech.common.info.BaseInfo;
import com.daltedex.lamech.common.info.impl.DefaultInfo;
import com.daltedex.lamech.common.info.impl.NullContextProvider;
import com.daltedex.lamech.common.util.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    @Test
    public void defaultsUntilInfoAndContextAreSet() {
        assertEquals(Region.TEST, Common.getInfo().getRegion());
        assertFalse(Common.hasContext());

        Context app = RuntimeEnvironment.getApplication();
        Common.getInstance().setContextProvider(() -> app);
        // The anonymous info overrides only channel and region, so the two values checked below
        // come from BaseInfo's own code.
        Common.getInstance().setInfo(new BaseInfo() {
            @Override
            public String getChannel() {
                return "play";
            }

            @Override
            public Region getRegion() {
                return Region.TEST;
            }
        });
        try {
            assertEquals(app.getPackageName(), Common.getInfo().getPackageName());
            assertEquals(String.valueOf(Session.getId()), Common.getInfo().getVersionCode());
        } finally {
            Common.getInstance().setContextProvider(new NullContextProvider());
            Common.getInstance().setInfo(new DefaultInfo());
        }
    }
}
