/*
 * Declares the server calls for the user account and body data. Most methods are asynchronous and
 * report back through a callback: HttpResultCallback carries a result bean and ActionCallback
 * carries only success or failure. fetchStatureHistory and uploadStatureRecords work differently:
 * they run in the caller's flow and either return or throw HttpFailedException. UserManager
 * reaches an implementation through HttpApiFactory.getUserHttpDao() for login and logout.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http;

import java.util.List;

import stepcounter.pedometer.steps.steptracker.common.callback.ActionCallback;
import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.HistoryStatureInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.DetailUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.ModifyUserAvatarParam;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.ShortUrlBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StatureInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.ThirdPlatform;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.ThirdPlatformLoginParam;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.TotalHistoryBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.UserAccountInfo;

/**
 * 用户http DAO
 */
public interface IUserHttpDao {
    /**
     * On success, UserManager builds a LoginUserInfo from the returned token and user and saves
     * it.
     */
    void loginWithThirdPlatform(String accountToken, ThirdPlatform type, ThirdPlatformLoginParam params, HttpResultCallback<UserAccountInfo> callback);

    void logout(HttpResultCallback<String> callback);

    void getUserDetail(long userId, HttpResultCallback<DetailUserInfo> callback);

    void modifyUserAvatar(ModifyUserAvatarParam param, HttpResultCallback<String> callback);

    void modifyLocale(String locale, ActionCallback callback);

    void getStature(HttpResultCallback<StatureInfo> callback);

    void modifyStature(String dateName, float height, float weight, ActionCallback callback);

    /**
     * Takes the same arguments as modifyStature, plus a target weight.
     */
    void modifyStatureWithTarget(String dateName, float height, float weight, float targetWeight, ActionCallback callback);

    void getStatureHistory(String startDate, String endDate, HttpResultCallback<TotalHistoryBean> callback);

    /**
     * Blocking counterpart of getStatureHistory: it returns the bean or throws HttpFailedException
     * instead of calling back.
     */
    TotalHistoryBean fetchStatureHistory(String startDate, String endDate) throws HttpFailedException;

    void bindInvitation(String promotionName, String invitee, String inviter, long inviterUserId, ActionCallback callback);

    /**
     * Reports a failed upload only by throwing HttpFailedException; it returns nothing on success.
     */
    void uploadStatureRecords(List<HistoryStatureInfo> records) throws HttpFailedException;

    void shortenUrl(String longUrl, HttpResultCallback<ShortUrlBean> callback);
}
