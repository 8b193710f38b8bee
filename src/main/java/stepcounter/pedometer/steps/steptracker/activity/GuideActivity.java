/*
 * Runs the first-launch guide as two full-screen pages in a NoScrollerViewPager: a login page
 * followed by a goal-steps page. goToPage moves between them, and selecting page 1 logs an
 * analytics event. The window is made fullscreen before the layout is inflated, using system UI
 * flags chosen by platform version. On destroy, if the "need_show_guide" preference is still true
 * (or unset), the user manager marks the guide as skipped.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceHelper;

import java.lang.ref.WeakReference;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.common.constants.EventNames;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.fragment.GuideGoalStepsFragment;
import stepcounter.pedometer.steps.steptracker.fragment.GuideLoginFragment;
import stepcounter.pedometer.steps.steptracker.widget.NoScrollerViewPager;

public class GuideActivity extends STBaseActivity {

    private NoScrollerViewPager viewPager;

    private FragmentAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Versions above Honeycomb and below KitKat get a single visibility flag. KitKat and later
        // get translucent bars plus immersive fullscreen that hides the navigation bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        setContentView(R.layout.activity_guide);

        initViews();

    }

    private void initViews() {
        viewPager = findViewById(R.id.nvp_guide);
        viewPager.setScanScroll(false);
        pagerAdapter = new FragmentAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int pos) {
                switch (pos) {
                    case 0:
                        break;
                    case 1:
                        bbase.usage().a("Guide_Goal_Step_PV", EventNames.getEventVersion());
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * index must be 0 or 1, given PAGE_COUNT.
     */
    public void goToPage(int index) {
        viewPager.setCurrentItem(index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class FragmentAdapter extends FragmentPagerAdapter {

        /**
         * Must match the length of pageClasses, because getItem indexes that array by position.
         */
        private static final int PAGE_COUNT = 2;

        /**
         * Held weakly so the adapter does not keep the activity alive. If the reference has been
         * cleared, getItem passes null to Fragment.instantiate.
         */
        private WeakReference<Context> contextRef;
        private Fragment[] fragments;
        Class<? extends Fragment>[] pageClasses = new Class[]{
                GuideLoginFragment.class,
                GuideGoalStepsFragment.class,
        };

        public FragmentAdapter(Context context, FragmentManager fm) {
            super(fm);

            contextRef = new WeakReference<>(context);
            fragments = new Fragment[PAGE_COUNT];
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment from the class name. FragmentPagerAdapter calls this only when
            // its fragment manager has no fragment for the position yet.
            return Fragment.instantiate(contextRef.get(), pageClasses[position].getName());
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns either a restored fragment or one fresh from getItem. Storing it here
            // keeps getFragments pointing at the live instances even after recreation, when
            // getItem is not called.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        public Fragment[] getFragments() {
            return fragments;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The default is true, so a flag that was never written also counts as the guide being
        // skipped.
        if (PreferenceHelper.getInstance().getBoolean("need_show_guide", true)) {
            UserManager.getInstance().setGuideSkipped(true);
        }
    }
}
