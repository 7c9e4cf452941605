/*
 * Shows the payout a user would get from their available funds after the percentage fee, collects
 * payee details and posts them to the transaction service. initView reads the user once and fixes
 * available and refund, and withdraw later sends those same values, so the amounts shown are the
 * amounts requested. The sent flag guards the Done button. It is set before the request and
 * cleared only on an error or when offline, so after a success it stays set until the activity
 * finishes.
 */
package com.dorvinix.doubledog.activity.other.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Collects payout details and posts one withdrawal of all available funds minus the fee. The
 * request body is a flat map built in withdraw.
 */
public class WithdrawalActivity extends AppCompatActivity {

    @BindView(R.id.venmo_btn)
    RadioButton venmoBtn;
    @BindView(R.id.paypal_btn)
    RadioButton paypalBtn;
    @BindView(R.id.type_btns)
    RadioGroup radioGroup;
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.total)
    TextView total;
    @BindView(R.id.fullname_et)
    EditText fullname;
    @BindView(R.id.email_et)
    EditText email;
    @BindView(R.id.address_1_et)
    EditText address1;
    @BindView(R.id.address_2_et)
    EditText address2;
    @BindView(R.id.city_et)
    EditText city;
    @BindView(R.id.state_et)
    EditText state;
    @BindView(R.id.zipcode_et)
    EditText zip;
    @BindView(R.id.country_et)
    EditText country;
    @BindView(R.id.balance)
    TextView balance;
    @BindView(R.id.fee)
    TextView fee;
    @BindView(R.id.withdrawal_options)
    TextView options;

    /**
     * Whole-dollar funds are read once in initView. refund is what remains after the percentage
     * fee, exact to the cent, and both are sent exactly as computed there.
     */
    private int available;
    private double refund;
    /**
     * True while a request is in flight or after one succeeded; withdraw returns early while it is
     * set, so repeated Done taps never post a second request during the first.
     */
    private boolean sent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        UserDto user = DoubleDogApplication.getCurrentUser();
        titleView.setText(getResources().getString(R.string.withdrawal));
        options.setText(String.format(getString(R.string.withdrawal_options),
                "$" + user.mAppData.mMinimumWithdrawal,
                user.mAppData.mFeePercentage + "%"));

        // Uses the same getAvailableFunds(true) that SettingsActivity compares with the minimum
        // before it opens this screen.
        available = user.getAvailableFunds(true);
        // Both are whole cents divided by 100.0 once, so they stay exact to the cent. For
        // example, 5% of 40 gives a fee of 2.0 and a refund of 38.0, and 7% of 100 a fee of 7.0.
        double feeValue = user.mAppData.mFeePercentage * available / 100.0;
        refund = (100 - user.mAppData.mFeePercentage) * available / 100.0;

        balance.setText("$" + available);
        fee.setText("-$" + feeValue);
        total.setText("$" + refund);

        // When PayPal is checked, the email field shows the email_withdrawal hint; any other
        // choice shows the venmo_withdrawal hint.
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.paypal_btn) {
                        paypalBtn.setTextColor(getResources().getColor(R.color.white));
                        venmoBtn.setTextColor(getResources().getColor(R.color.white));
                        email.setHint(getString(R.string.email_withdrawal));
                    } else {
                        paypalBtn.setTextColor(getResources().getColor(R.color.white));
                        venmoBtn.setTextColor(getResources().getColor(R.color.white));
                        email.setHint(getString(R.string.venmo_withdrawal));
                    }
                }
            });
        }
    }

    /**
     * Only done_btn is bound here, and it starts withdraw.
     */
    @OnClick({R.id.done_btn})
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.done_btn:
                withdraw();
                break;
        }
    }

    private void withdraw() {
        if (sent) {
            return;
        }

        // Set before the request is built so a second tap during the network call is ignored;
        // every failure path below clears it so the user can try again.
        sent = true;
        // PayPal is the default and is also sent when neither button is checked.
        String method = "paypal";
        if (radioGroup.getCheckedRadioButtonId() == R.id.paypal_btn) {
            method = "paypal";
        } else if (radioGroup.getCheckedRadioButtonId() == R.id.venmo_btn) {
            method = "venmo";
        }

        // The map is the request body. Text fields are sent exactly as typed, empty strings
        // included, with available as an int and refund as a double.
        Map<String, Object> map = new HashMap<>();
        map.put("payeeName", fullname.getText().toString());
        map.put("address1", address1.getText().toString());
        map.put("address2", address2.getText().toString());
        map.put("city", city.getText().toString());
        map.put("state", state.getText().toString());
        map.put("zipcode", zip.getText().toString());
        map.put("email", email.getText().toString());
        map.put("country", country.getText().toString());
        map.put("available", available);
        map.put("refund", refund);
        map.put("method", method);

        if (CommonUtils.isOnline()) {
            RetrofitSingleton.TRANSACTION_REST.withdrawal(map).enqueue(
                    new IndicatorCallback<Void>(this) {
                        @Override
                        public void onResponse(final Call<Void> call, final Response<Void> response) {
                            super.onResponse(call, response);

                            // A success shows a processing dialog whose OK closes the screen; a
                            // response that is not successful shows a toast and allows another
                            // attempt.
                            if (response.isSuccessful()) {
                                new AlertDialog.Builder(WithdrawalActivity.this)
                                        .setTitle(getString(R.string.processing))
                                        .setMessage(getString(R.string.business_days))
                                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int which) {
                                                finish();
                                            }
                                        }).show();
                            } else {
                                Toast.makeText(WithdrawalActivity.this, "Withdraw Error", Toast.LENGTH_LONG).show();
                                sent = false;
                            }
                        }

                        @Override
                        public void onFailure(final Call<Void> call, final Throwable t) {
                            super.onFailure(call, t);

                            Toast.makeText(WithdrawalActivity.this, "Withdraw Error", Toast.LENGTH_LONG).show();
                            sent = false;
                        }
                    });
        } else {
            // Offline, no request is made, so the flag is cleared before the alert is shown.
            sent = false;
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }
}
