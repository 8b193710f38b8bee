/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): logger of Facebook ad events (type only). */
package com.mobutils.android.mediation.impl;

public interface IFacebookEventLogger {
}
