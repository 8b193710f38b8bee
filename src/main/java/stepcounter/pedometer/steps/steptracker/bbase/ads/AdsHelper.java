/*
 * Keeps one Ads object per popup or native slot in a singleton, and passes the native display and
 * teardown of the SDK's "others" slots on by index. Each Ads reads its slot's material config
 * again on every request or show. It then goes through its PopupPlacement when it was given one,
 * or through its own BaseMaterial otherwise. Only the ranking-exit slot has a placement; the other
 * five use the material flow.
 */
package stepcounter.pedometer.steps.steptracker.bbase.ads;

import android.view.View;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseHadesView;
import com.daltedex.business.func.hades.BBaseTemplate;
import com.daltedex.business.func.material.BaseMaterial;

import java.util.List;

import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.ads.OtherMaterials;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.ads.PopupPlacement;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.FnMaterial;

/**
 * The app's ad slots: popup slots that screens request ahead and show when they close, and the
 * native slots shown in a screen's ad view.
 */
public class AdsHelper {
    /**
     * Created on the first getIns call; the synchronized getter keeps two threads from creating
     * two instances.
     */
    private static AdsHelper ins;

    private final Ads dailyReportAds = new Ads(FnMaterial.AD_DAILY_REPORT_POPUP, null);
    /**
     * The popup manager is fetched once, when the singleton is created, and kept for as long as
     * the static instance lives.
     */
    private final Ads rankingExitAds = new Ads(FnMaterial.steps_level_exit_interstitial,
            OtherMaterials.getInstance().getPopupManager());
    private final Ads publicCacheAds = new Ads(FnMaterial.FALLBACK_PLACEMENT_POPUP, null);
    private final Ads achiAnimAds = new Ads(FnMaterial.AD_ACHIEVEMENT_POPUP, null);
    private final Ads stepPauseAds = new Ads(FnMaterial.PAUSE_STEP_COUNT_NEW_NATIVE, null);
    private final Ads coinGetAds = new Ads(FnMaterial.RECEIVECOIN_WINDOW_NATIVE, null);

    public static synchronized AdsHelper getIns() {
        if (ins == null) {
            ins = new AdsHelper();
        }
        return ins;
    }

    public Ads getDailyReportAds() {
        return dailyReportAds;
    }

    public Ads getRankingExitAds() {
        return rankingExitAds;
    }

    public Ads getPublicCacheAds() {
        return publicCacheAds;
    }

    public Ads getAchiAnimAds() {
        return achiAnimAds;
    }

    public Ads getStepPauseAds() {
        return stepPauseAds;
    }

    public Ads getCoinGetAds() {
        return coinGetAds;
    }

    /** Shows the native material of the "others" slot at index in the view; hides the container without one. */
    public void showAds(BBaseHadesView adView, View adContainer, int index, BBaseTemplate template) {
        OtherMaterials.getInstance().showMaterialAt(adView, adContainer, index, template);
    }

    /** Ends the requests of count "others" slots from position on and drops their materials. */
    public static void destroyAds(int position, int count) {
        List<AccountConfig.MaterialBean> others = bbase.getAccountConfig().getMaterial().getOthers();
        // Stops at the end of the list, so a range that runs past it is cut short: with 4 others,
        // position 2 and count 5 reach only indices 2 and 3.
        for (int i = position; i < position + count && i < others.size(); i++) {
            bbase.k().d(others.get(i).getDavinciId());
        }
    }

    /**
     * A popup slot: requested while it is open (FnMaterial.isOpen), shown through its placement or
     * the material flow of the SDK.
     */
    public static class Ads {
        private final FnMaterial slot;
        private final PopupPlacement placement;
        /**
         * An empty anonymous subclass, so requesting and showing use BaseMaterial's own behaviour;
         * isReady hands it the slot's current config first.
         */
        private final BaseMaterial material = new BaseMaterial() {
        };

        Ads(FnMaterial slot, PopupPlacement placement) {
            this.slot = slot;
            this.placement = placement;
        }

        public void checkAndRequestAds() {
            if (!isReady()) {
                return;
            }
            if (placement != null) {
                placement.preload();
            } else {
                material.prepareMaterial();
            }
        }

        public void checkAndShowAds() {
            if (!isReady()) {
                return;
            }
            if (placement != null) {
                placement.show();
            } else {
                material.showMaterial();
            }
        }

        /** Open and with a material at hand. */
        public boolean checkCanShowEnterAds() {
            // Unlike isReady, this does not refresh the material's config; it asks only the slot.
            return slot.isOpen() && slot.isCached();
        }

        private boolean isReady() {
            // Both checkAndRequestAds and checkAndShowAds run this, so the material always carries
            // the config in force at that moment; the config is set even when the slot is closed
            // or has none.
            AccountConfig.MaterialBean bean = bbase.getMaterialManager().getMaterialConfig(slot.getMaterialId());
            material.setMaterial(bean);
            return slot.isOpen() && bean != null;
        }
    }
}
