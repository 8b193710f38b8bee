package com.android.utils.hades.sdk;

import com.mobutils.android.mediation.api.StripSize;

class StripAdConfig {
    boolean enabled = false;
    int minHeight;
    int maxHeight;
    StripSize stripSize;
    int refreshInterval;
}
