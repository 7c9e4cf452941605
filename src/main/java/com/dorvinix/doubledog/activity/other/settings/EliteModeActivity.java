package com.dorvinix.doubledog.activity.other.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dorvinix.doubledog.R;

/**
 * Explains ELITE mode (dares for real money) and asks to activate it. The answer goes back to
 * SettingsActivity as RESULT_OK with the boolean extra "activate"; leaving any other way declines.
 */
public class EliteModeActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elite_mode);
        setActivateResult(false);
        findViewById(R.id.ok_btn).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        setActivateResult(view.getId() == R.id.ok_btn);
        finish();
    }

    private void setActivateResult(boolean activate) {
        setResult(RESULT_OK, new Intent().putExtra("activate", activate));
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
