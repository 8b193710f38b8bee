/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): style of a material view (type only). */
package com.mobutils.android.mediation.api;

public interface IMaterialViewStyle {
}
