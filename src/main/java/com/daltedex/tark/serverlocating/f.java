package com.daltedex.tark.serverlocating;

/**
 * Obfuscated name of {@link ServerLocator}.
 */
public class f extends ServerLocator {

    /**
     * Gives the same value as d(); both return getServerAddress().
     */
    public static String a() {
        return getServerAddress();
    }

    public static void a(ServerLocatingAssist assist) {
        setAssist(assist);
    }

    /**
     * Returns what resolveRegion gives for useSaved.
     */
    public static int c(boolean useSaved) {
        return resolveRegion(useSaved);
    }

    /**
     * Same result as a().
     */
    public static String d() {
        return getServerAddress();
    }
}
