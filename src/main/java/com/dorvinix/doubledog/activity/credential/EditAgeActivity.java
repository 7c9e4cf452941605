/*
 * Builds a year picker that runs from a hundred years back up to the current year, with no
 * wrap-around. It starts at the stored birth year when that year falls in range, and otherwise at
 * the year eighteen years back. A save click sends the picked year as "birthYear". On success it
 * patches the in-memory user, asks DoubleDogApplication.loadUser to refresh it from the server,
 * and replaces the whole task with MainActivity.
 */
package com.dorvinix.doubledog.activity.credential;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.navigation.MainActivity;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.CommonUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Asks a newly signed-up or phone-logged-in user for the birth year, saves it and opens the main
 * screen.
 */
public class EditAgeActivity extends AppCompatActivity {

    /**
     * Oldest year offered, counted back from the current year.
     */
    private static final int YEARS_BACK = 100;

    /**
     * Age the picker starts at when the user has no birth year yet.
     */
    private static final int DEFAULT_AGE = 18;

    private NumberPicker yearPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_age);

        TextView titleView = findViewById(R.id.title);
        titleView.setText(getString(R.string.edit_age_title));

        // With current year Y the range is Y-100 to Y and the fallback start is Y-18; for Y = 2000
        // that is 1900 to 2000, starting at 1982.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        yearPicker = findViewById(R.id.year_picker);
        yearPicker.setMinValue(currentYear - YEARS_BACK);
        yearPicker.setMaxValue(currentYear);
        // Without this, scrolling past the oldest year would jump to the current one.
        yearPicker.setWrapSelectorWheel(false);
        UserDto user = DoubleDogApplication.getCurrentUser();
        // A missing or unusable birth year, such as 0 or a future year, fails this range test, so
        // the picker never gets a value outside its bounds.
        if (user != null && user.mBirthYear >= yearPicker.getMinValue() && user.mBirthYear <= currentYear) {
            yearPicker.setValue(user.mBirthYear);
        } else {
            yearPicker.setValue(currentYear - DEFAULT_AGE);
        }

        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAge();
            }
        });
    }

    private void saveAge() {
        // The year is read before the network check and captured as final so the callback can
        // write it into the user.
        final int year = yearPicker.getValue();
        if (!CommonUtils.isOnline()) {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("birthYear", year);
        RetrofitSingleton.USER_REST.updateAge(params).enqueue(new IndicatorCallback<Void>(this) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                super.onResponse(call, response);
                // The reply can arrive after the screen closed; then nothing is updated and no
                // screen is started.
                if (isFinishing()) {
                    return;
                }
                if (response.isSuccessful()) {
                    // The local user gets the new year at once, so other screens see it even if
                    // the refresh below is skipped because the user is offline or logged out.
                    UserDto user = DoubleDogApplication.getCurrentUser();
                    if (user != null) {
                        user.mBirthYear = year;
                    }
                    DoubleDogApplication.loadUser();
                    startMainActivity();
                } else {
                    // On a rejected request the screen stays open so the user can try again.
                    CommonUtils.showToastmessage(getResources().getString(R.string.msg_apperror));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    private void startMainActivity() {
        // Clears the sign-up screens left below this one.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Every way of closing, including the one after MainActivity starts, gets the same fade.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
