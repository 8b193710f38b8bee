/*
 * Four separate lookup tables, all filled alike, map a TimePeriod ordinal to a case number: WEEK
 * gives 1 and MONTH gives 2. Any other ordinal keeps the zero that new int arrays start with,
 * which matches neither case.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends;

import kotlin.Metadata;

import stepcounter.pedometer.steps.steptracker.reform.widget.timeperiod.TimePeriod;

@Metadata(k = 3, mv = {1, 1, 9}, bv = {1, 0, 2})
public final class TrendsSwitchMaps {
    public static final /* synthetic */ int[] $EnumSwitchMapping$0;
    public static final /* synthetic */ int[] $EnumSwitchMapping$1;
    public static final /* synthetic */ int[] $EnumSwitchMapping$2;
    public static final /* synthetic */ int[] $EnumSwitchMapping$3;

    static {
        // The length comes from values().length, so indexing by any TimePeriod ordinal stays in
        // bounds even if constants are added.
        int[] iArr = new int[TimePeriod.values().length];
        $EnumSwitchMapping$0 = iArr;
        iArr[TimePeriod.WEEK.ordinal()] = 1;
        $EnumSwitchMapping$0[TimePeriod.MONTH.ordinal()] = 2;
        int[] iArr1 = new int[TimePeriod.values().length];
        $EnumSwitchMapping$1 = iArr1;
        iArr1[TimePeriod.WEEK.ordinal()] = 1;
        $EnumSwitchMapping$1[TimePeriod.MONTH.ordinal()] = 2;
        int[] iArr2 = new int[TimePeriod.values().length];
        $EnumSwitchMapping$2 = iArr2;
        iArr2[TimePeriod.WEEK.ordinal()] = 1;
        $EnumSwitchMapping$2[TimePeriod.MONTH.ordinal()] = 2;
        int[] iArr3 = new int[TimePeriod.values().length];
        $EnumSwitchMapping$3 = iArr3;
        iArr3[TimePeriod.WEEK.ordinal()] = 1;
        $EnumSwitchMapping$3[TimePeriod.MONTH.ordinal()] = 2;
    }
}
