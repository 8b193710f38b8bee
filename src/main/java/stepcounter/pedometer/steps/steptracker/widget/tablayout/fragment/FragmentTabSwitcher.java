/*
 * Shows one fragment at a time inside a single container. Construction adds every fragment hidden
 * and then selects the first. selectTab later shows the chosen fragment, hides the rest and
 * remembers the index for getCurrentTab and getCurrentFragment.
 */
package stepcounter.pedometer.steps.steptracker.widget.tablayout.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * 在同一容器中切换显示的 fragment
 **/

public class FragmentTabSwitcher {

    private FragmentManager fragmentManager;

    private ArrayList<Fragment> fragments;

    private int containerId;

    private int currentIndex;

    public FragmentTabSwitcher(FragmentManager fragmentManager, int containerId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragments = fragments;
        initFragments();
    }

    private void initFragments() {
        for (Fragment fragment : fragments) {
            // Each fragment is added and hidden in its own transaction, so every fragment starts
            // hidden until selectTab(0) shows the first.
            fragmentManager.beginTransaction().add(containerId, fragment).hide(fragment).commit();
        }
        selectTab(0);
    }

    /**
     * Commits one show-or-hide transaction per fragment. The index should lie within the list for
     * getCurrentFragment to return a fragment.
     */
    public void selectTab(int index) {
        for (int i = 0; i < fragments.size(); i++) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment fragment = fragments.get(i);
            if (i == index) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        currentIndex = index;
    }

    public int getCurrentTab() {
        return currentIndex;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentIndex);
    }
}
