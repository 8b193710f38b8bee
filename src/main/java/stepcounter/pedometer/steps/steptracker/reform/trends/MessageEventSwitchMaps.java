/*
 * Maps each MessageEvent ordinal to a case number: DATA_SYNCHRONIZED_FINISH maps to 1, and any
 * constant not set here reads the array's default 0.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends;

import kotlin.Metadata;

import stepcounter.pedometer.steps.steptracker.common.event.MessageEvent;

@Metadata(k = 3, mv = {1, 1, 9}, bv = {1, 0, 2})
public final class MessageEventSwitchMaps {
    public static final /* synthetic */ int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[MessageEvent.values().length];
        $EnumSwitchMapping$0 = iArr;
        iArr[MessageEvent.DATA_SYNCHRONIZED_FINISH.ordinal()] = 1;
    }
}
