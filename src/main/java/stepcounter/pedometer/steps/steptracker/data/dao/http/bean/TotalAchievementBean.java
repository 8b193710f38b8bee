/*
 * Carries one achievement reply: an error code and message, a list of earned achievements, step
 * and distance totals, and a second list of entries that pair an achievement name and level with a
 * number. AchievementHttpDaoImpl returns this type from both its queued request and its blocking
 * request. The two nested classes describe the entries of the two lists. Every field is private
 * and is reached only through a getter and setter pair, which store and return values as given,
 * with no checks.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.bean;

import java.io.Serializable;
import java.util.List;

public class TotalAchievementBean implements Serializable {
    private int error_code;
    private String msg;
    /**
     * The getter returns this list itself, not a copy, so a caller that changes it changes the
     * bean. On a new instance it stays null until it is set.
     */
    private List<AchievementBean> achievement;
    private int total_steps;
    private int max_steps;
    private int total_distance;
    private List<TotalAchievementPeopleBean> total_achievement_people; // 获取成就的总人数

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public int getTotal_steps() {
        return total_steps;
    }

    public void setTotal_steps(int total_steps) {
        this.total_steps = total_steps;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getMax_steps() {
        return max_steps;
    }

    public void setMax_steps(int max_steps) {
        this.max_steps = max_steps;
    }

    public List<TotalAchievementPeopleBean> getTotal_achievement_people() {
        return total_achievement_people;
    }

    public int getTotal_distance() {
        return total_distance;
    }

    public void setTotal_distance(int total_distance) {
        this.total_distance = total_distance;
    }

    public void setTotal_achievement_people(List<TotalAchievementPeopleBean> total_achievement_people) {
        this.total_achievement_people = total_achievement_people;
    }

    public List<AchievementBean> getAchievement() {
        return achievement;
    }

    public void setAchievement(List<AchievementBean> achievement) {
        this.achievement = achievement;
    }

    /**
     * One earned achievement entry, tied to a user id and a date name. It implements Serializable
     * so that a TotalAchievementBean holding these entries can itself be written out by Java
     * serialization.
     */
    public static class AchievementBean implements Serializable {
        private String achievement_name;
        private long user_id;
        private String date_name;
        private int achievement_level; // 成就等级

        public String getAchievement_name() {
            return achievement_name;
        }

        public void setAchievement_name(String achievement_name) {
            this.achievement_name = achievement_name;
        }

        public int getAchievement_level() {
            return achievement_level;
        }

        public void setAchievement_level(int achievement_level) {
            this.achievement_level = achievement_level;
        }

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public String getDate_name() {
            return date_name;
        }

        public void setDate_name(String date_name) {
            this.date_name = date_name;
        }
    }

    /**
     * One entry of total_achievement_people, pairing an achievement name and level with
     * achievement_num. Like AchievementBean, it is Serializable so the outer bean can be written
     * out.
     */
    public static class TotalAchievementPeopleBean implements Serializable {
        private String achievement_name; // 成就文案
        private int achievement_level;
        private int achievement_num;

        public String getAchievement_name() {
            return achievement_name;
        }

        public void setAchievement_name(String achievement_name) {
            this.achievement_name = achievement_name;
        }

        public int getAchievement_level() {
            return achievement_level;
        }

        public void setAchievement_level(int achievement_level) {
            this.achievement_level = achievement_level;
        }

        public int getAchievement_num() {
            return achievement_num;
        }

        public void setAchievement_num(int achievement_num) {
            this.achievement_num = achievement_num;
        }
    }
}
