/*
 * Builds a ViewPager with one child fragment per title and a TabLayout whose tabs use custom text
 * views. A tab's text is white while it is selected and uses the tab_unselected colour otherwise.
 * The inner adapter reads its titles from tabTitles once and creates pages through page(position),
 * so a subclass changes both tabs and pages by overriding those two methods with matching
 * positions. onCreateView finds the views, and then initViews connects the adapter, the listener
 * and the custom tabs in a fixed order.
 */
package com.dorvinix.doubledog.activity.navigation.ranking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.utils.AppConst;

import java.lang.reflect.Field;

/**
 * Leaderboard tabs for users outside safe mode: trending dares split into hot and VIP, each page a
 * RankDareChildFragment.
 */
public class RankDareTabFragment extends Fragment {

    public static final String TAG = RankDareTabFragment.class.getSimpleName();

    private TabLayout mTabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_tab, container, false);
        mTabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        initViews();
        return view;
    }

    private void initViews() {
        // The child fragment manager is used because the pages live inside this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabColor(tab, R.color.white);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabColor(tab, R.color.tab_unselected);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Custom tab views can only be attached after setupWithViewPager rebuilt the tabs.
        mTabLayout.setupWithViewPager(viewPager);
        // Each tab gets a fresh view from getTabView in the unselected colour. The tab count comes
        // from the adapter, so it matches the number of titles.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTabView(i));
            }
        }
        // The tab that setupWithViewPager selected had no custom view yet, so the listener's
        // setTabColor did nothing then; this colours the current page's tab white now.
        setTabColor(mTabLayout.getTabAt(viewPager.getCurrentItem()), R.color.white);
    }

    /**
     * Does nothing for a null tab or a tab without a custom view. The custom view must contain
     * R.id.tabtitle, as the views from getTabView do.
     */
    private void setTabColor(TabLayout.Tab tab, int colorRes) {
        if (tab != null && tab.getCustomView() != null) {
            TextView tv = tab.getCustomView().findViewById(R.id.tabtitle);
            tv.setTextColor(getResources().getColor(colorRes));
        }
    }

    /** The tab titles, in page order. */
    protected String[] tabTitles() {
        return new String[]{getResources().getString(R.string.hot), getResources().getString(R.string.vip)};
    }

    /**
     * Maps position 0 to the hot list and any other position to the VIP list; a subclass overrides
     * this together with tabTitles.
     */
    protected Fragment page(int position) {
        return RankDareChildFragment.newInstance(position == 0 ? AppConst.TYPE_HOT : AppConst.TYPE_VIP);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the support library's child fragment manager so a stale one is not reused after
        // detach.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Filled when initViews builds the adapter by calling the outer fragment's tabTitles.
         * getCount, getPageTitle and getTabView all read this one array.
         */
        private final String[] mTabsTitle = tabTitles();

        TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        View getTabView(int position) {
            // Inflated with a null parent, so the layout params of item_tab_text's root view are
            // not applied.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_text, null);
            TextView tv = v.findViewById(R.id.tabtitle);
            tv.setText(mTabsTitle[position]);
            tv.setTextColor(getResources().getColor(R.color.tab_unselected));
            return v;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
            // the position yet, so after recreation the existing page is reused instead.
            return page(position);
        }

        @Override
        public int getCount() {
            // The page count follows the title array, so the default titles give two pages.
            return mTabsTitle.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mTabsTitle[position];
        }
    }
}
