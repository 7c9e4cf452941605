/*
 * A small menu screen with four buttons. Three of them open NewDareActivity, ItemsActivity or
 * ShopActivity and then close this screen, and the fourth only closes it. Every exit goes through
 * the overridden finish, which applies a fade animation.
 */
package com.dorvinix.doubledog.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.navigation.dare.newdare.NewDareActivity;
import com.dorvinix.doubledog.activity.other.shop.ItemsActivity;
import com.dorvinix.doubledog.activity.other.shop.ShopActivity;

public class FloatingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating);
        ButterKnife.bind(this);
    }

    /**
     * Each branch ends in finish, either directly or through a start method. Any other id falls
     * through with no action.
     */
    @OnClick({R.id.flat_dare, R.id.flat_items, R.id.flat_shop, R.id.flat_close})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.flat_dare:
                startNewDareActivity();
                break;
            case R.id.flat_items:
                startItemsActivity();
                break;
            case R.id.flat_shop:
                startShopActivity();
                break;
            case R.id.flat_close:
                this.finish();
                break;
        }
    }

    private void startNewDareActivity(){
        Intent intent = new Intent(this, NewDareActivity.class);
        startActivity(intent);
        finish();
        // finish has already applied this fade, and this call sets the same pair again.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void startItemsActivity(){
        Intent intent = new Intent(this, ItemsActivity.class);
        startActivity(intent);
        finish();
    }

    private void startShopActivity(){
        Intent intent = new Intent(this, ShopActivity.class);
        // If a ShopActivity is already in the task, the activities above it are closed and it
        // comes to the top, instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
