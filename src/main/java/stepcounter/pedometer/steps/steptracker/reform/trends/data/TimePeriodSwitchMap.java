/*
 * Holds lookup tables that map each TimePeriod constant's ordinal to a small case number for
 * switch statements over TimePeriod. In each of the three arrays, WEEK maps to 1 and MONTH to 2.
 * Any other constant keeps the default 0, so a switch on it falls to its default branch.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends.data;

import kotlin.Metadata;

import stepcounter.pedometer.steps.steptracker.reform.widget.timeperiod.TimePeriod;

@Metadata(k = 3, mv = {1, 1, 9}, bv = {1, 0, 2})
public final class TimePeriodSwitchMap
{
  // Sized to the enum's length so every ordinal is a valid index.
  public static final int[] $SwitchMap$stepcounter$pedometer$steps$steptracker$reform$widget$timeperiod$TimePeriod = new int[TimePeriod.values().length];
  public static final int[] $SwitchMap$stepcounter$pedometer$steps$steptracker$reform$widget$timeperiod$TimePeriod$;
  public static final int[] $SwitchMap$stepcounter$pedometer$steps$steptracker$reform$widget$timeperiod$TimePeriod$$;
  
  static
  {
    $SwitchMap$stepcounter$pedometer$steps$steptracker$reform$widget$timeperiod$TimePeriod[TimePeriod.WEEK.ordinal()] = 1;
    $SwitchMap$stepcounter$pedometer$steps$steptracker$reform$widget$timeperiod$TimePeriod[TimePeriod.MONTH.ordinal()] = 2;
    // Each array is a separate instance with identical contents, so writing to one table does not
    // affect the others.
    $SwitchMap$stepcounter$pedometer$steps$steptracker$reform$widget$timeperiod$TimePeriod$ = new int[TimePeriod.values().length];
    $SwitchMap$stepcounter$pedometer$steps$steptracker$reform$widget$timeperiod$TimePeriod$[TimePeriod.WEEK.ordinal()] = 1;
    $SwitchMap$stepcounter$pedometer$steps$steptracker$reform$widget$timeperiod$TimePeriod$[TimePeriod.MONTH.ordinal()] = 2;
    $SwitchMap$stepcounter$pedometer$steps$steptracker$reform$widget$timeperiod$TimePeriod$$ = new int[TimePeriod.values().length];
    $SwitchMap$stepcounter$pedometer$steps$steptracker$reform$widget$timeperiod$TimePeriod$$[TimePeriod.WEEK.ordinal()] = 1;
    $SwitchMap$stepcounter$pedometer$steps$steptracker$reform$widget$timeperiod$TimePeriod$$[TimePeriod.MONTH.ordinal()] = 2;
  }
}
