package stepcounter.pedometer.steps.steptracker.common.callback;

public interface RecordCallback {

    /**
     * record的回调
     *
     * @param steps       today's steps
     * @param calories    卡路里
     * @param distance    距離 (km)
     * @param activeTime  "h:mm:ss"
     * @param targetSteps the daily goal
     */
    void onRecordReady(int steps, float calories, float distance, String activeTime, int targetSteps);
}
