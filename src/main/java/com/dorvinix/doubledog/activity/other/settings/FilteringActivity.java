/*
 * Opens only for a user whose birth year is set and who is at least 18 by the year count, and
 * shows a switch whose checked state means mature content is shown. Save posts that state to the
 * user service; a true reply reloads the current user and closes, while anything else leaves the
 * screen open with a toast.
 */
package com.dorvinix.doubledog.activity.other.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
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
 * Lets a user of 18 or over (by calendar year, as Settings counts) choose to see mature (NSFW)
 * content, which safe mode otherwise hides. The choice is saved on the server.
 */
public class FilteringActivity extends AppCompatActivity {

    private CompoundButton nsfwSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserDto user = DoubleDogApplication.getCurrentUser();
        // A birth year below 1 closes the screen; otherwise only years are compared, so with a
        // birth year Y a current year of Y + 17 gives 17 and closes, while Y + 18 opens it
        // whatever the birthday.
        if (user.mBirthYear < 1 || Calendar.getInstance().get(Calendar.YEAR) - user.mBirthYear < 18) {
            finish();
            return;
        }
        setContentView(R.layout.activity_filtering);
        nsfwSwitch = (CompoundButton) findViewById(R.id.nsfw_switch);
        // The switch is the inverse of mSafeMode: safe mode off shows it checked.
        nsfwSwitch.setChecked(!user.mSafeMode);
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void save() {
        if (!CommonUtils.isOnline()) {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
            return;
        }
        Map<String, Object> nsfw = new HashMap<>();
        // The checked state is sent as is, so true asks to show mature content.
        nsfw.put("nsfw", nsfwSwitch.isChecked());
        RetrofitSingleton.USER_REST.updateNSFW(nsfw).enqueue(new IndicatorCallback<Boolean>(this) {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                super.onResponse(call, response);
                if (response.isSuccessful() && Boolean.TRUE.equals(response.body())) {
                    // Reloading the user brings the saved mSafeMode back, so the next open shows
                    // the new state.
                    DoubleDogApplication.loadUser();
                    finish();
                } else {
                    // The screen stays open with the switch as the user left it, so saving can be
                    // retried.
                    CommonUtils.showToastmessage(getString(R.string.filtering_failed));
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                super.onFailure(call, t);
                CommonUtils.showToastmessage(getString(R.string.filtering_failed));
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
