package com.daltedex.business.config;

/**
 * Obfuscated name of {@link ServerLocatingAssist}.
 */
public class d extends ServerLocatingAssist {
}
