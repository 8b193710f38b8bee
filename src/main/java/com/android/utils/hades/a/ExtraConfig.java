package com.android.utils.hades.a;

/**
 * Extra config of the app, as HadesConfig hands it out.
 */
public interface ExtraConfig {
}
