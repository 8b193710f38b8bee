/*
 * Exposes, under the name a, the Gson object held in JsonHelper.GSON.
 */
package com.daltedex.business.utils;

import com.google.gson.Gson;

/**
 * Obfuscated twin of {@link JsonHelper}: the field a is its Gson.
 */
public class e {
    public static Gson a = JsonHelper.GSON;
}
