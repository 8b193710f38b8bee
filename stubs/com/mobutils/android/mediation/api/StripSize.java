/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): recommended size of a strip material. */
package com.mobutils.android.mediation.api;

public enum StripSize {
    STRIP_320x50,
    STRIP_300x250
}
