/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): popup animation of an ad space (no values needed here). */
package com.mobutils.android.mediation.api;

public enum PopupAnimationType {
}
