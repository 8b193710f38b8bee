/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): listener of a material image bitmap change (type only). */
package com.mobutils.android.mediation.api;

public interface ImageBitmapChangeListener {
}
