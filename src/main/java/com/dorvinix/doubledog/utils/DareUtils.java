/*
 * Formats the age of epoch-millisecond times, tests whether a dare's initiator is in a list of bot
 * ids, and redeems promo codes through the transaction API. redeemPromoCode skips the call when
 * SharedUtils already records the code or the device is offline. On a successful reply it records
 * the code, may toast the reward, and reloads the user.
 */
package com.dorvinix.doubledog.utils;

import android.app.Application;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.model.PromoCodeResultDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class DareUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Short age of an epoch-millisecond time: "now", "5m", "3h", "2d", older than a week "Mar 4".
     */
    public static String getDisplayDate(long timestamp) {
        // Each bucket is floored by integer division: 119 seconds ago gives "1m", and 47 hours ago
        // gives "1d". A time in the future gives a negative diff and so "now".
        long diff = System.currentTimeMillis() - timestamp;
        if (diff < MINUTE) {
            return "now";
        } else if (diff < HOUR) {
            return (diff / MINUTE) + "m";
        } else if (diff < DAY) {
            return (diff / HOUR) + "h";
        } else if (diff < 7 * DAY) {
            return (diff / DAY) + "d";
        }
        return new SimpleDateFormat("MMM d", Locale.US).format(new Date(timestamp));
    }

    public static boolean isBotInitiated(DareDto dare, List<Long> botIds) {
        return dare != null && botIds != null && botIds.contains(dare.mInitiatorId);
    }

    /**
     * Redeems an onboarding promo code once per device. With showResult the reward is toasted.
     * The user is reloaded afterwards so balances follow.
     */
    public static void redeemPromoCode(final String code, final boolean showResult, final Application application) {
        if (SharedUtils.isCodeRedeemed(code) || !CommonUtils.isOnline()) {
            return;
        }
        // With a null context and showIndicator false, no progress dialog appears, and the super
        // calls only log failures and unsuccessful replies.
        RetrofitSingleton.TRANSACTION_REST.redeemCode(code).enqueue(new IndicatorCallback<PromoCodeResultDto>(null, false) {
            @Override
            public void onResponse(Call<PromoCodeResultDto> call, Response<PromoCodeResultDto> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    // The code is recorded only on a successful reply, so after a failure or error
                    // status a later call sends it again.
                    SharedUtils.redeemCode(code);
                    PromoCodeResultDto result = response.body();
                    if (showResult && result != null && result.mValue > 0) {
                        // mValue is cast to int before compact formatting, which drops any
                        // fraction.
                        CommonUtils.showToastmessage(application.getString(R.string.promo_reward,
                                CommonUtils.changeNumberFormat((int) result.mValue), result.mCurrency));
                    }
                    DoubleDogApplication.loadUser();
                }
            }

            @Override
            public void onFailure(Call<PromoCodeResultDto> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }
}
