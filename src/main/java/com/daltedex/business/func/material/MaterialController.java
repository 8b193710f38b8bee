package com.daltedex.business.func.material;

/**
 * Contract for one material slot: state check, loading, caching and display.
 */
public interface MaterialController {

    /**
     * check material status then func load
     */
    void prepareMaterial();

    /**
     * func load material
     */
    void loadMaterial(int adspace);

    /**
     * display material by any cachedMaterial
     */
    void displayMaterial(int adspace);

    /**
     * check cache for the material's adspace
     */
    boolean hasCachedMaterial();

    /**
     * show new material
     */
    void showMaterial();

    /**
     * if no cachedMaterial, load and show this material
     */
    void showOrLoadMaterial();

    /**
     * get current state
     */
    String getShowState();
}
