/* Stand-in for the mobutils resource library's SignatureUtils (com.mobutils.android, not served by any registry):
   signs a request string; here a plain SHA-256 hex digest, with no secret key. */
package com.mobutils.android.resource.ui.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {

    public static String sign(String content) {
        if (content == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
