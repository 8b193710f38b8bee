package stepcounter.pedometer.steps.steptracker.clockin;

import kotlin.Metadata;

@Metadata(k = 1, mv = {1, 1, 9}, bv = {1, 0, 2}, d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\0\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\u0010\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0007H&\u00a8\u0006\b", d2 = {"Lstepcounter/pedometer/steps/steptracker/clockin/OnClickClockInListener;", "", "isClickableClockIn", "", "onClickClockIn", "", "index", "", "app_release"})
public interface OnClickClockInListener {

    public void onClickClockIn(int index);

    public boolean isClickableClockIn();
}
