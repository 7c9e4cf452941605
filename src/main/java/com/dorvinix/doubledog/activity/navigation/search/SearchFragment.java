/*
 * Hosts two screens in one layout and switches between them by visibility: a grid side with hot
 * and VIP share tabs, and a search side with users and dares result tabs. Focusing the query box
 * shows the search side, each text change sends the trimmed text to both result pages, and cancel
 * returns to the grid. Both tab strips use custom title views whose colour follows selection. The
 * result pages are reached through fields that MySearchResultPagerAdapter fills as it builds or
 * restores them, so a search run before a page exists skips that page.
 */
package com.dorvinix.doubledog.activity.navigation.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.customview.CustomViewPager;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;

import java.lang.reflect.Field;

public class SearchFragment extends Fragment {
    public static final String TAG = "SearchFragment";

    /**
     * Holds the instance last made by newInstance.
     */
    public static SearchFragment searchFragment = null;
    @BindView(R.id.grid_container)
    View gridContainer;
    @BindView(R.id.search_container)
    View searchContainer;
    @BindView(R.id.query)
    EditText searchView;
    @BindView(R.id.cancel)
    TextView cancelView;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    CustomViewPager viewPager;
    @BindView(R.id.search_tab_layout)
    TabLayout searchTabLayout;
    @BindView(R.id.search_view_pager)
    CustomViewPager searchViewPager;

    /**
     * Set when MySearchResultPagerAdapter creates or restores the page, so each stays null until
     * that page exists.
     */
    private SearchDareFragment daresFragment;
    private SearchUsersFragment usersFragment;

    MyPagerAdapter pagerAdapter;
    MySearchResultPagerAdapter searchResultPagerAdapter;

