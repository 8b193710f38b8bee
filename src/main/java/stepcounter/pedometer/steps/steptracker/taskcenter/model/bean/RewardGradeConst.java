package stepcounter.pedometer.steps.steptracker.taskcenter.model.bean;

import kotlin.Metadata;

@Metadata(
        k = 1, mv = {1, 1, 9}, bv = {1, 0, 2}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0011\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0010\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0012\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0013\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0014\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0015",
        d2 = {"Lstepcounter/pedometer/steps/steptracker/taskcenter/model/bean/RewardGradeConst;",
                "", "()V", "REWARD_GRADE_0", "", "REWARD_GRADE_COMBO_S1", "REWARD_GRADE_COMBO_S2", "REWARD_GRADE_COMBO_S3",
                "REWARD_GRADE_COMBO_S4", "REWARD_GRADE_COMBO_S5", "REWARD_GRADE_COMBO_S6", "REWARD_GRADE_COMBO_S7",
                "REWARD_GRADE_COMBO_S8", "REWARD_GRADE_COMBO_S9", "REWARD_GRADE_STEP_LEVEL1", "REWARD_GRADE_STEP_LEVEL2",
                "REWARD_GRADE_STEP_LEVEL3", "REWARD_GRADE_STEP_LEVEL4", "REWARD_GRADE_STEP_LEVEL5", "REWARD_GRADE_STEP_LEVEL6",
                "REWARD_GRADE_STEP_LEVEL7", "app_release"}
)
public final class RewardGradeConst {
    public static final int REWARD_GRADE_0 = 0;
    //連擊等級
    public static final int REWARD_GRADE_COMBO_S1 = 1;
    public static final int REWARD_GRADE_COMBO_S2 = 2;
    public static final int REWARD_GRADE_COMBO_S3 = 3;
    public static final int REWARD_GRADE_COMBO_S4 = 4;
    public static final int REWARD_GRADE_COMBO_S5 = 5;
    public static final int REWARD_GRADE_COMBO_S6 = 6;
    public static final int REWARD_GRADE_COMBO_S7 = 7;
    public static final int REWARD_GRADE_COMBO_S8 = 8;
    public static final int REWARD_GRADE_COMBO_S9 = 9;

    //步數達標等級
    public static final int REWARD_GRADE_STEP_LEVEL1 = 1;
    public static final int REWARD_GRADE_STEP_LEVEL2 = 2;
    public static final int REWARD_GRADE_STEP_LEVEL3 = 3;
    public static final int REWARD_GRADE_STEP_LEVEL4 = 4;
    public static final int REWARD_GRADE_STEP_LEVEL5 = 5;
    public static final int REWARD_GRADE_STEP_LEVEL6 = 6;
    public static final int REWARD_GRADE_STEP_LEVEL7 = 7;

    public static final RewardGradeConst INSTANCE = new RewardGradeConst();

    private RewardGradeConst() {
    }
}
