/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): an ad platform plugged into the mediation (type only). */
package com.mobutils.android.mediation.impl;

public interface IPlatform {
}
