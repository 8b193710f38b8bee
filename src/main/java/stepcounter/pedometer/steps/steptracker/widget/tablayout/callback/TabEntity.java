/*
 * Supplies each tab's title plus the drawable resources shown when it is selected and unselected.
 */
package stepcounter.pedometer.steps.steptracker.widget.tablayout.callback;

import android.support.annotation.DrawableRes;

public interface TabEntity {

    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
