/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): test auto-cache settings (type only). */
package com.mobutils.android.mediation.api;

public class TestAutoCacheConfig {
}
