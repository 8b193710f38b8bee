package com.daltedex.business.base;

import com.daltedex.business.bbase;
import com.daltedex.business.func.exitad.ExitAd;
import com.daltedex.business.func.noah.usage.EventPaths;
import com.daltedex.business.func.permissionguide.PermissionGuideManager;

/**
 * Base of the main screen. Leaving it with back starts the exit material through the registered
 * exit-ad manager; the subclass tells which material and how the screen is laid out.
 */
public class BBaseMainBaseActivity extends BBaseActivity {

    /**
     * Plain defaults; a main screen subclass overrides the ones that differ.
     */
    public boolean isTabbedLayout() {
        return false;
    }

    protected boolean isNewUiEnabled() {
        return false;
    }

    protected AccountConfig.MaterialBean getExitMaterial() {
        // The exit slot of the config. When the file has none, this is an empty bean that
        // isMaterialCanUse rejects.
        return bbase.account().getMaterial().getExit();
    }

    protected int getNavigationMode() {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager is looked up on every resume, so one registered later is still found.
        ExitAd exitAd = bbase.Registry.get(ExitAd.class);
        if (exitAd != null) {
            exitAd.onResume();
        }
        // Back from a settings page the permission guide rechecks what was granted.
        PermissionGuideManager guide = bbase.Registry.get(PermissionGuideManager.class);
        if (guide != null) {
            guide.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ExitAd exitAd = bbase.Registry.get(ExitAd.class);
        if (exitAd != null) {
            exitAd.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // The exit is recorded on every back press, even when no material starts.
        bbase.usage().record(EventPaths.APP_EXIT_PATH);
        ExitAd exitAd = bbase.Registry.get(ExitAd.class);
        AccountConfig.MaterialBean material = getExitMaterial();
        // The material starts before the default back handling. It is skipped when no manager is
        // registered or the material has no type.
        if (exitAd != null && AccountConfig.isMaterialCanUse(material)) {
            exitAd.start(material);
        }
        super.onBackPressed();
    }
}
