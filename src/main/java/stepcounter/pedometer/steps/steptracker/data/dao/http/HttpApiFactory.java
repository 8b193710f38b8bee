/*
 * Each getter builds a new DAO on every call, with no caching or shared instance. Callers take one
 * for a single request, as UserDataManager does when binding an inviter, so no state carries over
 * between requests through these objects.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http;

import stepcounter.pedometer.steps.steptracker.data.dao.http.impl.AchievementHttpDaoImpl;
import stepcounter.pedometer.steps.steptracker.data.dao.http.impl.CountryRankHttp;
import stepcounter.pedometer.steps.steptracker.data.dao.http.impl.RankListHttp;
import stepcounter.pedometer.steps.steptracker.data.dao.http.impl.StepsRecordHttp;
import stepcounter.pedometer.steps.steptracker.data.dao.http.impl.UserHttpDaoImpl;

/**
 * Hands out the DAOs of the app's server.
 */
public class HttpApiFactory {

    public static StepsRecordHttpDao getStepsRecordDao() {
        return new StepsRecordHttp();
    }

    public static RankingHttpDao getRankingDao() {
        return new RankListHttp();
    }

    public static CountryRankHttpDao getCountryRankHttpDao() {
        return new CountryRankHttp();
    }

    /**
     * Each call yields a separate UserHttpDaoImpl.
     */
    public static IUserHttpDao getUserHttpDao() {
        return new UserHttpDaoImpl();
    }

    public static IAchievementDao getAchievementDao() {
        return new AchievementHttpDaoImpl();
    }
}
