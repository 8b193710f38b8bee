package com.daltedex.business.func.hades;

/**
 * Templates of an embedded material shown in a BBaseHadesView; the name is handed to setMaterial.
 */
public enum BBaseTemplate {
    /**
     * The name is passed as it is, so it must keep this exact spelling.
     */
    full_v2
}
