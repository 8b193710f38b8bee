/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): listener of switch updates (type only). */
package com.mobutils.android.mediation.api;

public interface ISwitchListener {
}
