/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): a rewarded ad material. */
package com.mobutils.android.mediation.api;

import android.content.Context;

public interface IIncentiveMaterial extends IMaterial {
    void setIncentiveMaterialListener(IIncentiveMaterialListener listener);

    void show(Context context);
}
