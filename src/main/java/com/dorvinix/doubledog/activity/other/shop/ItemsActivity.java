/*
 * Lists how many of three items the current user owns, each as a ShopItemsDto row in a
 * RecyclerView. initView sets the titles and attaches a ShopItemAdapter to the itemsDtos list. It
 * then calls loadFeatureCount, which fills that same list from the user's feature counts and
 * notifies the adapter. Tapping the second title opens ShopActivity.
 */
package com.dorvinix.doubledog.activity.other.shop;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.adapter.ShopItemAdapter;
import com.dorvinix.doubledog.customview.WrapLinearLayoutManager;
import com.dorvinix.doubledog.model.FeatureCountDTO;
import com.dorvinix.doubledog.model.ShopItemsDto;

import java.util.ArrayList;

/**
 * 显示用户的商品界面
 */

public class ItemsActivity extends AppCompatActivity {

    @BindView(R.id.listview)
    RecyclerView itemListView;
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.second_title)
    TextView secondTitleView;

    //list for items
    ArrayList<ShopItemsDto> itemsDtos = new ArrayList<>();
    /**
     * Built over itemsDtos itself, so adding to that list and calling notifyDataSetChanged updates
     * the rows.
     */
    ShopItemAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_items);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * The second title works as a link to the shop.
     */
    @OnClick(R.id.second_title)
    public void onClick() {

        startShopActivity();
    }


    /**
     * The adapter must exist before loadFeatureCount runs, because that method calls
     * notifyDataSetChanged on it.
     */
    private void initView() {

        //initialize title
        titleView.setText(getResources().getString(R.string.items_title));
        secondTitleView.setVisibility(View.VISIBLE);
        secondTitleView.setText(getResources().getString(R.string.shop_title));
        //initialize Item View
        adapter = new ShopItemAdapter(itemsDtos);
        //create layout manager
        WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(this);

        itemListView.setLayoutManager(layoutManager);
        itemListView.setAdapter(adapter);

        //load user's item count
        loadFeatureCount();
    }





    private void startShopActivity() {

        Intent intent = new Intent(this, ShopActivity.class);
        // With CLEAR_TOP, an existing ShopActivity in the task is brought forward and the
        // activities above it, this one included, are closed instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void loadFeatureCount() {

        // May be null, in which case every row shows "0".
        FeatureCountDTO featureCounts = DoubleDogApplication.getCurrentUser().mUserFeatureCounts;

        // TimeExtender item
        ShopItemsDto timeExtenderDto = new ShopItemsDto();
        timeExtenderDto.itemTitle = getResources().getString(R.string.time_extender);
        timeExtenderDto.itemDescription = getResources().getString(R.string.time_extender_description);
        timeExtenderDto.itemImageID = R.drawable.time_extender_old;
        // A missing or empty count becomes "0"; for example, mTIME_EXTENDER being null shows the
        // time extender as 0.
        if (featureCounts != null && !TextUtils.isEmpty(featureCounts.mTIME_EXTENDER)) {
            timeExtenderDto.itemAmountString = featureCounts.mTIME_EXTENDER;
        } else {
            timeExtenderDto.itemAmountString = "0";
        }
        // The order of the adds sets the row order: time extender, sight power, premium trials.
        itemsDtos.add(timeExtenderDto);

        // SightPower Item
        ShopItemsDto sightPowerDto = new ShopItemsDto();
        sightPowerDto.itemTitle = getResources().getString(R.string.sight_power);
        sightPowerDto.itemDescription = getResources().getString(R.string.sight_power_description);
        sightPowerDto.itemImageID = R.drawable.sight_power_old;
        if (featureCounts != null && !TextUtils.isEmpty(featureCounts.mPEEK_POWER)) {
            sightPowerDto.itemAmountString = featureCounts.mPEEK_POWER;
        } else {
            sightPowerDto.itemAmountString = "0";
        }
        itemsDtos.add(sightPowerDto);

        // PremiumTrials Item
        ShopItemsDto premiumTrialsDto = new ShopItemsDto();
        premiumTrialsDto.itemTitle = getResources().getString(R.string.premimum_trials);
        premiumTrialsDto.itemDescription = getResources().getString(R.string.premimum_trials_description);
        premiumTrialsDto.itemImageID = R.drawable.premimum_trials_old;
        if (featureCounts != null && !TextUtils.isEmpty(featureCounts.mPREMIUM_TRIAL)) {
            premiumTrialsDto.itemAmountString = featureCounts.mPREMIUM_TRIAL;
        } else {
            premiumTrialsDto.itemAmountString = "0";
        }
        itemsDtos.add(premiumTrialsDto);

        // One notify after all three adds; the list is never cleared, so it relies on this method
        // running once from onCreate.
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Every close of this screen uses the fade transition.
     */
    @Override public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }
}
