package stepcounter.pedometer.steps.steptracker.common.model;

import stepcounter.pedometer.steps.steptracker.widget.tablayout.callback.TabEntity;

/**
 * A tab of the ranking page: its title and, for the country tab, the country's flag.
 */
public class RankTab implements TabEntity {

    /**
     * Set only by the constructors and never changed afterwards.
     */
    private String title;
    private int selectedIcon;
    private int unselectedIcon;

    public RankTab(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    /** A tab without an icon. */
    public RankTab(String title) {
        // 0 is passed for both icons, which is no resource id.
        this(title, 0, 0);
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
