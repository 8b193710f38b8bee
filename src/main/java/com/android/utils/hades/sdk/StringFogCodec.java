package com.android.utils.hades.sdk;

import com.github.megatronking.stringfog.lib.Base64Fog;

public final class StringFogCodec {
    public static String encodeString(String content){ return Base64Fog.encode(content, "STRINGFOG_KEY_PLACEHOLDER");}
    public static String decodeString(String content){return Base64Fog.decode(content, "STRINGFOG_KEY_PLACEHOLDER");}
}
