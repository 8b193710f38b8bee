package com.android.utils.hades.sdk;

import com.mobutils.android.mediation.api.StripSize;

class StripAdConfig {
    boolean internalSpace = false;
    int adIdx;
    int heightDp;
    StripSize stripSize;
    int sourceType;
}
