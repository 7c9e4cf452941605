/*
 * Shows the signed-in user's profile: username, bone and USD balances, bio, rank badge, follower
 * counts and a three-page tab pager, all read from DoubleDogApplication.getCurrentUser().
 * onCreateView binds the views and calls initViews, which builds the pager and tabs and registers
 * a local receiver for "userBroadcast". The receiver and the first load both call updateUserInfo
 * and updateProfile, which redraw from the current user. Clicks lead to other screens or to a rank
 * request, and onDestroyView unregisters the receiver that initViews registered.
 */
package com.dorvinix.doubledog.activity.navigation.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.other.RankStatsDialogFragment;
import com.dorvinix.doubledog.activity.other.UsersListActivity;
import com.dorvinix.doubledog.activity.other.settings.SettingsActivity;
import com.dorvinix.doubledog.customview.CustomViewPager;
import com.dorvinix.doubledog.model.RankDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.doubledog.utils.FragmentUtils;
import com.dorvinix.doubledog.utils.ImageUtils;
import com.dorvinix.doubledog.utils.SharedUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Profile screen for the current user: balances, bio, badge, follower counts and a three-tab pager.
 * It redraws whenever a local "userBroadcast" arrives.
 */
public class ProfileFragment extends Fragment {


    private final static String TAG = ProfileFragment.class.getSimpleName();

    @BindView(R.id.title) TextView titleView;
    @BindView(R.id.notification_view) View notificationView;
    @BindView(R.id.profile_img) ImageView avatar;
    @BindView(R.id.bones_qty) TextView bones;
    @BindView(R.id.usd_qty) TextView usd;
    @BindView(R.id.usd_lbl) TextView usdLbl;
    @BindView(R.id.bio_et) TextView bioEt;
    @BindView(R.id.rank) TextView rank;
    @BindView(R.id.follower_count) TextView followerCountView;
    @BindView(R.id.following_count) TextView followingCountView;
    @BindView(R.id.tab_layout) TabLayout mTabLayout;
    @BindView(R.id.view_pager) CustomViewPager viewPager;

    /**
     * Created and registered in initViews and unregistered in onDestroyView, so its lifetime
     * follows the fragment's view rather than the fragment.
     */
    private BroadcastReceiver userReceiver;

    MyPagerAdapter pagerAdapter;

    public static ProfileFragment defaultFragment;

