/*
 * Starts the activation, then asks two sources for material. The enter material answers through
 * its load callback. The first "others" slot of the account config is asked through a nested
 * request that is made only from the outer callback's OnSuccess. Each callback adds one line to
 * answers, and the test expects exactly the enter and the others no-ad lines, in that order.
 */
package com.daltedex.business.func.hades;

import android.os.Looper;

import com.daltedex.business.bbase;
import com.daltedex.business.func.material.BaseMaterial;
import com.daltedex.business.func.material.enter.EnterMaterial;
import com.daltedex.business.func.noah.activate.Activator;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad requests of the app's slots, through the materials manager that the app's start
 * registers, end in "no ad" (the ad stand-in never fills one) and the caller carries on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {
    /**
     * Collects the callback answers in arrival order. JUnit makes a new test object for each test,
     * so the list starts empty.
     */
    private final List<String> answers = new ArrayList<>();

    @Test
    public void slotRequestsEndInNoAd() {
        Activator.getInstance(bbase.getContext()).activate();
        EnterMaterial enter = EnterMaterial.getInstance();
        enter.setLoadCallback(new BaseMaterial.Callback2() {
            @Override
            public void onSuccess() {
                answers.add("enter: ad");
            }

            @Override
            public void onFailure() {
                answers.add("enter: no ad");
            }
        });
        enter.prepareMaterial();

        // get(0) throws IndexOutOfBoundsException when the config lists no other slot.
        final int slot = bbase.getAccountConfig().getMaterial().getOthers().get(0).getDavinciId();
        bbase.k().a(new f.b() {
            @Override
            public void OnSuccess() {
                bbase.k().a(slot, new LoadMaterialCallBack() {
                    @Override
                    public void onFinished() {
                        answers.add("other: ad");
                    }

                    @Override
                    public void onFailed() {
                        answers.add("other: no ad");
                    }
                });
            }

            @Override
            public void OnTokenFail() {
                answers.add("other: no token");
            }

            @Override
            public void OnError() {
                answers.add("other: error");
            }
        });
        // Runs what is queued on the main looper, so callbacks posted there have fired before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("enter: no ad", "other: no ad"), answers);
    }
}
