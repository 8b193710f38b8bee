package stepcounter.pedometer.steps.steptracker.common;

import kotlin.Metadata;

@Metadata(k = 1, mv = {1, 1, 9}, bv = {1, 0, 2}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\t\n\u0002\b\u0006\u0018\u00002\u00020\u0001B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0005R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\u0007R\u0011\u0010\u0004\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0007\u00a8\u0006\t", d2 = {"Lstepcounter/pedometer/steps/steptracker/common/DateInterval;", "", "mBegin", "", "mEnd", "(JJ)V", "getMBegin", "()J", "getMEnd", "app_release"})
public final class DateInterval {

    private final long mBegin;
    private final long mEnd;

    public final long getMBegin() {
        return mBegin;
    }

    public final long getMEnd() {
        return mEnd;
    }

    public DateInterval(long mBegin, long mEnd) {
        super();
        this.mBegin = mBegin;
        this.mEnd = mEnd;
        if (this.mBegin > this.mEnd) {
            throw new IllegalArgumentException("begin " + this.mBegin + " should not bigger than end " + this.mEnd);
        }
    }
}
