/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): a popup (interstitial) ad material. */
package com.mobutils.android.mediation.api;

public interface IPopupMaterial extends IMaterial {
    void showAsPopup();
}
