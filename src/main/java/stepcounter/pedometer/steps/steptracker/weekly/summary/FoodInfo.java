package stepcounter.pedometer.steps.steptracker.weekly.summary;

/**
 * The week's burnt calories told as a quantity of some food.
 */
public class FoodInfo {

    /**
     * Public and unset by default: numbers start at 0, name at null.
     */
    public int calories;
    public int quantity;
    public int iconRes;
    public String name;
}
