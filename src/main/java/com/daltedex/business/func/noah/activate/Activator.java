package com.daltedex.business.func.noah.activate;

import android.content.Context;

import com.daltedex.business.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Activates this install: gives it the token ("b_token") that server calls send when no login token
 * exists, once, and tells the listeners and the gate's callbacks.
 */
public class Activator {

    /**
     * The same key is read by ActivateGate and EdenConfig.
     */
    static final String TOKEN_KEY = "b_token";
    private static Activator instance;

    private final List<TokenListener> listeners = new ArrayList<>();

    public interface TokenListener {
        void onToken(String token);
    }

    /**
     * The context is not read; one instance serves the whole process.
     */
    public static synchronized Activator getInstance(Context context) {
        if (instance == null) {
            instance = new Activator();
        }
        return instance;
    }

    public void addListener(TokenListener listener) {
        listeners.add(listener);
    }

    public synchronized void activate() {
        // Only the first call makes a token; later calls return without telling anyone again.
        if (!PreferenceHelper.getInstance().getString(TOKEN_KEY, "").isEmpty()) {
            return;
        }
        // A random UUID string, 36 characters with hyphens.
        String token = UUID.randomUUID().toString();
        PreferenceHelper.getInstance().putString(TOKEN_KEY, token);
        PreferenceHelper.getInstance().putLong("BBASE_LAST_ACTIVATE_SUCCESS_TIME", System.currentTimeMillis());
        // Iterated over a copy, so a listener may add another without a
        // ConcurrentModificationException.
        for (TokenListener listener : new ArrayList<>(listeners)) {
            listener.onToken(token);
        }
        // After the token is stored, so callbacks that check isActivated see true.
        ActivateGate.onActivated();
    }

    public EdenConfig getEdenConfig() {
        return new EdenConfig();
    }

    /** The install's identity as the activation knows it. */
    public static class EdenConfig {
        /**
         * Empty until activate has run.
         */
        public String getUserIdentifier() {
            return PreferenceHelper.getInstance().getString(TOKEN_KEY, "");
        }
    }
}
