/*
 * Shows one shop item passed in through the intent and lets the user spend bones on it. onCreate
 * reads the ShopItemsDto extra and closes at once if it is missing. Otherwise initView fills the
 * views and parses the item's price into itemAmountBones. Tapping the exchange view runs
 * doExchange. It compares the user's spendable funds with that price, then either opens
 * PurchaseActivity or calls sendFeature to post a purchase request. A successful reply reloads the
 * user and closes the screen, and every close fades through the overridden finish.
 */
package com.dorvinix.doubledog.activity.other.shop;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.model.ShopItemsDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 商品描述界面
 */

public class ItemDescriptionActivity extends AppCompatActivity {

    @BindView(R.id.itemimage)
    ImageView itemImage;
    @BindView(R.id.item_title)
    TextView itemTitle;
    @BindView(R.id.item_description)
    TextView itemDescription;
    @BindView(R.id.item_exchange)
    TextView exchangeView;

    /**
     * Set only from the intent extra; later methods assume it is non-null, which onCreate ensures
     * by finishing early.
     */
    ShopItemsDto itemsDto;
    /**
     * Stays 0 until initView parses the item's amount; doExchange compares available funds against
     * it.
     */
    int itemAmountBones = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent format and fullscreen flags are set before setContentView so the layout is
        // drawn without the status bar.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_itemdescription);
        ButterKnife.bind(this);
        itemsDto = (ShopItemsDto) getIntent().getSerializableExtra(AppConst.TYPE_ITEM);
        // Returning here skips initView, which would otherwise dereference the null item.
        if (itemsDto == null) {
            finish();
            return;
        }

        initView();

    }


    private void initView() {

        // itemImageID is used as an index into AppConst.SHOPITEMS, so it must lie within that
        // array's bounds.
        itemImage.setImageResource(AppConst.SHOPITEMS[itemsDto.itemImageID]);
        // Newlines in the title become spaces, e.g. "Custom\nDares" is shown as "Custom Dares";
        // the unmodified itemTitle is still what doExchange compares.
        String title = itemsDto.itemTitle.replaceAll("\n", " ");
        itemTitle.setText(title);
        itemDescription.setText(itemsDto.itemDescription);
        // exchange_string is a format string that receives the amount text.
        exchangeView.setText(String.format(getString(R.string.exchange_string), itemsDto.itemAmountString));


        // parseInt throws NumberFormatException if the amount text is not a whole number, which
        // would abort onCreate.
        itemAmountBones = Integer.parseInt(itemsDto.itemAmountString);

    }

    @OnClick({R.id.close, R.id.item_exchange})
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.close:
                finish();
                break;
            case R.id.item_exchange:
                doExchange();
                break;
        }
    }

    private void doExchange() {

        // When no contract exists, the onboarding value is cast to int, dropping any fraction, and
        // subtracted. For example, funds 100 with value 30 leave 70, so an item priced 80 opens
        // PurchaseActivity.
        int availableFunds = DoubleDogApplication.getCurrentUser().getAvailableFunds(false);
        // Without a created contract, the onboarding task value is not spendable
        if ((!DoubleDogApplication.getCurrentUser().mCreatedContract)) {
            int onboardingTaskValue = (int) DoubleDogApplication.getCurrentUser().mAppData.mOnboardingTaskValue;
            availableFunds = availableFunds - onboardingTaskValue;
        }

        //If available bone is less than the item amount, switch to purchase activity
        if (availableFunds < itemAmountBones) {
            // Finishing here means backing out of the purchase screen does not return to this
            // item.
            Intent intent = new Intent(this, PurchaseActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        //If it's not, send request to api with product ID
        if (itemsDto.itemTitle.equalsIgnoreCase(getResources().getString(R.string.custom_dares))) {
            sendFeature(AppConst.FEATURE_CUSTOM, itemsDto.itemAmountString);
        } else if (itemsDto.itemTitle.equalsIgnoreCase(getResources().getString(R.string.vip_club))) {
            sendFeature(AppConst.FEATURE_VIP_PASS, itemsDto.itemAmountString);
        } else if (!TextUtils.isEmpty(itemsDto.itemProductID)) {
            sendFeature(itemsDto.itemProductID, itemsDto.itemAmountString);
        }
    }

    private void sendFeature(String productId, String amount) {

        Map<String, Object> featureMap = new HashMap<>();
        // The request body carries only the product id.
        featureMap.put("productId", productId);

        // When offline, no request is made and an alert is shown instead.
        if (CommonUtils.isOnline()) {

            RetrofitSingleton.USER_REST.purchaseFeature(featureMap, "double_dog")
                    .enqueue(new IndicatorCallback<Boolean>(this) {

                        @Override
                        public void onResponse(Call<Boolean> call, Response<Boolean> response) {

                            super.onResponse(call, response);
                            // Only a successful HTTP response whose Boolean body is true counts as
                            // a purchase; anything else shows the failure toast.
                            if (response.isSuccessful() && response.body()) {
                                DoubleDogApplication.loadUser();
                                ItemDescriptionActivity.this.finish();
                            } else {
                                Toast.makeText(ItemDescriptionActivity.this, "Failed to Purchase!", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Boolean> call, Throwable t) {
                            super.onFailure(call, t);
                            Toast.makeText(ItemDescriptionActivity.this, "Failed to Purchase!", Toast.LENGTH_LONG).show();
                        }
                    });

        } else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    /**
     * Applies the fade to every exit, including the early finish in onCreate and the close after a
     * purchase.
     */
    @Override public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }


}
