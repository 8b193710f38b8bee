/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): a strip (banner) ad material. */
package com.mobutils.android.mediation.api;

import android.view.ViewGroup;

public interface IStripMaterial extends IMaterial {
    void addStrip(ViewGroup container);
}
