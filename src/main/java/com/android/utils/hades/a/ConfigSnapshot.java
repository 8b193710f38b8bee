package com.android.utils.hades.a;

/**
 * A snapshot of the app's config, as HadesConfig hands it out.
 */
public interface ConfigSnapshot {
}
