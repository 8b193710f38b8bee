/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): result of a material request; the stand-in always calls onFailed. */
package com.mobutils.android.mediation.api;

public interface LoadMaterialCallBack {
    void onFinished();

    void onFailed();
}
