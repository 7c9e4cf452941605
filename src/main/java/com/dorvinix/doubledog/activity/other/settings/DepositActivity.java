/*
 * Takes the amount from the intent, shows it, and on OK asks StoreBilling to buy the product
 * "deposit_usd_" followed by that amount. The billing result comes back through
 * onPurchaseFinished; only when it is paid and the device is online are the amount and purchase
 * token posted to the transaction service. A true reply reloads the current user, shows a toast
 * and closes; any other reply or failure leaves the screen open with an alert.
 */
package com.dorvinix.doubledog.activity.other.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.stub.billing.StoreBilling;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Deposits the dollar amount chosen in Settings (extra "amount", an Integer) to the ELITE
 * balance. The card is charged through the billing service; only a paid charge is sent to the
 * server, which credits it.
 */
public class DepositActivity extends AppCompatActivity implements StoreBilling.PurchaseListener {

    private Integer amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra there is nothing to deposit, so the activity closes before the layout
        // is set.
        amount = (Integer) getIntent().getSerializableExtra("amount");
        if (amount == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_deposit);
        ((TextView) findViewById(R.id.amount)).setText(getString(R.string.deposit_amount, amount));
        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product id is built from the amount, so an amount of 25 asks for
                // "deposit_usd_25".
                StoreBilling.purchase("deposit_usd_" + amount, DepositActivity.this);
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onPurchaseFinished(String productId, boolean paid, String purchaseToken) {
        // The billing result may arrive after the user has closed the screen.
        if (isFinishing()) {
            return;
        }
        // An unpaid result shows an alert and sends nothing to the server.
        if (!paid) {
            CommonUtils.showAlert(this, getString(R.string.deposit_unpaid));
            return;
        }
        if (!CommonUtils.isOnline()) {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
            return;
        }
        Map<String, Object> deposit = new HashMap<>();
        // The amount sent is the one from the intent, paired with the token the billing service
        // returned.
        deposit.put("amount", amount);
        deposit.put("token", purchaseToken);
        RetrofitSingleton.TRANSACTION_REST.depositStripe(deposit).enqueue(new IndicatorCallback<Boolean>(this) {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                super.onResponse(call, response);
                // Only a body of true counts as success; false, a null body or an error code shows
                // the failure alert.
                if (response.isSuccessful() && Boolean.TRUE.equals(response.body())) {
                    // Reloading the user lets screens that read the current user show the new
                    // balance.
                    DoubleDogApplication.loadUser();
                    CommonUtils.showToastmessage(getString(R.string.deposit_done));
                    finish();
                } else {
                    CommonUtils.showAlert(DepositActivity.this, getString(R.string.deposit_failed));
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                super.onFailure(call, t);
                CommonUtils.showAlert(DepositActivity.this, getString(R.string.deposit_failed));
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
