package com.daltedex.business.func.hades;

/**
 * Layouts of an embedded material; the name is handed to MaterialViewCompat.setMaterial.
 */
public enum MaterialLayout {
}
