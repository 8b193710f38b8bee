/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): material settings passed at init (type only). */
package com.mobutils.android.mediation.api;

public interface IMaterialSettings {
}
