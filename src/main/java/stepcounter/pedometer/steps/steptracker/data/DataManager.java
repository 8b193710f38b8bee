package stepcounter.pedometer.steps.steptracker.data;

import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.common.event.MessageEvent;
import stepcounter.pedometer.steps.steptracker.data.dao.callback.DaoCallbacks;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.EncourageHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.InviteListBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.PromitionBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.impl.PromotionHttp;

/**
 * The encourage campaign as the screens see it: the running promotion (/promotion), fetched
 * after a login or on demand, and the user's invitations in it (/promotion/invite_list).
 */
public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    private final EncourageHttpDao promotionDao = new PromotionHttp();
    /**
     * volatile so a promotion set in a callback is seen by readers on other threads.
     */
    private volatile PromitionBean promotion;

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public static UserDataManager getUserDataManager() {
        return UserDataManager.getInstance();
    }

    /** The running promotion as last fetched; null while none runs or none was fetched. */
    public PromitionBean getPromotion() {
        return promotion;
    }

    public boolean isEncourageEnabled() {
        return promotion != null;
    }

    /**
     * Fetches the promotion again (after a login); then an inviter kept from the install is bound
     * and the screens are told of the campaign's state.
     */
    public void refresh() {
        loadPromotion(enabled -> {
            // Posted on every answer, failures included, so screens re-read isEncourageEnabled.
            EventBus.getDefault().post(MessageEvent.ENCOURAGE_STATE_CHANGE);
            if (enabled) {
                // enabled was derived from promotion being non-null, so its name can be read here.
                UserDataManager.getInstance().bindInviter(promotion.getPromotionName());
            }
        });
    }

    /** Fetches the promotion; the callback tells whether one runs (a failure keeps the last state). */
    void loadPromotion(final DaoCallbacks.ResultCallback<Boolean> callback) {
        promotionDao.fetchPromotion(new HttpResultCallback<PromitionBean>() {
            @Override
            public void onSuccess(PromitionBean data) {
                // The server names no promotion when none runs.
                promotion = data == null || TextUtils.isEmpty(data.getPromotionName()) ? null : data;
                // An empty name counts as none, so isEncourageEnabled turns false.
                callback.onResult(isEncourageEnabled());
            }

            @Override
            public void onFailure(HttpFailedException exception) {
                callback.onResult(isEncourageEnabled());
            }
        });
    }

    /** The user's invitations in the running promotion; null without a promotion or on failure. */
    public void getInviteList(final DaoCallbacks.ResultCallback<InviteListBean> callback) {
        // The promotion is fetched first only when none is held; a held one is not refreshed.
        if (promotion == null) {
            loadPromotion(enabled -> {
                if (enabled) {
                    fetchInviteList(callback);
                } else {
                    // With no running promotion the answer is null and no list request is made.
                    callback.onResult(null);
                }
            });
        } else {
            fetchInviteList(callback);
        }
    }

    private void fetchInviteList(final DaoCallbacks.ResultCallback<InviteListBean> callback) {
        // Both callers reach this only with a promotion held, so its name is there.
        promotionDao.fetchInviteList(promotion.getPromotionName(), new HttpResultCallback<InviteListBean>() {
            @Override
            public void onSuccess(InviteListBean data) {
                callback.onResult(data);
            }

            @Override
            public void onFailure(HttpFailedException exception) {
                // A failure answers null, the same as no promotion, so callers can't tell the two
                // apart.
                callback.onResult(null);
            }
        });
    }
}
