package com.daltedex.business.func.hades;

/**
 * The owner of the materials, as registered with MaterialManager.registerMaterialOwner.
 */
public interface HadesCallback {
}
