package com.android.utils.hades.sdk;

import android.text.format.DateUtils;

class DailyCounter {
    private static final String LAST_DATE_KEY = StringFogCodec.decodeString("");
    private static final String COUNT_KEY = StringFogCodec.decodeString("");
    private String key;
    private int limit;

    DailyCounter(String key, int limit) {
        this.key = key;
        this.limit = limit;
    }

    /**
     * Returns whether today's count exceeds the limit.
     */

    public boolean isDailyLimitExceeded() {
        boolean limitReached = DateUtils.isToday(HadesSdk.preferences.getLong(LAST_DATE_KEY + key, 0L)) &&
                HadesSdk.preferences.getLong(COUNT_KEY + key, 0L) > limit;
        return limitReached;
    }

    public void recordDailyShow() {
        if (DateUtils.isToday(HadesSdk.preferences.getLong(LAST_DATE_KEY + key, 0L))) {
            long count = HadesSdk.preferences.getLong(COUNT_KEY + key, 0L);
            HadesSdk.preferences.putLong(COUNT_KEY + key, count + 1L);
        } else {
            HadesSdk.preferences.putLong(COUNT_KEY + key, 1L);
        }
        HadesSdk.preferences.putLong(LAST_DATE_KEY+key, System.currentTimeMillis());
    }
}
