package stepcounter.pedometer.steps.steptracker.clockin;

import java.util.List;

import kotlin.Metadata;

import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.TotalAchievementBean;

@Metadata(k = 1, mv = {1, 1, 9}, bv = {1, 0, 2}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001:\u0002\u0002\u0003\u00a8\u0006\u0004", d2 = {"Lstepcounter/pedometer/steps/steptracker/clockin/AchievementContract;", "", "Presenter", "View", "app_release"})
public interface AchievementContract {

    @Metadata(k = 1, mv = {1, 1, 9}, bv = {1, 0, 2}, d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0018\u0010\u0002\u001a\u00020\u00032\u000e\u0010\u0004\u001a\n\u0012\u0004\u0012\u00020\u0006\u0018\u00010\u0005H&\u00a8\u0006\u0007", d2 = {"Lstepcounter/pedometer/steps/steptracker/clockin/AchievementContract$View;", "", "showAchievements", "", "achievements", "", "Lstepcounter/pedometer/steps/steptracker/data/dao/http/bean/TotalAchievementBean$AchievementBean;", "app_release"})
    interface View {

        public void showAchievements(@org.jetbrains.annotations.Nullable List<? extends TotalAchievementBean.AchievementBean> achievements);
    }

    @Metadata(k = 1, mv = {1, 1, 9}, bv = {1, 0, 2}, d1 = "\0\u0010\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&\u00a8\u0006\u0004", d2 = {"Lstepcounter/pedometer/steps/steptracker/clockin/AchievementContract$Presenter;", "", "getAchievements", "", "app_release"})
    interface Presenter {

        public void getAchievements();
    }
}
