/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): elements of a material view that can be made clickable (none needed here). */
package com.mobutils.android.mediation.api;

public enum MaterialViewElement {
}
