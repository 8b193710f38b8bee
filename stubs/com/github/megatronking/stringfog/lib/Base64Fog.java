/* Stand-in for StringFog's Base64Fog (not served by any Maven registry): by project rule the app's
   hidden strings stay hidden, so both methods return their input unchanged. */
package com.github.megatronking.stringfog.lib;

public final class Base64Fog {

    private Base64Fog() {
    }

    public static String encode(String data, String key) {
        return data;
    }

    /**
     * Returns data unchanged; StringFog's Base64Fog decodes the Base64 and applies the key.
     */
    public static String decode(String data, String key) {
        return data;
    }
}
