/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): listener for rewarded ad events. */
package com.mobutils.android.mediation.api;

public interface IIncentiveMaterialListener {
    void onRewarded(float maxCount, String materialName);

    void onDismissed();
}
