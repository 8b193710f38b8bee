package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.controller;

import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.callback.ClickCallback;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.callback.CloseCallback;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.callback.LoadCallback;

/**
 * controller of Material
 */
public interface MaterialController {
    /**
     * start load material
     */
    void preload();

    /**
     * load the material without showing it and notify the load callback of the result
     */
    void loadMaterial();

    /**
     * set the listener of load result
     */
    void setLoadCallback(LoadCallback loadCallback);

    /**
     * show the ad at once, loading it first if none is available. Notifies the load callback.
     */
    void show();

    /**
     * Shows an available material for the tu or a backup without loading, and notifies the load
     * callback of success or failure.
     */
    void showCached();

    /**
     * set the listener of material click event
     */
    void setClickCallback(ClickCallback clickCallback);

    /**
     * set listener of material close event
     */
    void setCloseCallback(CloseCallback closeCallback);

    /**
     * True only while a kept material exists and is not expired; it stays false when not
     * cacheable.
     */
    boolean isReady();

    /**
     * set if the ad should to be cache to show next time. default cacheable=true
     */
    void setCacheable(boolean cacheable);

    /**
     * releases the callbacks and the shown material.
     * @param cache true to also pause the material of this tu.
     */
    void destroy(boolean cache);

    /**
     * release resources and pause the material
     */
    void release();
}
