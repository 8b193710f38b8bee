/*
 * Wraps a flower-status reply that holds an error code, a message and a data object. Gson stores
 * the data object in taskStatus. DataBean holds the flower's level and experience, the watering
 * count for today, watering timestamps, several int flags and the server time. Gson fills the
 * private fields through @SerializedName, and the getters and setters only read and write them.
 * is_full_level, is_dead and is_new arrive as ints rather than booleans, so callers compare them
 * as numbers.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlowerTaskStatusBean implements Serializable {

    /**
     * level_current_exp : 在当前等级所积得的经验值
     * level_max_exp : 在当前等级所需的总经验值
     * is_full_level : 1:已满级;0:未满级
     */
    @SerializedName(value = "error_code")
    private int errorCode;
    @SerializedName(value = "msg")
    private String msg;
    /**
     * The JSON key data lands in taskStatus, so getTaskStatus returns null when the reply has no
     * data object.
     */
    @SerializedName(value = "data")
    private DataBean taskStatus;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public DataBean getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(DataBean taskStatus) {
        this.taskStatus = taskStatus;
    }

    public static class DataBean implements Serializable {
        @SerializedName(value = "level")
        private int level;
        /**
         * Both experience values are ints, so a caller computing progress must cast before
         * dividing: 30 / 120 in int arithmetic gives 0, not 0.25.
         */
        @SerializedName(value = "level_current_exp")
        private int levelCurrentExp;
        @SerializedName(value = "level_max_exp")
        private int levelMaxExp;
        @SerializedName(value = "is_full_level")
        private int isFullLevel;
        /**
         * 今日浇水次数
         */
        @SerializedName(value = "today_water_count")
        private int todayWaterCount;
        /**
         * lastWaterTime and lastRealWaterTime come from separate keys. Only the latter is
         * documented in seconds, so assume no unit for this one.
         */
        @SerializedName(value = "last_water_time")
        private long lastWaterTime;
        @SerializedName(value = "is_dead")
        private int isDead;
        @SerializedName(value = "is_new")
        private int isNew;//是否是第一次注册
        @SerializedName(value = "last_real_water_time")
        private long lastRealWaterTime;     //最近一次浇花动作的时间戳，秒为单位
        /**
         * Like the other time fields it is long, so it also fits values above the int maximum of
         * 2,147,483,647, such as milliseconds.
         */
        @SerializedName(value = "server_time")
        private long serverTime;//服务器时间

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevelCurrentExp() {
            return levelCurrentExp;
        }

        public void setLevelCurrentExp(int levelCurrentExp) {
            this.levelCurrentExp = levelCurrentExp;
        }

        public int getLevelMaxExp() {
            return levelMaxExp;
        }

        public void setLevelMaxExp(int levelMaxExp) {
            this.levelMaxExp = levelMaxExp;
        }

        public int getIsFullLevel() {
            return isFullLevel;
        }

        public void setIsFullLevel(int isFullLevel) {
            this.isFullLevel = isFullLevel;
        }

        public int getTodayWaterCount() {
            return todayWaterCount;
        }

        public void setTodayWaterCount(int todayWaterCount) {
            this.todayWaterCount = todayWaterCount;
        }

        public long getLastWaterTime() {
            return lastWaterTime;
        }

        public void setLastWaterTime(long lastWaterTime) {
            this.lastWaterTime = lastWaterTime;
        }

        public int getIsDead() {
            return isDead;
        }

        public void setIsDead(int isDead) {
            this.isDead = isDead;
        }

        public int getIsNew() {
            return isNew;
        }

        public void setIsNew(int isNew) {
            this.isNew = isNew;
        }

        public long getLastRealWaterTime() {
            return lastRealWaterTime;
        }

        public void setLastRealWaterTime(long lastRealWaterTime) {
            this.lastRealWaterTime = lastRealWaterTime;
        }

        public long getServerTime() {
            return serverTime;
        }

        public void setServerTime(long serverTime) {
            this.serverTime = serverTime;
        }
    }
}
