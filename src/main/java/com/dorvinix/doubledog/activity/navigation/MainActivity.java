/*
 * Hosts a five-tab pager (home, search, dares, ranking, profile) and turns the fragments'
 * callbacks into launches of other activities, each with a custom transition. onCreate binds views
 * and runs initView, which builds the adapter and a tab listener that swaps icon states. initView
 * also sets the dares-tab badge, syncs onboarding redeem codes and may show one onboarding dialog.
 * The static instance is assigned only after initView returns. goToDare starts its activity for a
 * result, and onActivityResult feeds the returned dare back into goToDare. Dialog completion
 * triggers one of two REST calls.
 */
package com.dorvinix.doubledog.activity.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.navigation.dare.DareFragment;
import com.dorvinix.doubledog.activity.navigation.dare.chat.GroupActivity;
import com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivity;
import com.dorvinix.doubledog.activity.navigation.dare.dare.TrialActivity;
import com.dorvinix.doubledog.activity.navigation.dare.dare.UnlockActivity;
import com.dorvinix.doubledog.activity.navigation.dare.daredetail.DareDetailActivity;
import com.dorvinix.doubledog.activity.navigation.dare.newdare.NewDareActivity;
import com.dorvinix.doubledog.activity.navigation.home.HomeFragment;
import com.dorvinix.doubledog.activity.navigation.profile.ProfileFragment;
import com.dorvinix.doubledog.activity.navigation.profile.otherprofile.OtherProfileActivity;
import com.dorvinix.doubledog.activity.navigation.ranking.RankFragment;
import com.dorvinix.doubledog.activity.navigation.search.SearchFragment;
import com.dorvinix.doubledog.activity.other.FloatingActivity;
import com.dorvinix.doubledog.activity.other.MyDialogFragment;
import com.dorvinix.doubledog.customview.CustomViewPager;
import com.dorvinix.doubledog.interfaces.DareCallback;
import com.dorvinix.doubledog.interfaces.UserDareCallback;
import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.model.GroupDto;
import com.dorvinix.doubledog.model.ShareDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.doubledog.utils.FragmentUtils;
import com.dorvinix.doubledog.utils.SharedUtils;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements UserDareCallback, DareCallback, MyDialogFragment.DialogListener {

    /**
     * Holds the most recently created activity, which getInstance returns; during initView it
     * still refers to any earlier instance or null.
     */
    static MainActivity instance;
    /**
     * Request code shared by both activities goToDare can start; onActivityResult only reacts to
     * this code.
     */
    private static final int UNLOCK_REQUEST = 100;

    public static MainActivity getInstance() {
        return instance;
    }

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    @BindView(R.id.view_pager)
    CustomViewPager viewpager;

    private MyPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        initView();

        instance = this;
    }

    private void initView() {
        // Everything below dereferences the current user, so a missing user finishes the activity
        // before any view setup runs.
        if (DoubleDogApplication.getCurrentUser() == null) {
            finish();
            return;
        }

        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());

        viewpager.setPagingEnabled(true);
        // With five pages, a limit of four keeps every page's fragment alive once created,
        // whichever tab is showing.
        viewpager.setOffscreenPageLimit(4);
        viewpager.setAdapter(pagerAdapter);

        // Icon swaps index the adapter's icon arrays by tab position, so positions must stay in
        // 0..4.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab can lack a custom view until the loop after setupWithViewPager assigns
                // one.
                if (tab != null && tab.getCustomView() != null) {
                    ((ImageView) tab.getCustomView().findViewById(R.id.icon)).setImageResource(pagerAdapter.mTabsActiveIcons[tab.getPosition()]);
                    ((ImageView) tab.getCustomView().findViewById(R.id.icon)).setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.white));
                }

                // Positions 0 and 4 are the home and profile tabs, which reload the current user
                // on selection.
                if (tab.getPosition() == 0 || tab.getPosition() == 4) {
                    DoubleDogApplication.loadUser();
                }

                // The home fragment is reached through its static reference and refreshed only
                // while attached.
                if (tab.getPosition() == 0 && HomeFragment.homeFragment != null && HomeFragment.homeFragment.isAdded()) {
                    HomeFragment.homeFragment.updateShare();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    ((ImageView) tab.getCustomView().findViewById(R.id.icon)).setImageResource(pagerAdapter.mTabsIcons[tab.getPosition()]);
                    ((ImageView) tab.getCustomView().findViewById(R.id.icon)).setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.tab_unselected));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // setupWithViewPager rebuilds the tabs from the adapter, so custom views must be set after
        // this call, not before.
        mTabLayout.setupWithViewPager(viewpager);

        for (int i=0; i<mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTabView(i));
            }
        }

        ((ImageView) mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.icon)).setImageResource(pagerAdapter.mTabsActiveIcons[0]);
        ((ImageView) mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.icon)).setColorFilter(ContextCompat.getColor(this, R.color.white));

        // The badge on tab 2 (dares) shows the important-group count; for example, a count of 3
        // shows "3", while 0 hides it.
        mTabLayout.getTabAt(2).getCustomView().findViewById(R.id.badge).setVisibility(DoubleDogApplication.getCurrentUser().mImportantGroupCount > 0 ? View.VISIBLE : View.GONE);
        ((TextView) mTabLayout.getTabAt(2).getCustomView().findViewById(R.id.badge)).setText(DoubleDogApplication.getCurrentUser().mImportantGroupCount + "");

        MyDialogFragment dialog = null;
        // Redeem codes mirror the user's flags: a completed contract redeems "DD_ACCEPT_DARE",
        // otherwise the code is removed.
        if (!DoubleDogApplication.getCurrentUser().mCompletedContract) {
            SharedUtils.removeRedeemCode("DD_ACCEPT_DARE");
        } else {
            SharedUtils.redeemCode("DD_ACCEPT_DARE");
        }

        if (!DoubleDogApplication.getCurrentUser().mCreatedContract) {
            SharedUtils.removeRedeemCode("DD_CREATE_DARE");
        } else {
            SharedUtils.redeemCode("DD_CREATE_DARE");
        }

        // Accepting a dare takes priority: not completed gives ACCEPT_DARE; completed but not
        // created gives SEND_DARE; both done shows no dialog.
        if (!DoubleDogApplication.getCurrentUser().mCompletedContract) {
            dialog = MyDialogFragment.newInstance(getString(R.string.welcome_new), getString(R.string.welcome_go), MyDialogFragment.DialogType.ACCEPT_DARE);
        } else if (!DoubleDogApplication.getCurrentUser().mCreatedContract) {
            dialog = MyDialogFragment.newInstance(getString(R.string.welcome_new), getString(R.string.welcome_go), MyDialogFragment.DialogType.SEND_DARE);
        }

        // Skips showing the dialog on an activity that is already destroyed.
        if (dialog != null && !isDestroyed()) {
            FragmentUtils.showDialog(dialog, getSupportFragmentManager());
        }
    }

    /**
     * The floating button opens FloatingActivity with the same fade used across this screen.
     */
    @OnClick({R.id.fab})
    public void onClick(View v) {
        if (v.getId() == R.id.fab) {
            Intent intent = new Intent(this, FloatingActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Applies the fade to every finish, including the early finish in initView.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Opens the detail screen for a dare name, passing only its id.
     */
    @Override
    public void gotoDareName(long dareNameId) {
        Intent it = new Intent(this, DareDetailActivity.class);
        it.putExtra(AppConst.DARE_NAME_ID, dareNameId);
        startActivity(it);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    /**
     * Only shows a fixed alert text; no screen is opened.
     */
    @Override
    public void goToLikes(long shareId) {
        CommonUtils.showAlert(this, "Go to Likes");
    }

    /**
     * Only shows a fixed alert text; the share is not used.
     */
    @Override
    public void goToShare(ShareDto shareDto) {
        CommonUtils.showAlert(this, "Go to Share");
    }

    /**
     * Ignores taps on the current user's own profile; the group id is passed as 0L.
     */
    @Override
    public void gotoUser(UserDto userDto) {
        // check id is different
        if (userDto.mId == DoubleDogApplication.getCurrentUser().mId) {
            return;
        }

        Intent it = new Intent(this, OtherProfileActivity.class);
        it.putExtra(AppConst.USER, userDto);
        it.putExtra(AppConst.GROUP_ID, 0L);

        startActivity(it);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onGroupSelected(GroupDto g) {
        // A null group is ignored so no chat opens without a group extra.
        if (g == null) {
            return;
        }
        Intent goToChat = new Intent(this, GroupActivity.class);
        goToChat.putExtra(AppConst.GROUP, g);
        startActivity(goToChat);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Opens the trial screen for the given dare.
     */
    @Override
    public void goToTrial(DareDto dare) {
        Intent goToTrial = new Intent(this, TrialActivity.class);
        goToTrial.putExtra(AppConst.DARE, dare);
        startActivity(goToTrial);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void goToDare(DareDto dare) {

        Intent it;
        // Unlock is chosen when it is the user's turn and there is either no current task or its
        // form key is "partnerView"; every other case opens DareActivity.
        if (dare.isYourTurn(DoubleDogApplication.getCurrentUser().mId) && (dare.mCurrentTask == null || "partnerView".equals(dare.mCurrentTask.mFormKey))) {
            it = new Intent(this, UnlockActivity.class);
        } else {
            it = new Intent(this, DareActivity.class);
        }
        it.putExtra(AppConst.DARE, dare);
        // Started for a result so onActivityResult can reopen the returned dare.
        startActivityForResult(it, UNLOCK_REQUEST);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void newDare(UserDto receiver) {
        Intent it = new Intent(this, NewDareActivity.class);
        if (receiver != null) {
            it.putExtra(AppConst.USER, receiver);
        }
        startActivity(it);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Handles the onboarding dialog chosen in initView; each branch calls the server only when
     * online and otherwise shows the no-internet alert.
     */
    @Override
    public void onDialogComplete(MyDialogFragment.DialogType type) {
        switch (type) {
            case SEND_DARE:
                if (CommonUtils.isOnline()) {
                    // SEND_DARE calls sendInitialDares; both callbacks defer entirely to
                    // IndicatorCallback.
                    RetrofitSingleton.APP_REST.sendInitialDares().enqueue(new IndicatorCallback<Void>(this) {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            super.onResponse(call, response);
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            super.onFailure(call, t);
                        }
                    });
                } else {
                    CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
                }
                break;
            case ACCEPT_DARE:
                if (CommonUtils.isOnline()) {
                    // ACCEPT_DARE calls initialDare; the returned group is not used here.
                    RetrofitSingleton.APP_REST.initialDare().enqueue(new IndicatorCallback<GroupDto>(this) {
                        @Override
                        public void onResponse(Call<GroupDto> call, Response<GroupDto> response) {
                            super.onResponse(call, response);
                        }

                        @Override
                        public void onFailure(Call<GroupDto> call, Throwable t) {
                            super.onFailure(call, t);
                        }
                    });
                } else {
                    CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
                }
                break;
        }
    }

    /**
     * Unlike gotoUser, this also ignores a null user, passes the caller's group id and slides in
     * from the right.
     */
    @Override
    public void goToUser(UserDto user, Long groupId) {
        if (user == null || user.mId == DoubleDogApplication.getCurrentUser().mId) {
            return;
        }

        Intent it = new Intent(this, OtherProfileActivity.class);
        it.putExtra(AppConst.USER, user);
        it.putExtra(AppConst.GROUP_ID, groupId);

        startActivity(it);
        overridePendingTransition(R.anim.transition_from_right, R.anim.transition_to_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for UNLOCK_REQUEST is handled; other codes or results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == UNLOCK_REQUEST) {
                DareDto dare = (DareDto) data.getSerializableExtra(AppConst.DARE);
                if (dare != null) {
                    // Re-enters goToDare with the returned dare, so the choice runs again on its
                    // updated state; for example, a dare whose task is no longer "partnerView" now
                    // opens DareActivity.
                    goToDare(dare);
                }
            }
        }
    }

    /**
     * Supplies the five tab fragments and the icon views that replace the default tab labels.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Must match the length of both icon arrays and the cases in getItem.
         */
        public final int PAGE_COUNT = 5;

        /**
         * Inactive icons indexed by tab position, used by getTabView and onTabUnselected.
         */
        private int[] mTabsIcons = {
                R.drawable.ic_home,
                R.drawable.ic_search,
                R.drawable.ic_dares,
                R.drawable.ic_ranking,
                R.drawable.ic_profile
        };

        /**
         * Active icons at the same positions, used on selection and for tab 0 at startup.
         */
        private int[] mTabsActiveIcons = {
                R.drawable.ic_home_active,
                R.drawable.ic_search_active,
                R.drawable.ic_dares_active,
                R.drawable.ic_ranking_active,
                R.drawable.ic_profile_active
        };

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Inflates a tab view without a parent; every tab starts with the inactive icon and
         * unselected tint.
         */
        public View getTabView(int position) {
            View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.item_maintab, null);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            icon.setImageResource(mTabsIcons[position]);

            icon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.tab_unselected));
            return view;
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for a position; any
         * position outside 0..4 returns null.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return HomeFragment.newInstance();
                case 1:
                    return SearchFragment.newInstance();
                case 2:
                    return DareFragment.newInstance();
                case 3:
                    return RankFragment.newInstance();
                case 4:
                    return ProfileFragment.newInstance();
            }

            return null;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        /**
         * Titles are empty because each tab shows only its custom icon view.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
