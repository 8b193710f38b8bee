/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): listener told when the switch referrer changes. */
package com.mobutils.android.mediation.api;

public interface ISwitchReferrerListener {
    void onReferrerChanged(String oldReferrer, String newReferrer);
}
