package com.daltedex.business.func.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.usage.EventPaths;
import com.daltedex.business.utils.AppVersionUtils;
import com.daltedex.business.utils.MarketUtils;
import com.daltedex.business.utils.PreferenceHelper;

/**
 * Base of the upgrade guide: keeps when and in which version it was shown (for the frequence
 * rules), opens the store page to upgrade, and can't be left while the upgrade is forced.
 */
public class BaseUpgradeGuideActivity extends Activity {
    private static final String EXTRA_CONFIG = "upgrade_config";

    protected UpgradeConfig upgradeConfig;

    public static void start(Context context, UpgradeConfig upgradeConfig, Class guide) {
        Intent intent = new Intent(context, guide);
        // NEW_TASK lets start be called with a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_CONFIG, upgradeConfig);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing config closes at once; subclasses must check upgradeConfig for null after
        // super.onCreate.
        upgradeConfig = (UpgradeConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (upgradeConfig == null) {
            finish();
            return;
        }
        // Written on every show, before any tap, so the frequence rules count a show even when the
        // user just leaves.
        PreferenceHelper.getInstance().putInt(UpgradeManagerImpl.LAST_SHOW_VERSION_CODE, AppVersionUtils.getVersionCode(this));
        PreferenceHelper.getInstance().putLong(UpgradeManagerImpl.LAST_SHOW_UPGRADE_TIME, System.currentTimeMillis());
        bbase.usage().record(EventPaths.UPGRADE_POPUP_SHOW_PATH);
    }

    /** Opens the app's store page; a forced upgrade keeps the guide open. */
    protected void upgrade() {
        bbase.usage().record(EventPaths.UPGRADE_POPUP_CONFIRM_PATH);
        MarketUtils.openMarket(this, getPackageName());
        // When forced, the guide stays under the store page, so coming back to the app lands on it
        // again.
        if (!upgradeConfig.shouldForce()) {
            finish();
        }
    }

    protected void close() {
        bbase.usage().record(EventPaths.UPGRADE_POPUP_CLOSE_PATH);
        finish();
    }

    @Override
    public void onBackPressed() {
        // While forced, back does nothing: super.onBackPressed is never called.
        if (!upgradeConfig.shouldForce()) {
            close();
        }
    }
}
