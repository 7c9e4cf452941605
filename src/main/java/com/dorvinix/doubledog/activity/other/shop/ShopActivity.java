/*
 * Shows a three-column grid of shop features loaded from the shop service, keeping only those that
 * FEATURES lists and that the current user's app data prices in bones. Each shown item takes its
 * title, description and image index from the same position in FEATURES, TITLES and DESCRIPTIONS.
 * Tapping an item passes its ShopItemsDto to ItemDescriptionActivity under AppConst.TYPE_ITEM, and
 * the second title opens PurchaseActivity; both open with a fade. PurchaseActivity also reuses
 * FEATURES order and BONES_IMAGE, so those values must stay in line with the image lists.
 */
package com.dorvinix.doubledog.activity.other.shop;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.adapter.ShopItemGridViewAdapter;
import com.dorvinix.doubledog.model.AppDataDto;
import com.dorvinix.doubledog.model.FeatureDto;
import com.dorvinix.doubledog.model.FeaturePurchaseDto;
import com.dorvinix.doubledog.model.ShopItemsDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The shop: the features on sale, each priced in bones, in a grid. An item opens its description,
 * where it is bought; "get bones" opens the bones top-up.
 */
public class ShopActivity extends AppCompatActivity implements ShopItemGridViewAdapter.RecyclerViewClickListener {

    /**
     * Features the shop can show, in the order of AppConst.SHOPITEMS and SMALLSHOPITEMS: the
     * position is the item's image index.
     */
    static final String[] FEATURES = {"TIME_EXTENDER", "PEEK_POWER", "PREMIUM_TRIAL",
            AppConst.FEATURE_VIP_PASS, AppConst.FEATURE_CUSTOM};
    /** Image index of a pack of bones, the entry after the features. */
    static final int BONES_IMAGE = 5;

    /**
     * Indexed by a feature's position in FEATURES, so adding a feature needs an entry at the same
     * place here and in DESCRIPTIONS.
     */
    private static final int[] TITLES = {R.string.time_extender, R.string.sight_power,
            R.string.premimum_trials, R.string.vip_club, R.string.custom_dares};
    private static final int[] DESCRIPTIONS = {R.string.time_extender_description, R.string.sight_power_description,
            R.string.premimum_trials_description, R.string.vip_club_description, R.string.custom_dares_description};

    /**
     * Backs the adapter; grid positions index it directly, so onClick can read the item back.
     */
    ArrayList<ShopItemsDto> items = new ArrayList<>();
    ShopItemGridViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_shop);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.second_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShopActivity.this, PurchaseActivity.class));
                // The fade is set here because startActivity does not go through this class's
                // finish override.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        RecyclerView gridView = (RecyclerView) findViewById(R.id.gridview);
        gridView.setLayoutManager(new GridLayoutManager(this, 3));
        // The TYPE_SHOP_ITEM type is passed to the adapter, and this activity receives its clicks.
        adapter = new ShopItemGridViewAdapter(items, AppConst.TYPE_SHOP_ITEM, this);
        gridView.setAdapter(adapter);

        loadItems();
    }

    private void loadItems() {
        if (!CommonUtils.isOnline()) {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
            return;
        }
        RetrofitSingleton.SHOP_REST.featureList().enqueue(new IndicatorCallback<List<FeatureDto>>(this) {
            @Override
            public void onResponse(Call<List<FeatureDto>> call, Response<List<FeatureDto>> response) {
                super.onResponse(call, response);
                if (!response.isSuccessful() || response.body() == null || isFinishing()) {
                    return;
                }
                // Items follow the server's order; features the app cannot show or price are left
                // out, so positions may not match FEATURES.
                items.clear();
                for (FeatureDto feature : response.body()) {
                    ShopItemsDto item = toShopItem(feature.mName);
                    if (item != null) {
                        items.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<FeatureDto>> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * A feature is shown only when the app knows how to show it and the app data gives its price
     * in bones.
     */
    private ShopItemsDto toShopItem(String feature) {
        // A name missing from FEATURES gives -1, and the feature is skipped.
        int index = Arrays.asList(FEATURES).indexOf(feature);
        // The app data is read from the current user on every call.
        AppDataDto appData = DoubleDogApplication.getCurrentUser().mAppData;
        if (index < 0 || appData == null) {
            return null;
        }
        FeaturePurchaseDto purchase = appData.getFeaturePurchase(feature);
        if (purchase == null) {
            return null;
        }
        // The price is cut to an int for display, so 25.0 shows as "25"; for "PEEK_POWER" the
        // index is 1, giving the second title, second description and image 1.
        return new ShopItemsDto(getString(TITLES[index]), getString(DESCRIPTIONS[index]),
                String.valueOf((int) purchase.mBonesPrice), index, feature);
    }

    @Override
    public void onClick(View view, int position) {
        // NO_POSITION can reach here while the grid is laying out, and get would throw for it.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Intent intent = new Intent(this, ItemDescriptionActivity.class);
        // The whole item, title, price and feature name included, goes to the description screen
        // under AppConst.TYPE_ITEM.
        intent.putExtra(AppConst.TYPE_ITEM, items.get(position));
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
