package stepcounter.pedometer.steps.steptracker.data;

import android.text.TextUtils;

import com.facebook.AccessToken;

import java.util.List;

import stepcounter.pedometer.steps.steptracker.common.callback.ActionCallback;
import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.data.dao.callback.DaoCallbacks;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.EncourageHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.HttpApiFactory;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.EncourageRecordsBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.PromitionBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.impl.PromotionHttp;
import stepcounter.pedometer.steps.steptracker.data.dao.preference.PreferenceStore;

/**
 * The user's part in the encourage campaign: the inviter named by the install referrer, bound at
 * the server once the user is logged in (/user/bind), and the campaign's records for the home
 * card (/promotion/records), page by page.
 */
public class UserDataManager {
    /**
     * One instance for the app, so the records paging position below is shared by every caller.
     */
    private static final UserDataManager INSTANCE = new UserDataManager();
    private static final int RECORDS_PAGE_SIZE = 10;

    private final EncourageHttpDao promotionDao = new PromotionHttp();
    /**
     * Offset of the next records page. It goes back to 0 after the last page and stays unchanged
     * after a failed fetch.
     */
    private int recordsStart;

    public static UserDataManager getInstance() {
        return INSTANCE;
    }

    /** The install referrer kept an inviter: bound now if the user is logged in, else after the login. */
    public void onInviterReceived() {
        // When not logged in, nothing is sent now. The inviter stays in the preferences for
        // bindInviter to use after the login.
        if (UserManager.getInstance().isLoggedIn()) {
            DataManager.getInstance().refresh();
        }
    }

    /** Binds the kept inviter in the promotion, once. */
    void bindInviter(String promotionName) {
        // The inviter may be known by a Facebook id, a user id, or both. An empty id and a 0 user
        // id mean none was kept.
        final String inviterFb = PreferenceStore.getInstance().getString("inviter_fb_id", "");
        long inviterUserId = PreferenceStore.getInstance().getLong("inviter_user_id", 0);
        // No request is made without an inviter, without a login, or once a bind has succeeded.
        if ((TextUtils.isEmpty(inviterFb) && inviterUserId == 0) || !UserManager.getInstance().isLoggedIn()
                || PreferenceStore.getInstance().getBoolean("inviter_bound", false)) {
            return;
        }
        AccessToken fbToken = AccessToken.getCurrentAccessToken();
        // The invitee's Facebook id is null when there is no current Facebook session.
        HttpApiFactory.getUserHttpDao().bindInvitation(promotionName, fbToken == null ? null : fbToken.getUserId(),
                inviterFb, inviterUserId, new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        // The flag is set only on success, so a failed bind is tried again on a
                        // later call.
                        PreferenceStore.getInstance().putBoolean("inviter_bound", true);
                    }

                    @Override
                    public void onFailure(HttpFailedException exception) {
                    }
                });
    }

    /** Whether a promotion runs, fetched anew. */
    public void getEncourageState(DaoCallbacks.ResultCallback<Boolean> callback) {
        DataManager.getInstance().loadPromotion(callback);
    }

    /**
     * The next page of the campaign's records, and whether it was the last; after the last page
     * the next call starts again from the first.
     */
    public void getEncourageRecords(final DaoCallbacks.PairCallback<List<EncourageRecordsBean.EncourageRecord>, Boolean> callback) {
        PromitionBean promotion = DataManager.getInstance().getPromotion();
        // With no promotion loaded, the answer is an empty last page and no request is made.
        if (promotion == null) {
            callback.onResult(null, true);
            return;
        }
        promotionDao.fetchEncourageRecords(recordsStart, RECORDS_PAGE_SIZE, promotion.getPromotionName(),
                new HttpResultCallback<EncourageRecordsBean>() {
                    @Override
                    public void onSuccess(EncourageRecordsBean data) {
                        List<EncourageRecordsBean.EncourageRecord> records = data == null ? null : data.getRecords();
                        // A page shorter than RECORDS_PAGE_SIZE, or no list at all, is the last
                        // one. For example, pages of 10, 10 and 4 records move the offset 0 → 10 →
                        // 20, then back to 0.
                        boolean end = records == null || records.size() < RECORDS_PAGE_SIZE;
                        recordsStart = end ? 0 : recordsStart + records.size();
                        callback.onResult(records, end);
                    }

                    @Override
                    public void onFailure(HttpFailedException exception) {
                        // Reports "not the end" and keeps the offset, so the next call asks for
                        // the same page again.
                        callback.onResult(null, false);
                    }
                });
    }
}
