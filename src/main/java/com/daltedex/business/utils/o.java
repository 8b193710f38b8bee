package com.daltedex.business.utils;

import android.content.Context;
import android.provider.Settings;

import com.daltedex.business.bbase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Asset text and the device identifier.
 */
public class o {

    /**
     * The text of an asset of the app, "" when it can't be read.
     */
    public static String a(String assetName) {
        try (InputStream in = bbase.getContext().getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4 KB chunks until -1, so an asset of any size is read whole.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // The bytes are decoded as UTF-8 whatever the device's default charset is.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing asset and a failed read both give "".
            return "";
        }
    }

    /**
     * The device's Android id.
     */
    public static String a(Context context) {
        // Can be null. From API 26 the value differs per app signing key and per user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
