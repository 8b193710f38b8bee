package com.daltedex.ezalter;

import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The experiment client: keeps the experiment keys the SDKs take part in.
 */
public class EzalterClient {
    private static final EzalterClient INSTANCE = new EzalterClient();

    private final Set<String> keys = new LinkedHashSet<>();

    public static EzalterClient getInstance() {
        return INSTANCE;
    }

    /**
     * Adds to the keys already there; a key given twice is kept once, in first-seen order.
     */
    public synchronized void registerKeys(ArrayList<String> newKeys) {
        keys.addAll(newKeys);
    }

    /** The experiment keys as parameters of a link, so the page it opens knows them. */
    public synchronized Uri.Builder appendParams(Uri.Builder builder) {
        // Each key becomes its own "ezalter" parameter, e.g. keys a and b give
        // ezalter=a&ezalter=b.
        for (String key : keys) {
            builder.appendQueryParameter("ezalter", key);
        }
        return builder;
    }
}
