/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): an embedded (native) ad material. */
package com.mobutils.android.mediation.api;

public interface IEmbeddedMaterial extends IMaterial {
}
