/*
 * Shows one dare name with a follow toggle, and below it two tabs of shares. onCreate reads the
 * dare name id from the intent, binds the views and calls initViews. initViews wires the pager to
 * the tab layout, sends the request for the dare name and draws the header from the placeholder.
 * The server response, and each successful favorite or unfavorite call, write into the single
 * shared dareName object and then call updateView to redraw the name and the icon. Each tab's list
 * is loaded by its own child fragment, which receives the same id.
 */
package com.dorvinix.doubledog.activity.navigation.dare.daredetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.customview.CustomViewPager;
import com.dorvinix.doubledog.model.DareNameDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The callbacks change dareName in place rather than replacing it, so every method here reads the
 * same object.
 */
public class DareDetailActivity extends AppCompatActivity {
    MyPagerAdapter pagerAdapter;
    private DareNameDto dareName;

    @BindView(R.id.third_image)
    ImageView thirdImageView;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    @BindView(R.id.view_pager)
    CustomViewPager viewPager;

    @BindView(R.id.title)
    TextView titleView;

    @BindView(R.id.name)
    TextView dareNameView;

    /**
     * Id of the dare name to show. It is 0 when the intent has no DARE_NAME_ID extra, because that
     * is the default given to getLongExtra. It is used both for the header request and for each
     * tab's fragment.
     */
    long dareNameId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dare_detail);

        Intent intent = getIntent();
        dareNameId = intent.getLongExtra(AppConst.DARE_NAME_ID, 0);

        // Starts as a placeholder, so updateView and onClick never see null before the server
        // answers. Its name is empty, so the follow icon stays hidden until the response arrives.
        dareName = new DareNameDto();
        dareName.mName = "";
        dareName.mShared = false;

        // Binding must come before initViews, because initViews reads titleView, viewPager and the
        // other bound fields, which are null until this call.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        titleView.setText(getResources().getString(R.string.label_dare));

        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setPagingEnabled(true);
        viewPager.setAdapter(pagerAdapter);
        // The listener only recolours tabs that have a custom view: the selected tab turns white
        // and the one being left turns tab_unselected.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tabtitle);
                    textView.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tabtitle);
                    textView.setTextColor(getResources().getColor(R.color.tab_unselected));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // setupWithViewPager rebuilds the tabs from the adapter, one per page with getPageTitle as
        // its text, so the custom views below must be set after this call.
        mTabLayout.setupWithViewPager(viewPager);


        // Replaces each tab's default view with an inflated item_tab_text layout. Every such view
        // starts in the unselected colour, so after this loop no tab looks highlighted.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTabView(i));
            }
        }

        // Tab 0 is shown first, so it is turned white here by hand. This needs the adapter to have
        // at least one page; otherwise getTabAt(0) returns null.
        TextView textView = (TextView) mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.tabtitle);
        textView.setTextColor(getResources().getColor(R.color.white));

        // The request runs asynchronously, so updateView below first draws the empty placeholder.
        // The real name appears only when the response calls updateView again.
        getDareName();

        updateView();
    }

    @OnClick({R.id.third_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.third_image:
                // The tap toggles following from the last known state: a followed dare name is
                // unfollowed, and an unfollowed one is followed.
                if (dareName.mUserFavorite) {
                    unfavorite();
                } else {
                    favorite();
                }
                break;
        }
    }

    /**
     * Redraws the header from dareName. An empty name shows as empty text and makes the icon
     * INVISIBLE rather than GONE, so the icon keeps its space in the layout. The icon shows
     * high_cap_following when mUserFavorite is set and high_cap_follow otherwise.
     */
    private void updateView() {
        if (dareName != null && !TextUtils.isEmpty(dareName.mName)) {
            dareNameView.setText(dareName.mName);
        } else {
            dareNameView.setText("");
        }

        thirdImageView.setVisibility(TextUtils.isEmpty(dareName.mName) ? View.INVISIBLE : View.VISIBLE);
        if (dareName.mUserFavorite) {
            thirdImageView.setImageResource(R.drawable.high_cap_following);
        } else {
            thirdImageView.setImageResource(R.drawable.high_cap_follow);
        }
    }

    private void unfavorite() {
        if (CommonUtils.isOnline()) {
            // The server identifies the dare by its name text, not its id, so this needs the name
            // loaded by getDareName. While the placeholder is in place the icon is invisible and
            // gets no taps.
            Call<Void> unfavoriteCall = RetrofitSingleton.DARE_REST.unfavoriteDare(dareName.mName);
            unfavoriteCall.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response.isSuccessful()) {
                        // Skips the update when the reply arrives while the activity is already
                        // finishing, so its views are not touched on the way out.
                        if (!isFinishing()) {
                            dareName.mUserFavorite = false;
                            updateView();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {

                }
            });
        } else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }

    private void favorite() {
        if (CommonUtils.isOnline()) {
            // Mirrors unfavorite: the same offline alert, and here the flag becomes true only on a
            // successful response.
            Call<Void> favoriteCall = RetrofitSingleton.DARE_REST.favoriteDare(dareName.mName);
            favoriteCall.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response.isSuccessful()) {
                        if (!isFinishing()) {
                            dareName.mUserFavorite = true;
                            updateView();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {

                }
            });
        } else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }

    private void getDareName() {
        Call<DareNameDto> dareNameDtoCall = RetrofitSingleton.DARE_REST.getDareName(dareNameId);
        dareNameDtoCall.enqueue(new IndicatorCallback<DareNameDto>(this, dareName == null) {
            @Override
            public void onResponse(Call<DareNameDto> call, Response<DareNameDto> response) {
                super.onResponse(call, response);

                if (response.isSuccessful()) {
                    if (!isFinishing()) {
                        // Copies the fields one by one into the existing dareName, so onClick and
                        // updateView keep working with the same object. Fields not listed here
                        // keep whatever the placeholder held.
                        DareNameDto dareNameDto = response.body();

                        dareName.mShared = dareNameDto.mShared;
                        dareName.mName = dareNameDto.mName;
                        dareName.mUser = dareNameDto.mUser;
                        dareName.mContractTotal = dareNameDto.mContractTotal;
                        dareName.mUserId = dareNameDto.mUserId;
                        dareName.mId = dareNameDto.mId;
                        dareName.mVip = dareNameDto.mVip;
                        dareName.mUserFavorite = dareNameDto.mUserFavorite;

                        updateView();
                    }
                }
            }

            @Override
            public void onFailure(Call<DareNameDto> call, Throwable t) {
                super.onFailure(call, t);
            }
        });

    }

    /**
     * Every exit through finish uses the fade animations. overridePendingTransition has to follow
     * finish directly to apply to this exit.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Holds two tabs in a fixed order that matches the title array: index 0 is most popular and
     * index 1 is most recent. As an inner class it can reach the activity's getResources and
     * dareNameId.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public final int PAGE_COUNT = 2;
        private String mTabsTitle[];

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);

            mTabsTitle = new String[]{getResources().getString(R.string.most_popular), getResources().getString(R.string.most_recent)};
        }

        /**
         * Builds the custom tab view for one position. The position must be 0 or 1, because it
         * indexes mTabsTitle. The title starts in the unselected colour; the listener or initViews
         * turns it white.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(DareDetailActivity.this).inflate(R.layout.item_tab_text, null);
            TextView tabTitle = (TextView) v.findViewById(R.id.tabtitle);
            tabTitle.setText(mTabsTitle[position]);
            tabTitle.setTextColor(getResources().getColor(R.color.tab_unselected));
            return v;
        }

        /**
         * FragmentPagerAdapter calls this only when it has no fragment for the position yet, so
         * dareNameId is read then, after onCreate has set it. Both tabs get the same id and differ
         * only in their type constant.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return DareDetailChildFragment.newInstance(AppConst.TYPE_MOST_POPULAR, dareNameId);
                case 1:
                    return DareDetailChildFragment.newInstance(AppConst.TYPE_MOST_RECENT, dareNameId);
            }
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
}