    /**
     * Each call builds a fresh fragment and overwrites the static defaultFragment with it.
     */
    public static ProfileFragment newInstance() {

        defaultFragment = new ProfileFragment();
        return defaultFragment;
    }
    public ProfileFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {

        // Any "userBroadcast" intent triggers a full redraw; the intent's extras are not read, so
        // the data always comes from the current user.
        userReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateUserInfo();
                updateProfile();
            }
        };

        titleView.setText(DoubleDogApplication.getCurrentUser().mUsername);
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setPagingEnabled(true);
        viewPager.setAdapter(pagerAdapter);

        // Tab titles are custom views, so the selected and unselected colours are set by hand here
        // rather than by TabLayout's own text colours.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The null check matters because tabs can be selected before their custom views
                // exist, for example while setupWithViewPager is building them.
                if(tab != null && tab.getCustomView() != null) {
                    TextView t = (TextView) tab.getCustomView().findViewById(R.id.tabtitle);
                    t.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if(tab != null && tab.getCustomView() != null) {
                    TextView t = (TextView) tab.getCustomView().findViewById(R.id.tabtitle);
                    t.setTextColor(getResources().getColor(R.color.tab_unselected));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the custom views
        // below must be set after this call or they would be replaced.
        mTabLayout.setupWithViewPager(viewPager);

        // custom title view for each tab on mTabLayout
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                // getTabView starts every title in the unselected colour, including the tab that
                // is already selected.
                tab.setCustomView(pagerAdapter.getTabView(i));
            }
        }

        // Tab 0 was selected while it had no custom view, so the listener skipped it; its title is
        // turned white here by hand.
        TextView tabTitleText = (TextView) mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.tabtitle);
        tabTitleText.setTextColor(getResources().getColor(R.color.white));

        // Both updates run after the custom tab views exist, because updateUserInfo writes into
        // tab 2's custom view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(userReceiver, new IntentFilter("userBroadcast"));
        updateUserInfo();
        updateProfile();
    }

    /**
     * Supplies the three pages of the profile pager and the custom title view for each tab.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public final int PAGE_COUNT = 3;
        /**
         * Filled when the adapter is constructed, so it needs the fragment to be attached for
         * getResources(); the array order matches the page order in getItem.
         */
        private String mTabsTitle[] = new String[]{
                getResources().getString(R.string.proofs),
                getResources().getString(R.string.likes),
                getResources().getString(R.string.followers)
        };

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns a new unparented view each time; the tab takes ownership of it once passed to
         * setCustomView.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_text, null);
            TextView tv = (TextView) v.findViewById(R.id.tabtitle);
            tv.setText(mTabsTitle[position]);
            tv.setTextColor(getResources().getColor(R.color.tab_unselected));
            return  v;
        }

        @Override
        public Fragment getItem(int i) {

            // The first two tabs use the same child fragment. The key passed in decides whether it
            // lists proofs or likes.
            switch (i) {
                case 0: return ProfileChildProofFragment.newInstance("profile_proof");
                case 1: return ProfileChildProofFragment.newInstance("profile_likes");
                case 2: return ProfileChildFollowerFragment.newInstance();

            }
            // Only reached for an index outside 0 to 2, which getCount never allows.
            return null;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mTabsTitle[position];
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }


    /**
     * The default avatar drawable is passed to ImageUtils along with the user's avatar URL.
     */
    private void updateProfile() {
        UserDto usr = DoubleDogApplication.getCurrentUser();
        ImageUtils.setImage(getActivity(), this.avatar, R.drawable.avatar, usr.mAvatarUrl);
    }

    /**
     * All six bound views route to this one handler, which switches on the view id.
     */
    @OnClick({R.id.profile_img,R.id.edit_profile_btn, R.id.second_image, R.id.notification_parent, R.id.follower_count,
                                                            R.id.following_count})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.notification_parent:
                startActivity(new Intent(getActivity(), NotificationActivity.class));
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.edit_profile_btn:
                startActivity(new Intent(getActivity(), EditProfileActivity.class));
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.second_image:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.profile_img:
                showRank();
                break;
            case R.id.follower_count:
                // The follower count opens the followers list, and the following count opens the
                // followings list.
                gotoFollowerFollowing(false);
                break;
            case R.id.following_count:

                gotoFollowerFollowing(true);
                break;
        }
    }

    /**
     * Opens the shared user list screen for the current user; the TYPE extra chooses between the
     * follower and following lists.
     */
    private void gotoFollowerFollowing(boolean isFollowings) {
        Intent intent = new Intent(getActivity(), UsersListActivity.class);
        if(isFollowings) {
            intent.putExtra(AppConst.TYPE, AppConst.TYPE_FOLLOWING);
        } else {
            intent.putExtra(AppConst.TYPE, AppConst.TYPE_FOLLOWER);
        }
        intent.putExtra(AppConst.USER_ID, DoubleDogApplication.getCurrentUser().mId);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void showRank() {

        // With no connection it only alerts. A non-successful response or a failure shows nothing,
        // nor does an answer that arrives once the fragment is detached.
        if (CommonUtils.isOnline()) {
            Call<RankDto> call = RetrofitSingleton.USER_REST.userRank(DoubleDogApplication.getCurrentUser().mId);
            call.enqueue(new Callback<RankDto>() {

                @Override
                public void onResponse(Call<RankDto> call, Response<RankDto> response) {
                    // isAdded() is checked before getChildFragmentManager is used, so a reply that
                    // arrives after detach is dropped.
                    if (response.isSuccessful() && isAdded()) {
                        RankDto dto = response.body();
                        String badge = DoubleDogApplication.getCurrentUser().getBadge();
                        // The rank is truncated to int for the dialog, and the full DTO and the
                        // current badge are passed too.
                        FragmentUtils.showDialog(RankStatsDialogFragment.newInstance((int) dto.mRank, dto, badge),
                                getChildFragmentManager());
                    }
                }

                @Override
                public void onFailure(Call<RankDto> call, Throwable t) {

                }
            });
        }else{
            CommonUtils.showAlert(getActivity(), getResources().getString(R.string.nointernet));
        }
    }

    /**
     * Formats a count with K, M or B. It tries the largest suffix first and keeps dividing while
     * the divisor fits. For example, 1500 skips 10^9 and 10^6, then divides by 1000 to give
     * "1.5K", and 2500000 gives "2.5M". Values below 1000 are printed as whole numbers.
     */
    private String abbreviateNumber(int num) {
        String ret = "";
        float number = (float) num;
        if (num >= 1000) {
            String[] suffix = {"K", "M", "B"};
            int size = suffix.length - 1;
            for (int i = size; i >= 0; i--) {
                // Divisors are 1000^(i+1): 10^9 for B, 10^6 for M and 10^3 for K.
                float divisor = (int) Math.pow(1000d, i + 1);
                if (divisor <= number) {
                    number = number / divisor;
                    // ret is overwritten on every matching step, so the result comes from the last
                    // division that applied.
                    ret = floatToString(number) + suffix[i];
                }
            }
        } else {
            ret = String.valueOf((int) number);
        }
        return ret;
    }
    /**
     * Formats to one decimal and removes trailing zeros: 1.0 becomes "1.0", then "1.", then "1";
     * 1.5 stays "1.5".
     */
    private String floatToString(float value) {
        String str = String.format("%.1f", value);

        char last = str.charAt(str.length() - 1);

        // strip trailing zeros and a dangling decimal point
        while (last == '0') {
            str = str.substring(0, str.length() - 1);
            last = str.charAt(str.length() - 1);

            // After the dot is removed, last still holds '.', so the loop stops and zeros to the
            // left of the dot, as in "10", are kept.
            if (last == '.') {
                str = str.substring(0, str.length() - 1);
            }
        }

        return str;
    }
    /**
     * Redraws every text field from the current user and sets the badge colour, the followers tab
     * title and the pending-request marker.
     */
    private void updateUserInfo() {

        UserDto usr = DoubleDogApplication.getCurrentUser();

        // Both balances are truncated to whole numbers; the USD one is shown as "$" followed by
        // the integer.
        bones.setText((int) usr.getBalance(false) + "");
        usd.setText(String.format("$%d", (int) usr.getBalance(true)));
        bioEt.setText(TextUtils.isEmpty(usr.mStatus) ? "" : usr.mStatus);


        // The USD amount and label are dimmed to 60% opacity unless elite mode is on.
        usd.setAlpha(SharedUtils.isEliteModeEnabled() ? 1.0f: 0.6f);
        usdLbl.setAlpha(SharedUtils.isEliteModeEnabled() ? 1.0f: 0.6f);

        rank.setText(usr.getBadge());

        followerCountView.setText(CommonUtils.changeNumberFormat(usr.mFollowerCount));
        followingCountView.setText(CommonUtils.changeNumberFormat(usr.mFollowingCount));

        // The badge drawable is loaded again on each redraw before its colour filter is set.
        rank.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rank_badge_puppy));

        // A non-empty badge colour goes to Color.parseColor, which throws IllegalArgumentException
        // for a string it cannot parse; an empty one falls back to puppy green.
        if(!TextUtils.isEmpty(usr.getBadgeColor())) {
            rank.getBackground().setColorFilter(Color.parseColor(usr.getBadgeColor()), PorterDuff.Mode.MULTIPLY);
        }else{
            rank.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.puppyGreen), PorterDuff.Mode.MULTIPLY);
        }

        // Pending requests take priority, giving for example "(3) followers"; otherwise the
        // abbreviated follower count is used, as in "1.5K followers".
        String title = String.format("%s followers",
                (usr.mPendingFollowerCount > 0 ? String.format("(%d)", usr.mPendingFollowerCount) : abbreviateNumber(usr.mFollowerCount)));

        // Index 2 is the followers page in MyPagerAdapter; this overrides the resource title that
        // getTabView set.
        TabLayout.Tab tab = mTabLayout.getTabAt(2);
        if(tab!= null)
            ((TextView) tab.getCustomView().findViewById(R.id.tabtitle)).setText(title);

        // The marker is shown exactly when there are pending follower requests.
        if (usr.mPendingFollowerCount > 0) {
            notificationView.setVisibility(View.VISIBLE);
        } else {
            notificationView.setVisibility(View.GONE);

        }

    }

    /**
     * Sends the new status as the "status" field; both callbacks are empty, so success and failure
     * leave the screen unchanged.
     */
    private void updateBio(String text) {

        Map<String, Object> params = new HashMap<>();
        params.put("status", text);

        if (CommonUtils.isOnline()) {
            Call<Void> call = RetrofitSingleton.USER_REST.updateStatus(params);
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {

                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {

                }
            });
        }else{
            CommonUtils.showAlert(getActivity(), getResources().getString(R.string.nointernet));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Sets the support Fragment's private mChildFragmentManager to null through reflection after
     * detaching. If that field is missing or inaccessible, the error is rethrown as a
     * RuntimeException.
     */
    @Override public void onDetach() {
        super.onDetach();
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in initViews, which runs once per created view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(userReceiver);
    }
}
