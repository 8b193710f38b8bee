/*
 * Enumerates material placements and resolves each one to a davinci id from the account config
 * held by bbase. The first three constants read their own config entries, while the rest use their
 * position as an index into the config's "others" list, with 0 meaning no material. isOpen gates a
 * placement on the AbTestHub condition and an optional switch key, and isCached passes the
 * resolved id to a lookup through bbase.k(). Ids are read from the config on every call, and the
 * enum itself keeps no result between calls.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material;

import android.text.TextUtils;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;

import java.util.List;

import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.AbTestHub;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.BbaseAbTest;

public enum FnMaterial {

    /**
     * These three constants have position -1 and override getMaterialId to read their own
     * dedicated config entry, so the positional lookup in the base method never runs for them;
     * getPosition still reports -1.
     */
    ENTER_APP(-1) {
        @Override
        public int getMaterialId() {
            return bbase.getAccountConfig().getMaterial().getEnter().getDavinciId();
        }
    },
    LUCK_WIND(-1) {
        @Override
        public int getMaterialId() {
            return bbase.getAccountConfig().getMaterial().getLuckwind().getDavinciId();
        }
    },
    EXIT_APP(-1) {
        @Override
        public int getMaterialId() {
            return bbase.getAccountConfig().getMaterial().getExit().getDavinciId();
        }
    },

    /**
     * Each number here is the index into the config's "others" list used by getMaterialId; for
     * example DRINK_WATER_POP (16) needs at least 17 entries, otherwise it resolves to 0.
     */
    steps_achievement_native(0),
    steps_enter_interstitial(1),
    steps_report_exit_interstitial(2),
    steps_level_exit_interstitial(3),
    VeeUStep_feedslisttop(4),
    VeeUStep_feedslistother(5),
    VeeUStep_immersivetop(6),
    AD_DAILY_REPORT_POPUP(7),
    RECEIVECOIN_WINDOW_NATIVE(8),
    AD_TASKCENTER_POPUP(9),
    AD_TASKCENTER_NATIVE(10),
    AD_ACHIEVEMENT_POPUP(11),
    AD_STEP_GAME_POP_NATIVE(12),
    ACHI_BACK_POP(13),
    TASK_CENTER_BACK_POP(14),
    FLOWER_TASK_GOT_COINS_POP(15),
    DRINK_WATER_POP(16),
    PAUSE_STEP_COUNT_NEW_NATIVE(17),
    FLOWER_TASK_WATER_CLICK(18),
    /**
     * Besides the shared condition, this placement also needs the public-fallback A/B flag to be
     * on.
     */
    FALLBACK_PLACEMENT_POPUP(19) {
        @Override
        public boolean isOpen() {
            return super.isOpen() && BbaseAbTest.Companion.isUsePublicFallbackPlacement();
        }
    };

    FnMaterial(int pos, String switchKey) {
        this.pos = pos;
        this.switchKey = switchKey;
    }

    FnMaterial(int pos) {
        this.pos = pos;
    }

    public boolean isOpen() {
        boolean isOpen = AbTestHub.getCondition() != null ?
                AbTestHub.getCondition().check()
                : false;
        // No constant uses the two-argument constructor, so switchKey is always null,
        // TextUtils.isEmpty is true and the switch lookup is skipped; openness then rests on the
        // AbTestHub condition alone, which counts as false when no condition is set.
        boolean isSwitch = TextUtils.isEmpty(switchKey) || bbase.switches().a(switchKey, false);
        return isOpen && isSwitch;
    }

    public int getMaterialId() {
        int davinciId = 0;
        // Returns 0 for a negative position, a null list or a position past the end; for example
        // pos 10 with a 4-element list yields 0.
        if (pos >= 0) {
            List<AccountConfig.MaterialBean> others = bbase.getAccountConfig().getMaterial().getOthers();
            if(others == null){
                return 0;
            }
            AccountConfig.MaterialBean materialBean = pos < others.size() ? others.get(pos) : null;
            if (materialBean != null) {
                davinciId = materialBean.getDavinciId();
            }
        }

        return davinciId;
    }

    private int pos;
    private String switchKey;

    public int getPosition() {
        return pos;
    }

    public boolean isCached() {
        int davinciId = getMaterialId();
        // An id of 0 short-circuits to false without calling bbase.k().
        return davinciId != 0 && bbase.k().n(davinciId);
    }

}
