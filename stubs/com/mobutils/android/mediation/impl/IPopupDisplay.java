/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): shows popup materials (type only). */
package com.mobutils.android.mediation.impl;

public interface IPopupDisplay {
}
