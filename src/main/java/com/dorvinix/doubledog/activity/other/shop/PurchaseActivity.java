/*
 * Shows the user's balance and a three-column grid of bone packs loaded from the app service as a
 * map of store product id to bone count. A tapped pack's product id goes to StoreBilling; the paid
 * result arrives in onPurchaseFinished, which posts the product id and purchase token to the
 * transaction service. A non-null reply is the number of bones credited: the current user is
 * reloaded, a toast shows the count and the screen closes. products backs the grid adapter, so
 * grid positions index it directly.
 */
package com.dorvinix.doubledog.activity.other.shop;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.adapter.ShopItemGridViewAdapter;
import com.dorvinix.doubledog.model.ShopItemsDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.stub.billing.StoreBilling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Buy bones: the store's bone packs (product id → bones) in a grid. A pack is paid through the
 * store's billing; only a paid purchase is sent to the server, which credits the bones.
 */
public class PurchaseActivity extends AppCompatActivity implements ShopItemGridViewAdapter.RecyclerViewClickListener,
        StoreBilling.PurchaseListener {

    /**
     * Shared with the adapter, which reads it on every bind; it is refilled in place and then
     * notified.
     */
    ArrayList<ShopItemsDto> products = new ArrayList<>();
    ShopItemGridViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_purchase);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.balance)).setText(getString(R.string.purchase_balance,
                DoubleDogApplication.getCurrentUser().getAvailableFunds(false)));

        RecyclerView gridView = (RecyclerView) findViewById(R.id.gridview);
        gridView.setLayoutManager(new GridLayoutManager(this, 3));
        // The TYPE_SHOP_BONE type is passed to the adapter, and this activity receives its clicks.
        adapter = new ShopItemGridViewAdapter(products, AppConst.TYPE_SHOP_BONE, this);
        gridView.setAdapter(adapter);

        loadProducts();
    }

    private void loadProducts() {
        if (!CommonUtils.isOnline()) {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
            return;
        }
        // Each map entry is product id to bone count, sent as a Double.
        RetrofitSingleton.APP_REST.getGoogleProducts().enqueue(new IndicatorCallback<Map<String, Double>>(this) {
            @Override
            public void onResponse(Call<Map<String, Double>> call, Response<Map<String, Double>> response) {
                super.onResponse(call, response);
                if (!response.isSuccessful() || response.body() == null || isFinishing()) {
                    return;
                }
                // The whole list is rebuilt from the reply, so a reload replaces the packs instead
                // of adding duplicates.
                products.clear();
                for (Map.Entry<String, Double> product : response.body().entrySet()) {
                    // The bone count is cut to an int, so 100.0 shows as 100; every pack uses the
                    // BONES_IMAGE image and no description, and the map key becomes the product id
                    // used at purchase.
                    products.add(new ShopItemsDto(getString(R.string.purchase_bones, product.getValue().intValue()), null,
                            getString(R.string.purchase_buy), ShopActivity.BONES_IMAGE, product.getKey()));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<Map<String, Double>> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    @Override
    public void onClick(View view, int position) {
        // NO_POSITION can reach here for a click on a row the grid is still laying out, and get
        // would throw for it.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        StoreBilling.purchase(products.get(position).itemProductID, this);
    }

    @Override
    public void onPurchaseFinished(String productId, boolean paid, String purchaseToken) {
        // A late billing result for a closed screen is ignored.
        if (isFinishing()) {
            return;
        }
        // An unpaid result shows an alert and sends nothing.
        if (!paid) {
            CommonUtils.showAlert(this, getString(R.string.purchase_unpaid));
            return;
        }
        if (!CommonUtils.isOnline()) {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
            return;
        }
        Map<String, Object> purchase = new HashMap<>();
        // The product id is the one the billing result reports, not one read back from the grid.
        purchase.put("productId", productId);
        purchase.put("purchaseToken", purchaseToken);
        RetrofitSingleton.TRANSACTION_REST.depositGoogle(purchase).enqueue(new IndicatorCallback<Double>(this) {
            @Override
            public void onResponse(Call<Double> call, Response<Double> response) {
                super.onResponse(call, response);
                // The body is the credited bone count; a Double of 500.0 shows in the toast as
                // 500.
                if (response.isSuccessful() && response.body() != null) {
                    // The user is reloaded so screens that read the balance pick up the new bones.
                    DoubleDogApplication.loadUser();
                    CommonUtils.showToastmessage(getString(R.string.purchase_credited, response.body().intValue()));
                    finish();
                } else {
                    CommonUtils.showAlert(PurchaseActivity.this, getString(R.string.purchase_failed));
                }
            }

            @Override
            public void onFailure(Call<Double> call, Throwable t) {
                super.onFailure(call, t);
                CommonUtils.showAlert(PurchaseActivity.this, getString(R.string.purchase_failed));
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
