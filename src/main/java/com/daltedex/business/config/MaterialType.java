package com.daltedex.business.config;

/**
 * Types of an ad slot in the account config, compared by name.
 */
public enum MaterialType {
    /**
     * Constant names are compared with the config's slot type names, so renaming or recasing one
     * breaks the match.
     */
    embedded, popup, strip, incentive
}
