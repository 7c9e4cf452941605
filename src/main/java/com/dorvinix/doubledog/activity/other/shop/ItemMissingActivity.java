/*
 * Shows a translucent full-screen notice with two buttons bound by ButterKnife: one opens the shop
 * and closes the notice, the other only closes it.
 */
package com.dorvinix.doubledog.activity.other.shop;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.R;

/**
 * Tells the user that the power-up they tried to use is not in their items, and offers the shop.
 */
public class ItemMissingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent full-screen window lets the notice sit over the screen that opened it.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_item_missing);
        // Binding here wires the @OnClick handler below to both buttons.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.visitshopbtn, R.id.shop_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.visitshopbtn:
                Intent intent = new Intent(this, ShopActivity.class);
                // If a ShopActivity is already in the task, the activities above it are cleared,
                // so a second shop is not stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // The notice closes after starting the shop, so Back from the shop does not return
                // to it.
                finish();
                break;
            case R.id.shop_close:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
