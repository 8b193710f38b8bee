/*
 * Contract for an upgrade component: lifecycle hooks, fetching upgrade info, and options for the
 * guide screen.
 */
package com.daltedex.business.func.upgrade;

public interface UpgradeManager {

    void start();

    void stop();

    void reset();

    void fetchUpgrade();

    <T extends BaseUpgradeGuideActivity> void setGuideClass(Class<T> guide);

    void setShowGuide(boolean showGuide);
}
