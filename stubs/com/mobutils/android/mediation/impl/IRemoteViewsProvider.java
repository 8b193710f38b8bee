/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): provides remote views for materials (type only). */
package com.mobutils.android.mediation.impl;

public interface IRemoteViewsProvider {
}
