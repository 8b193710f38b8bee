/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): shimmer parameters of a material view (type only). */
package com.mobutils.android.mediation.api;

public interface IShimmerParam {
}
