/*
 * Overrides the hooks of base class a to supply its environment. Context, token and debug flag
 * come from bbase, ports from NetworkConfig, the host from ServerDomains, activation from
 * Activator, and logged exceptions go to Crashlytics. Two hooks add rules of their own: a(int)
 * forces a fixed result for one state code when the data policy is restricted, and k() drops to
 * five seconds for an hour after a successful activation.
 */
package com.daltedex.business.func.noah.usage;

import android.content.Context;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.Activator;
import com.daltedex.business.utils.NetworkConfig;
import com.daltedex.business.utils.PreferenceHelper;
import com.daltedex.usage.a;
import com.crashlytics.android.Crashlytics;

import java.util.Locale;

public class UsageAssist extends a {

    private static final int ACTIVATE_STATE_CODE = 3;
    private static final int ACTIVATE_RESULT_CODE = 1;

    // 1 hour
    private static final long ONE_HOUR_MILLIS = 3600000L;
    // 5s
    private static final long SHORT_DELAY_MILLIS = 5000L;

    /**
     * The passed context is not stored; a() returns bbase.getContext() instead.
     */
    public UsageAssist(Context context) { }

    @Override
    protected Context a() {
        return bbase.getContext();
    }

    @Override
    protected String b() {
        return bbase.getToken();
    }

    @Override
    protected boolean c() {
        return bbase.isDebug();
    }

    @Override
    protected void a(boolean enabled) {

    }

    @Override
    protected void j() {
        Activator.getInstance(bbase.getContext()).activate();
    }

    @Override
    protected long d() {
        // 600 * 1000 ms is 600,000 ms, which is ten minutes.
        return 600 * 1000L;
    }

    @Override
    protected int e() {
        return NetworkConfig.getServerPort(false);
    }

    @Override
    protected int f() {
        // e() and f() differ only in the flag passed to NetworkConfig.getServerPort: false in e()
        // and true here.
        return NetworkConfig.getServerPort(true);
    }

    @Override
    protected String g() {
        return ServerDomains.getServerDomain();
    }

    @Override
    protected int a(int state) {
        // The result is 1 only when both conditions hold. State 3 under an unrestricted policy, or
        // state 2 under a restricted one, goes to the base implementation.
        if (bbase.dataPolicy().isRestricted() && state == ACTIVATE_STATE_CODE)
            return ACTIVATE_RESULT_CODE;
        else
            return super.a(state);
    }

    @Override
    public void a(String msg, Throwable t) {
        // Only the throwable is sent; msg is not used.
        Crashlytics.logException(t);
    }

    @Override
    protected long k() {
        return isRecentlyActivated() ? SHORT_DELAY_MILLIS : super.k();
    }

    /**
     * 判断是否最近（一小时内）才激活，如果是的话，则返回true
     */
    private boolean isRecentlyActivated() {
        long currentTime = System.currentTimeMillis();
        // A missing preference reads as 0, so timeDist equals the current epoch time, far above
        // one hour, and the result is false.
        long lastActivateSuccessTime = PreferenceHelper.getInstance().getLong("BBASE_LAST_ACTIVATE_SUCCESS_TIME", 0L);
        long timeDist = currentTime - lastActivateSuccessTime;

        if (bbase.isDebug()) {
            bbase.log("UsageAssist", String.format(Locale.US, "currentTime is [%d], lastActivateSuccessTime is [%d], timeDist is [%d]", currentTime, lastActivateSuccessTime, timeDist));
        }

        // timeDist must be positive and at most 3,600,000 ms. A last success at 10:00 with now at
        // 10:30 gives 1,800,000 and true. A stored time later than now gives a negative distance
        // and false.
        return (timeDist > 0L && timeDist <= ONE_HOUR_MILLIS);
    }
}
