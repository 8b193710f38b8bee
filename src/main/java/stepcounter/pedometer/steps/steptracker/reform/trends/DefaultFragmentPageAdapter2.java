/*
 * Pager adapter that makes one page per PageInfo, taking each page's title from it and creating
 * its fragment by class name. Fragments returned by instantiateItem are recorded by position, so
 * getFragments gives callers the live pages.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class DefaultFragmentPageAdapter2 extends FragmentPagerAdapter
{
    PageInfo[] pageInfos;
    /**
     * The adapter does not keep the context alive, and getItem uses whatever get() returns when it
     * runs.
     */
    private WeakReference<Context> contextRef;
    private Fragment fragments[];

    public DefaultFragmentPageAdapter2(Context context, FragmentManager fm,
                                       DefaultFragmentPageAdapter2.PageInfo[] pageInfos)
    {
        super(fm);
        contextRef = new WeakReference<>(context);
        this.pageInfos = pageInfos;
        // Sized once from pageInfos. Each slot stays null until instantiateItem runs for that
        // position.
        this.fragments = new Fragment[pageInfos.length];
    }

    @Override
    public Fragment getItem(int position)
    {
        // Creates a new instance on each call. The class needs a public no-argument constructor,
        // which Fragment.instantiate requires.
        return Fragment.instantiate(contextRef.get(), pageInfos[position].fragmentClass.getName());
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return pageInfos[position].title;
    }

    @Override
    public int getCount()
    {
        return pageInfos.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // The superclass reuses a fragment already held by the FragmentManager or else calls
        // getItem, and either result is recorded.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments[position] = fragment;
        return fragment;
    }

    public Fragment[] getFragments()
    {
        // Returns the internal array itself, so slots may be null or later overwritten.
        return fragments;
    }

    public static class PageInfo
    {
        String title;
        Class<? extends Fragment> fragmentClass;


        public PageInfo(Class<? extends Fragment> fragmentClass, String title)
        {
            this.fragmentClass = fragmentClass;
            this.title = title;
        }
    }
}
