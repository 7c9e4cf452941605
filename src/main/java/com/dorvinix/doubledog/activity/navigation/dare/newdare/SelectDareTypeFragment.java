/*
 * Shows the dare categories fetched from the server in a two-column grid, and hands a tapped
 * category to the host activity through SelectDareTypeFragmentListener. Typing in the search field
 * sends the trimmed keyword to two child pages (all dares and favorites) in a tabbed pager. The
 * keyboard callback swaps the grid for the search panel while the keyboard is shown. The "write my
 * own" button opens the dare editor when the editable flag allows it, and otherwise offers the
 * shop. The editable flag starts from the fragment arguments and is refreshed from the current
 * user whenever a "userBroadcast" local broadcast arrives. The host must attach before the view is
 * created, because onClick and the shop intent use the activity reference stored in onAttach.
 */
package com.dorvinix.doubledog.activity.navigation.dare.newdare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.other.shop.ShopActivity;
import com.dorvinix.doubledog.customview.CustomSearchView;
import com.dorvinix.doubledog.customview.CustomViewPager;
import com.dorvinix.doubledog.customview.WrapGridLayoutManager;
import com.dorvinix.doubledog.interfaces.KeyboardCallback;
import com.dorvinix.doubledog.model.CategoryDto;
import com.dorvinix.doubledog.model.DescribeDareDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class SelectDareTypeFragment extends Fragment {
    public static final String TAG = "SelectDareTypeFragment";
    static final int RC_REQUEST = 10001;

    /**
     * Set in onAttach by casting the host. It is used for describeDare, for hiding the keyboard
     * and as the context of the shop intent.
     */
    private NewDareActivity newDareActivity;

    @BindView(R.id.search_result)
    LinearLayout searchResultView;

    @BindView(R.id.gridview)
    RecyclerView grid;

    @BindView(R.id.title)
    TextView titleView;

    @BindView(R.id.search_cancel)
    TextView searchCancelView;

    @BindView(R.id.search_query)
    CustomSearchView queryView;

    @BindView(R.id.search_close)
    ImageView searchCloseView;

    @BindView(R.id.search_tab_layout)
    TabLayout searchTabLayout;

    @BindView(R.id.search_view_pager)
    CustomViewPager searchViewPager;

    private SelectDareTypeFragmentListener listener;
    MySearchResultPagerAdapter searchResultPagerAdapter;
    private SelectDaretypeAdapter adapter;
    /**
     * This is the same list instance handed to the adapter, so it is refilled in place rather than
     * replaced.
     */
    private ArrayList<CategoryDto> categories = new ArrayList<>();
    /**
     * Starts as the argument value, then is overwritten with the user's permission each time the
     * broadcast receiver fires.
     */
    private boolean editable;
    BroadcastReceiver userReceiver;
    /**
     * Both are assigned by the pager adapter and stay null until the pager creates that page.
     */
    private SelectDareTypeSearchChildFragment allFragment;
    private SelectDareTypeSearchChildFragment favoriteFragment;

    public SelectDareTypeFragment() {
        // Required empty public constructor
    }


    /**
     * The flag goes into the arguments Bundle, which the framework restores when it re-creates the
     * fragment; onCreateView reads it back from there.
     */
    public static SelectDareTypeFragment newInstance(boolean editable) {
        SelectDareTypeFragment fragment = new SelectDareTypeFragment();
        Bundle args = new Bundle();
        args.putBoolean(AppConst.EDITABLE, editable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new_dare_type_select, container, false);

        // Needs arguments set by newInstance; a fragment built with the bare constructor has none,
        // and this call would fail.
        editable = getArguments().getBoolean(AppConst.EDITABLE);

        // Binding must come before initView, which uses every bound view.
        ButterKnife.bind(this, view);

        initView();
        return view;
    }

    private void initView() {
        // The intent's contents are ignored; each broadcast just re-reads the current user's
        // permission.
        userReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                editable = DoubleDogApplication.getCurrentUser().canCreateCustomDares();
            }
        };

        titleView.setText(getResources().getString(R.string.dare));

        searchResultView.setVisibility(View.GONE);
        searchCancelView.setVisibility(View.GONE);
        searchCloseView.setVisibility(View.GONE);

        grid.setVisibility(View.VISIBLE);

        // The callback switches the screen between the category grid and the search panel as the
        // keyboard appears and disappears.
        queryView.setCallback(callback);

        adapter = new SelectDaretypeAdapter(categories);
        grid.setLayoutManager(new WrapGridLayoutManager(getActivity(), 2));
        grid.setAdapter(adapter);
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is looked up when the click happens. The bounds check drops the -1
                // returned for a view no longer in the adapter, and any position past a list that
                // has just been refilled.
                int position = grid.getChildAdapterPosition(view);
                if (position >= 0 && position < categories.size()) {
                    listener.selectDareType(categories.get(position));
                }
            }
        });

        searchResultPagerAdapter = new MySearchResultPagerAdapter(getChildFragmentManager());
        searchViewPager.setPagingEnabled(true);
        searchViewPager.setAdapter(searchResultPagerAdapter);

        // Both handlers skip tabs without a custom view, so the colors only take effect once the
        // loop below installs the tab views.
        searchTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    TextView tabTextView = tab.getCustomView().findViewById(R.id.tabtitle);
                    tabTextView.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    TextView tabTextView = tab.getCustomView().findViewById(R.id.tabtitle);
                    tabTextView.setTextColor(getResources().getColor(R.color.tab_unselected));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // This rebuilds the tabs from the adapter, using getPageTitle for their text, so custom
        // tab views must be set after this call.
        searchTabLayout.setupWithViewPager(searchViewPager);

        // Each tab gets an inflated view that starts in the unselected color.
        for (int i = 0; i < searchTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = searchTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(searchResultPagerAdapter.getTabView(i));
            }
        }

        // Tab 0 starts selected, but its custom view was created in the unselected color, so it is
        // recolored by hand. This needs at least one page; PAGE_COUNT is 2.
        TextView tabTextView = searchTabLayout.getTabAt(0).getCustomView().findViewById(R.id.tabtitle);
        tabTextView.setTextColor(getResources().getColor(R.color.white));

        // Registered together with the view and unregistered in onDestroyView, so the receiver
        // only lives as long as the view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(userReceiver, new IntentFilter("userBroadcast"));

        getCategories();
    }

    @OnClick({R.id.search_cancel, R.id.search_close, R.id.write_my_own_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_cancel:
                // Clearing the text fires onTextChanged, which sends an empty keyword to both
                // child pages.
                queryView.setText("");
                hideSoftKeyboard(newDareActivity);
                queryView.setHide();
                break;
            case R.id.search_close:
                // Unlike cancel, this only empties the query and leaves the keyboard and search
                // panel as they are.
                queryView.setText("");
                break;
            case R.id.write_my_own_btn:
                if (editable) {
                    // Opens the editor with a blank description and both flags false.
                    newDareActivity.describeDare(new DescribeDareDto("", false, false));
                } else {

                    new AlertDialog.Builder(getContext())
                            .setMessage("Use BONES to get this upgrade!")
                            .setPositiveButton("GO TO SHOP", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int index) {
                                    startShopActivity();
                                }
                            }).show();
                }
                break;
        }
    }

    @OnEditorAction(R.id.search_query)
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is consumed. Returning false for any other action lets the view
        // apply its default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            v.clearFocus();
            CommonUtils.hideSoftkeyboard(getActivity(), queryView);
            return true;
        }
        return false;
    }

    @OnTextChanged(R.id.search_query)
    public void onTextChanged(CharSequence s) {
        searchQuery();
    }

    private void searchQuery() {
        String keyword = queryView.getText().toString().trim();
        // Both references are set in instantiateItem, so a page the pager has not created yet
        // receives no keyword.
        if (allFragment != null) {
            allFragment.searchQuery(keyword);
        }

        if (favoriteFragment != null) {
            favoriteFragment.searchQuery(keyword);
        }
    }

    /**
     * keyboardHide restores the same visibility state that initView sets up, and keyboardShow is
     * its exact opposite.
     */
    private KeyboardCallback callback = new KeyboardCallback() {
        @Override
        public void keyboardHide() {
            searchResultView.setVisibility(View.GONE);
            grid.setVisibility(View.VISIBLE);
            searchCancelView.setVisibility(View.GONE);
            searchCloseView.setVisibility(View.GONE);
            queryView.setCursorVisible(false);
        }

        @Override
        public void keyboardShow() {
            queryView.setCursorVisible(true);
            searchResultView.setVisibility(View.VISIBLE);
            grid.setVisibility(View.GONE);
            searchCancelView.setVisibility(View.VISIBLE);
            searchCloseView.setVisibility(View.VISIBLE);
        }
    };

    private void getCategories() {
        // When offline, only an alert is shown and no request is sent, so the grid stays empty
        // until categories are fetched again.
        if (CommonUtils.isOnline()) {
            Call<List<CategoryDto>> request = RetrofitSingleton.APP_REST.getCategories();
            request.enqueue(new IndicatorCallback<List<CategoryDto>>(getContext()) {
                @Override
                public void onResponse(Call<List<CategoryDto>> call, Response<List<CategoryDto>> response) {
                    super.onResponse(call, response);
                    // The isAdded check stops a reply that arrives after detach from touching the
                    // fragment. An unsuccessful reply leaves the current list unchanged.
                    if (response.isSuccessful() && isAdded()) {
                        categories.clear();
                        categories.addAll(response.body());
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<List<CategoryDto>> call, Throwable t) {
                    // Failure handling is left entirely to IndicatorCallback.
                    super.onFailure(call, t);
                }
            });
        } else {
            CommonUtils.showAlert(getActivity(), getResources().getString(R.string.nointernet));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // The host must be a NewDareActivity that also implements SelectDareTypeFragmentListener;
        // a host of any other class fails on this first cast.
        newDareActivity = (NewDareActivity)act;
        try {
            listener = (SelectDareTypeFragmentListener) act;
        } catch (ClassCastException e) {
            throw new ClassCastException(act.toString()
                    + " must implement SelectDareTypeFragmentListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(userReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * getCurrentFocus returns null when no view has focus. The resulting NullPointerException is
     * caught, so in that case the keyboard is simply left open.
     */
    public void hideSoftKeyboard(Activity activity) {

        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host activity, which receives the category picked in the grid.
     */
    public interface SelectDareTypeFragmentListener {
        void selectDareType(CategoryDto category);
    }

    /**
     * Page 0 holds all dares and page 1 holds favorites; the same order is used by the titles,
     * getItem and instantiateItem.
     */
    private class MySearchResultPagerAdapter extends FragmentPagerAdapter {
        public final int PAGE_COUNT = 2;
        private String[] mTabsTitle;

        public MySearchResultPagerAdapter(FragmentManager fm) {
            super(fm);
            mTabsTitle = new String[]{getResources().getString(R.string.alldares), getResources().getString(R.string.favorites)};
        }

        /**
         * The view is inflated without a parent because TabLayout adds it itself. It starts
         * unselected, and the tab listener recolors it on selection.
         */
        public View getTabView(int pos) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_text, null);
            TextView tv = view.findViewById(R.id.tabtitle);
            tv.setText(mTabsTitle[pos]);
            tv.setTextColor(getResources().getColor(R.color.tab_unselected));

            return view;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;

            switch (position) {
                case 0:
                    allFragment = SelectDareTypeSearchChildFragment.newInstance(AppConst.TYPE_ALL);
                    fragment = allFragment;
                    break;

                case 1:
                    favoriteFragment = SelectDareTypeSearchChildFragment.newInstance(AppConst.TYPE_FAVORITE);
                    fragment = favoriteFragment;
                    break;
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page the pager restored from saved state comes from here without getItem.
            SelectDareTypeSearchChildFragment fragment = (SelectDareTypeSearchChildFragment) super.instantiateItem(container, position);
            // Any position other than 0 is taken as the favorites page, which holds while there
            // are exactly two pages.
            if (position == 0) {
                allFragment = fragment;
            } else {
                favoriteFragment = fragment;
            }
            return fragment;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // TabLayout uses this text until the custom tab views replace it.
            return mTabsTitle[position];
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }

    private void startShopActivity() {
        // The dialog button can be pressed after the fragment has detached; the guard skips
        // startActivity in that case.
        if (isAdded()) {
            Intent intent = new Intent(newDareActivity, ShopActivity.class);
            // If a ShopActivity is already in the task, the activities above it are finished and
            // it is brought to the top instead of a new copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Sets the support Fragment's private child-manager field to null after detach, so a
            // later getChildFragmentManager call builds a new manager instead of reusing the
            // detached one. If the field is not found or cannot be written, detach fails with a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
