/*
 * Contract for showing an exit popup ad from a configured material source, with lifecycle hooks
 * and an externally supplied popup.
 */
package com.daltedex.business.func.exitad;

import com.daltedex.business.base.AccountConfig;
import com.mobutils.android.mediation.api.IPopupMaterial;

public interface ExitAd {

    void init ();

    void start(AccountConfig.MaterialBean exitAdSource);

    void setPopupMaterial(IPopupMaterial popupMaterial);

    void onResume();

    void onPause();

    IPopupMaterial getPopupMaterial();

}
