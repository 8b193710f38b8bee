package stepcounter.pedometer.steps.steptracker.common.callback;

public interface RecordCallback {

    /**
     * record的回调
     *
     * @param type  数据类型
     * @param value 数据大小
     * @param dis   距離（米）
     * @param calories 卡路里
     */
    void onRecordReady(int type, float value, float dis, String timeSpend, int calories);
}