    public static SearchFragment newInstance() {
        searchFragment = new SearchFragment();
        return searchFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        // Starts on the grid with the search side hidden, and the query box loses focus so the
        // search side does not open by itself.
        searchView.clearFocus();
        gridContainer.setVisibility(View.VISIBLE);
        searchContainer.setVisibility(View.GONE);
        // Both adapters use the child fragment manager, so their pages belong to this fragment.
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setPagingEnabled(true);
        viewPager.setAdapter(pagerAdapter);

        // Selection only recolours the tab title; a tab without a custom view is left as it is.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    TextView tv = tab.getCustomView().findViewById(R.id.tabtitle);
                    tv.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                if (tab != null && tab.getCustomView() != null) {
                    TextView tv = tab.getCustomView().findViewById(R.id.tabtitle);
                    tv.setTextColor(getResources().getColor(R.color.tab_unselected));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views are attached
        // after it; any set earlier would be dropped.
        mTabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        // Tab 0 is already selected when its custom view arrives in the unselected colour, and no
        // selection callback follows, so it is made white here; this needs the custom view that
        // setupTabIcons just gave tab 0.
        TabLayout.Tab tab = mTabLayout.getTabAt(0);
        TextView tv = tab.getCustomView().findViewById(R.id.tabtitle);

        tv.setTextColor(getResources().getColor(R.color.white));

        // The result pager repeats the same steps with its own adapter and tab strip.
        searchResultPagerAdapter = new MySearchResultPagerAdapter(getChildFragmentManager());
        searchViewPager.setPagingEnabled(true);
        searchViewPager.setAdapter(searchResultPagerAdapter);
        searchTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    TextView tv = tab.getCustomView().findViewById(R.id.tabtitle);
                    tv.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                if (tab != null && tab.getCustomView() != null) {
                    TextView tv = tab.getCustomView().findViewById(R.id.tabtitle);
                    tv.setTextColor(getResources().getColor(R.color.tab_unselected));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        searchTabLayout.setupWithViewPager(searchViewPager);
        setupSearchResultViewsTabIcons();

        TabLayout.Tab searchTab = searchTabLayout.getTabAt(0);
        TextView searchTv = searchTab.getCustomView().findViewById(R.id.tabtitle);
        searchTv.setTextColor(getResources().getColor(R.color.white));

    }

    @OnFocusChange(R.id.query)
    public void onFocusChanged(boolean focused) {
        if (focused) {
            cancelView.setVisibility(View.VISIBLE);
            searchContainer.setVisibility(View.VISIBLE);
            gridContainer.setVisibility(View.GONE);
            searchQuery("");
        } else {
            cancelView.setVisibility(View.GONE);
            CommonUtils.hideSoftkeyboard(getActivity(), searchView);
        }

    }

    @OnTextChanged(R.id.query)
    public void onTextChanged(CharSequence s) {
        // Reads the box itself rather than s and trims it, so "  cat " is searched as "cat".
        searchQuery(searchView.getText().toString().trim());
    }

    /**
     * A page that does not exist yet is skipped; each search call cancels that page's own earlier
     * request.
     */
    private void searchQuery(String query) {
        if (usersFragment != null) {
            usersFragment.searchUser(query);
        }

        if (daresFragment != null) {
            daresFragment.searchDare(query);
        }
    }

    @OnClick(R.id.cancel)
    public void onClick(View view) {
        if (view.getId() == R.id.cancel) {
            gridContainer.setVisibility(View.VISIBLE);
            searchContainer.setVisibility(View.GONE);
            searchView.setText("");
            cancelView.setVisibility(View.GONE);
            searchView.clearFocus();
        }

    }

    /**
     * Gives each grid tab a custom title view from the adapter, starting in the unselected colour.
     */
    private void setupTabIcons() {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTabView(i));
            }

        }
    }

    private void setupSearchResultViewsTabIcons() {
        for (int i = 0; i < searchTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = searchTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(searchResultPagerAdapter.getTabView(i));
            }

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Sets the support Fragment's private mChildFragmentManager field to null by reflection
        // after detach; a missing or unwritable field is rethrown as an unchecked exception.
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

    /**
     * Pages 0 and 1 are the hot and VIP share grids; the titles are read from resources when the
     * adapter is built, so it must be created while the fragment is attached.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public final int PAGE_COUNT = 2;
        private String mTabsTitle[] = {getResources().getString(R.string.hot), getResources().getString(R.string.vip)};

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public View getTabView(int position) {
            // Inflated without a parent; the text starts in the unselected colour, and the
            // selection listeners turn it white.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_text, null);
            TextView tv = v.findViewById(R.id.tabtitle);
            tv.setText(mTabsTitle[position]);
            tv.setTextColor(getResources().getColor(R.color.tab_unselected));
            return v;
        }


        @Override
        public Fragment getItem(int position) {
            // getCount is 2, so only positions 0 and 1 occur; any other position returns null.
            switch (position) {
                case 0:

                    return SearchChildFragment.newInstance(getActivity(), AppConst.TYPE_HOT);
                case 1:
                    return SearchChildFragment.newInstance(getActivity(), AppConst.TYPE_VIP);
            }
            return null;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mTabsTitle[position];
        }
    }

    /**
     * Page 0 lists users and page 1 lists dares; each page is recorded in the outer fields that
     * searchQuery uses.
     */
    private class MySearchResultPagerAdapter extends FragmentPagerAdapter {
        public final int PAGE_COUNT = 2;
        private String mTabsTitle[] = {getResources().getString(R.string.label_users), getResources().getString(R.string.label_dares)};

        public MySearchResultPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public View getTabView(int position) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_text, null);
            TextView tv = v.findViewById(R.id.tabtitle);
            tv.setText(mTabsTitle[position]);
            tv.setTextColor(getResources().getColor(R.color.tab_unselected));
            return v;

        }


        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:

                    // getItem runs only when the manager has no page for this position yet; the
                    // instantiateItem override covers pages the manager already holds.
                    usersFragment = new SearchUsersFragment();
                    return usersFragment;
                case 1:
                    daresFragment = new SearchDareFragment();
                    return daresFragment;
            }
            return null;
        }

        /**
         * Also stores a page the manager restored without getItem, as after a rotation.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns either the page the manager already holds or a new one from getItem.
            Object page = super.instantiateItem(container, position);
            if (page instanceof SearchUsersFragment) {
                usersFragment = (SearchUsersFragment) page;
            } else if (page instanceof SearchDareFragment) {
                daresFragment = (SearchDareFragment) page;
            }
            return page;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mTabsTitle[position];
        }
    }
}
