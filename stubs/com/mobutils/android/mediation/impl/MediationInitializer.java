/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): sets up a mediation
   with no ad platforms, so it never fills an ad. */
package com.mobutils.android.mediation.impl;

import android.content.Context;

import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IMediationDataCollector;
import com.mobutils.android.mediation.api.IUtility;

import java.util.ArrayList;

public class MediationInitializer {

    public static void initialize(IMediation mediation, Context context, Context pluginContext,
                                  IMediationDataCollector dataCollector, IUtility utility) {
        if (mediation != null) {
            mediation.initMediationManager(context, pluginContext, new ArrayList<IPlatform>(), dataCollector, utility);
        }
    }
}
