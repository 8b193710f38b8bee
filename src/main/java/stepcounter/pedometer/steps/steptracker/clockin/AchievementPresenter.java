package stepcounter.pedometer.steps.steptracker.clockin;

import java.util.List;

import kotlin.Metadata;

import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.HttpApiFactory;
import stepcounter.pedometer.steps.steptracker.data.dao.http.IAchievementDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.AchievementParam;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.TotalAchievementBean;

@Metadata(k = 1, mv = {1, 1, 9}, bv = {1, 0, 2}, d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0010\u0002\n\0\u0018\u00002\u00020\u0001B\u0011\b\u0016\u0012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u000e\u001a\u00020\u000fH\u0016R\u001c\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR\u001c\u0010\u0002\u001a\u0004\u0018\u00010\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u0004\u00a8\u0006\u0010", d2 = {"Lstepcounter/pedometer/steps/steptracker/clockin/AchievementPresenter;", "Lstepcounter/pedometer/steps/steptracker/clockin/AchievementContract$Presenter;", "view", "Lstepcounter/pedometer/steps/steptracker/clockin/AchievementContract$View;", "(Lstepcounter/pedometer/steps/steptracker/clockin/AchievementContract$View;)V", "iAchievementDao", "Lstepcounter/pedometer/steps/steptracker/data/dao/http/IAchievementDao;", "getIAchievementDao", "()Lstepcounter/pedometer/steps/steptracker/data/dao/http/IAchievementDao;", "setIAchievementDao", "(Lstepcounter/pedometer/steps/steptracker/data/dao/http/IAchievementDao;)V", "getView", "()Lstepcounter/pedometer/steps/steptracker/clockin/AchievementContract$View;", "setView", "getAchievements", "", "app_release"})
public final class AchievementPresenter implements AchievementContract.Presenter {

    @org.jetbrains.annotations.Nullable()
    private AchievementContract.View view;
    @org.jetbrains.annotations.Nullable()
    private IAchievementDao iAchievementDao;

    @org.jetbrains.annotations.Nullable()
    public final IAchievementDao getIAchievementDao() {
        return iAchievementDao;
    }

    public final void setIAchievementDao(@org.jetbrains.annotations.Nullable()
            IAchievementDao iAchievementDao) {
        this.iAchievementDao = iAchievementDao;
    }

    @org.jetbrains.annotations.Nullable()
    public final AchievementContract.View getView() {
        return view;
    }

    public final void setView(@org.jetbrains.annotations.Nullable()
            AchievementContract.View view) {
        this.view = view;
    }

    public AchievementPresenter(@org.jetbrains.annotations.Nullable()
            AchievementContract.View view) {
        super();
        this.view = view;
        this.iAchievementDao = HttpApiFactory.getAchievementDao();
    }

    @java.lang.Override()
    public void getAchievements() {
        IAchievementDao dao = iAchievementDao;
        if (dao != null) {
            dao.getAchievements(new AchievementParam(), new HttpResultCallback<TotalAchievementBean>() {
                @Override
                public void onSuccess(@org.jetbrains.annotations.Nullable TotalAchievementBean bean) {
                    if (bean != null) {
                        List<TotalAchievementBean.AchievementBean> achievement = bean.getAchievement();
                        if (achievement != null) {
                            AchievementContract.View currentView = AchievementPresenter.this.getView();
                            if (currentView != null) {
                                currentView.showAchievements(achievement);
                            }
                            UserClockInCache.Companion.saveAchievementList(achievement);
                        }
                    }
                }

                @Override
                public void onFailure(@org.jetbrains.annotations.Nullable HttpFailedException e) {
                    // fall back to the locally kept achievements
                    AchievementContract.View currentView = AchievementPresenter.this.getView();
                    if (currentView != null) {
                        currentView.showAchievements(UserClockInCache.Companion.getAchievementList());
                    }
                }
            });
        }
    }
}
