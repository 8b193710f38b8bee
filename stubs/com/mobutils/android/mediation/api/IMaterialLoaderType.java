/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): names a kind of material loader. */
package com.mobutils.android.mediation.api;

public interface IMaterialLoaderType {
    String getName();
}
