package com.daltedex.usage;

import android.content.Context;

/**
 * The app's side of the usage library: its context, token, server and timing.
 */
public abstract class a {
    /** Upload state: records can be sent. */
    public static final int STATE_READY = 1;
    /** Upload state: the install has no token yet. */
    public static final int STATE_NO_TOKEN = 3;

    protected abstract Context a();

    /** The install's token, sent with the records. */
    protected abstract String b();

    /**
     * When true, each record is written to the debug log as it is recorded.
     */
    protected abstract boolean c();

    /** Told when sending is turned on or off. */
    protected abstract void a(boolean enabled);

    /** Asked to activate the install when it has no token. */
    protected abstract void j();

    /** Time between two uploads, in ms. */
    protected abstract long d();

    protected abstract int e();

    /**
     * The port added to a bare host from g(). It is not used when g() already holds a scheme.
     */
    protected abstract int f();

    /** The usage server: a host, or a full address with scheme. */
    protected abstract String g();

    /**
     * What to do in an upload state: STATE_READY uploads, STATE_NO_TOKEN activates and waits.
     * By default the state itself.
     */
    protected int a(int state) {
        // Only STATE_NO_TOKEN holds the upload back; any other result sends the records.
        return state;
    }

    /** Told of a failed upload. */
    public abstract void a(String msg, Throwable t);

    /** Wait before the next try after an activation, in ms. */
    protected long k() {
        // One minute. It replaces the regular d() wait for that one round.
        return 60 * 1000L;
    }
}
