/*
 * Default guide screen on top of the base activity: it shows the new version name and wires
 * Upgrade to upgrade() and Later to close().
 */
package com.daltedex.business.func.upgrade;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedex.business.R;

/**
 * The default upgrade guide: the new version, Upgrade, and Later unless the upgrade is forced.
 */
public class UpgradeGuideActivity extends BaseUpgradeGuideActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base already called finish() when no config came with the intent; returning keeps
        // the null config from being read.
        if (upgradeConfig == null) {
            return;
        }
        setContentView(R.layout.activity_bbase_upgrade_guide);
        ((TextView) findViewById(R.id.upgrade_guide_version)).setText(
                getString(R.string.bbase_upgrade_version, upgradeConfig.getVersion_name()));
        findViewById(R.id.upgrade_guide_upgrade).setOnClickListener(v -> upgrade());
        View later = findViewById(R.id.upgrade_guide_later);
        // Hidden when forced; the base then also ignores back and stays open after Upgrade.
        later.setVisibility(upgradeConfig.shouldForce() ? View.GONE : View.VISIBLE);
        later.setOnClickListener(v -> close());
    }
}
