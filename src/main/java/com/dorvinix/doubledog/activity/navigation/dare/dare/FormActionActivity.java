/*
 * Sends a form's values to complete one task of a contract through the dare REST service, and
 * passes the result to the caller's callback only on success. Subclasses call submitForm, and any
 * failure shows a toast and closes the activity.
 */
package com.dorvinix.doubledog.activity.navigation.dare.dare;

import android.support.v7.app.AppCompatActivity;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.CommonUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class FormActionActivity extends AppCompatActivity {

    /**
     * callback may be null; a successful response is then handled only by the indicator callback.
     */
    protected void submitForm(Map<String, Object> params, String taskId, long contractId, final Callback<DareDto> callback) {
        if (CommonUtils.isOnline()) {
            final Call<DareDto> call = RetrofitSingleton.DARE_REST.completeTask(contractId, taskId, params);
            IndicatorCallback<DareDto> indicatorCallback = new IndicatorCallback<DareDto>(this) {
                @Override
                public void onResponse(Call<DareDto> call, Response<DareDto> response) {
                    super.onResponse(call, response);
                    if (response.isSuccessful()) {
                        // The super calls come first, so IndicatorCallback's own handling runs
                        // before the outcome is acted on.
                        if (callback != null){
                            callback.onResponse(call, response);
                        }
                    } else {
                        CommonUtils.showToastmessage("Could not complete task, try again.");
                        // A non-success response, like a network failure, finishes the activity,
                        // so the caller's callback never sees errors.
                        FormActionActivity.this.finish();
                    }
                }

                @Override
                public void onFailure(Call<DareDto> call, Throwable t) {
                    super.onFailure(call, t);
                    CommonUtils.showToastmessage("Could not complete task, try again.");
                    FormActionActivity.this.finish();
                }
            };
            call.enqueue(indicatorCallback);
        } else {
            // When offline, no request is sent and the activity stays open.
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }
}
