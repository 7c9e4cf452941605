/*
 * Shows an incoming dare: who sent it, its payment, whether it is elite, and the sender's rank
 * badge. It then lets the user accept or ignore it, or spend a peek power on the dare's name row.
 * The dare arrives serialized in the launching intent and is read once in onCreate; every later
 * step reads that same field. Accept and ignore post the choice through
 * FormActionActivity.submitForm and return RESULT_OK to the caller. The only dialog this screen
 * creates itself is kept in one field so that a new success dialog and finish() can dismiss the
 * old one.
 */
package com.dorvinix.doubledog.activity.navigation.dare.dare;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.other.settings.SettingsActivity;
import com.dorvinix.doubledog.activity.other.shop.ItemMissingActivity;
import com.dorvinix.doubledog.activity.other.shop.PurchaseActivity;
import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.doubledog.utils.DareUtils;
import com.dorvinix.doubledog.utils.ImageUtils;
import com.dorvinix.doubledog.utils.SharedUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every bound view must exist in activity_unlock; the binding class looks them up by id and fails
 * if one is missing.
 */
public class UnlockActivity extends FormActionActivity {
    @BindView(R.id.elite_mode) TextView elite;
    @BindView(R.id.real_money) TextView realMoney;
    @BindView(R.id.rank) TextView rank;
    @BindView(R.id.left_btn) TextView ignoreBtn;
    @BindView(R.id.right_btn) TextView acceptBtn;
    @BindView(R.id.in_review) TextView inReview;
    @BindView(R.id.darenameview) TextView dareNameView;
    @BindView(R.id.darenameparent) LinearLayout dareNameParent;
    @BindView(R.id.amount) TextView amount;
    @BindView(R.id.sent_dare) TextView who;

    /**
     * The dare from the launching intent; set before initView() and never replaced.
     */
    private DareDto dare;
    /**
     * The most recent peek-power success dialog, or null; shared by showSuccessDialog(), its
     * delayed dismiss and finish().
     */
    Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);
        // The intent must carry a DARE extra, because initView() and every action dereference this
        // dare without a null check.
        dare = (DareDto) getIntent().getSerializableExtra(AppConst.DARE);

        // Binding has to come before initView(), which writes to the bound TextViews.
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Fills the static text, then starts two independent requests: the peek-power check and the
     * initiator lookup. Either may finish first, since each touches a different view.
     */
    private void initView() {
        String avatar = dare.mInitiator.mAvatarUrl;
        if (!TextUtils.isEmpty(avatar))
            ImageUtils.setImage(this, (ImageView) findViewById(R.id.avatar), R.drawable.avatar, avatar);
        else {
            ImageView iv = (ImageView) findViewById(R.id.avatar);
            iv.setImageResource(R.drawable.avatar);
        }

        String currency = dare.mCurrency;
        // The payment is cast to int, so fractions are dropped and only elite dares get a "$"
        // prefix. For example, payment 12.7 with currency C shows "$12 C" for an elite dare and
        // "12 C" otherwise.
        amount.setText(String.format("%1$s%2$d %3$s", dare.isElite() ? "$" : "", (int) dare.mPayment, currency));

        dareNameView.setText(dare.mName);
        who.setText(String.format("%1$s dared you!", dare.mInitiator.mFullName));
        if (dare.isElite()) {
            elite.setVisibility(View.VISIBLE);
            realMoney.setVisibility(View.VISIBLE);
        } else {
            elite.setVisibility(View.GONE);
            realMoney.setVisibility(View.GONE);
        }
        checkPeekPower();
        loadInitiator();
        // An unapproved dare hides both action buttons and shows the in-review label instead, so
        // accept() and ignore() cannot be reached for it.
        if (dare.mApproved) {
            ignoreBtn.setVisibility(View.VISIBLE);
            acceptBtn.setVisibility(View.VISIBLE);
            inReview.setVisibility(View.GONE);
        } else {
            ignoreBtn.setVisibility(View.GONE);
            acceptBtn.setVisibility(View.GONE);
            inReview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared handler for the three clickable views. The binding class wires each one to this
     * method.
     */
    @OnClick({R.id.darenameparent, R.id.left_btn, R.id.right_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.darenameparent:
                userPeekPower();
                break;
            case R.id.left_btn:
                ignore();
                break;
            case R.id.right_btn:
                accept();
                break;
        }
    }

    /**
     * Asks the shop service about this dare. A successful reply of true hides the tappable name
     * row; a false or unsuccessful reply shows it. A network failure only shows a toast and leaves
     * the row as laid out.
     */
    private void checkPeekPower() {
        if (CommonUtils.isOnline()) {
            RetrofitSingleton.SHOP_REST.checkPeekpower(dare.mId).enqueue(new IndicatorCallback<Boolean>(UnlockActivity.this) {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    super.onResponse(call, response);
                    // The reply may arrive after the user has left; touching views of a finishing
                    // activity is skipped.
                    if (isFinishing())
                        return;
                    if (response.isSuccessful() && response.body()) {
                        dareNameParent.setVisibility(View.GONE);
                    } else {
                        dareNameParent.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    super.onFailure(call, t);
                    CommonUtils.showToastmessage("Failed to Use!");
                }
            });
        } else {
            CommonUtils.showAlert(UnlockActivity.this, getResources().getString(R.string.nointernet));
        }
    }

    /**
     * Spends a peek power on this dare. A successful true reply shows the timed success dialog,
     * which later hides the name row. Any other reply opens ItemMissingActivity instead.
     */
    private void userPeekPower() {
        if (CommonUtils.isOnline()) {
            RetrofitSingleton.SHOP_REST.usePeekpower(dare.mId).enqueue(new IndicatorCallback<Boolean>(UnlockActivity.this, true) {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    super.onResponse(call, response);
                    if (isFinishing())
                        return;
                    if (response.isSuccessful() && response.body()) {
                        showSuccessDialog();
                    } else {
                        Intent intent = new Intent(UnlockActivity.this, ItemMissingActivity.class);
                        startActivity(intent);
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    super.onFailure(call, t);
                    CommonUtils.showToastmessage("Failed to Use!");
                }
            });
        } else {
            CommonUtils.showAlert(UnlockActivity.this, getResources().getString(R.string.nointernet));
        }
    }

    /**
     * Shows a title-less, non-cancelable confirmation with no background dim. A Handler closes it
     * after 1000 ms.
     */
    private void showSuccessDialog() {
        if (isFinishing())
            return;
        // Dismiss any earlier dialog first, so that repeated taps never stack two dialogs.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_itemsuccess);
        String message = getResources().getString(R.string.power_applied);
        TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setText(message);
        // Hiding the name row here, after the dialog closes, keeps it from being tapped again for
        // the same dare.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (dialog != null)
                    dialog.dismiss();
                dareNameParent.setVisibility(View.GONE);
            }
        }, 1000);

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the open dialog before the activity goes away, so it does not outlive the window it
     * belongs to. It then swaps the default exit animation for a fade.
     */
    public void finish() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cached current user, whose funds and onboarding state accept() reads.
        DoubleDogApplication.loadUser();
    }

    /**
     * Fetches the dare's sender to show a rank badge tinted with their badge color. The badge
     * appears only for a successful reply with a body. Failures are silent, and the request goes
     * out even when offline.
     */
    private void loadInitiator() {
        RetrofitSingleton.USER_REST.getUser(dare.mInitiatorId).enqueue(new Callback<UserDto>() {
            @Override
            public void onResponse(Call<UserDto> call, Response<UserDto> response) {
                if (!response.isSuccessful())
                    return;
                UserDto user = response.body();
                if (user != null) {
                    rank.setText(user.getBadge());
                    rank.setBackground(ContextCompat.getDrawable(UnlockActivity.this, R.drawable.rank_badge_puppy));
                    // MULTIPLY blends the badge color into the puppy badge drawable rather than
                    // replacing it.
                    rank.getBackground().setColorFilter(Color.parseColor(user.getBadgeColor()), PorterDuff.Mode.MULTIPLY);
                    rank.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<UserDto> call, Throwable t) {
            }
        });
    }

    /**
     * Roulette dares just close, without contacting the server and without setting a result. Other
     * dares post "view": false; when offline, this shows an alert and stays open.
     */
    private void ignore() {
        if (dare.isRoulette()) {
            finish();
        } else {
            Map<String, Object> data = new HashMap<>();
            data.put("view", false);
            if (CommonUtils.isOnline()) {
                super.submitForm(data, dare.mCurrentTask.mId, dare.mId, new Callback<DareDto>() {
                    @Override
                    public void onResponse(Call<DareDto> call, Response<DareDto> response) {
                        if (isFinishing())
                            return;
                        // Redeeming comes before the result and finish(). Only a successful
                        // submit gets here: FormActionActivity tells of a failed one and closes.
                        redeem();
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    public void onFailure(Call<DareDto> call, Throwable t) {
                    }
                });
            } else {
                CommonUtils.showAlert(UnlockActivity.this, getResources().getString(R.string.nointernet));
            }
        }
    }

    /**
     * Picks one of three outcomes in order. First, an elite dare while elite mode is off asks to
     * open settings. Next, too few funds outside onboarding opens the shop. Otherwise the dare is
     * accepted.
     */
    private void accept() {
        UserDto user = DoubleDogApplication.getCurrentUser();
        boolean elite = dare.isElite();
        int available = user.getAvailableFunds(elite);
        int amount = (int) dare.mPayment;
        // A dare from the onboarding bot before the first completed contract needs no funds
        boolean onboarding = dare.mInitiatorId == user.mAppData.mOnboardingBotId && !user.mCompletedContract;

        if (elite && !SharedUtils.isEliteModeEnabled()) {
            new AlertDialog.Builder(this)
                    .setTitle("Elite Mode Disabled")
                    .setMessage("Activate Elite Mode?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(UnlockActivity.this, SettingsActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        } else if (available < amount * 2 && !onboarding) {
            startActivity(new Intent(this, PurchaseActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            // The onboarding promo is redeemed before the accept request is sent, not after its
            // reply.
            if (onboarding)
                redeem();
            doAccept();
        }
    }

    /**
     * Posts "view": true for the dare's current task. Unlike ignore(), it does not check whether
     * the device is online first.
     */
    private void doAccept() {
        Map<String, Object> data = new HashMap<>();
        data.put("view", true);
        super.submitForm(data, dare.mCurrentTask.mId, dare.mId, new Callback<DareDto>() {
            @Override
            public void onResponse(Call<DareDto> call, Response<DareDto> response) {
                // The returned dare goes back to the caller as-is. FormActionActivity passes on
                // only a successful reply, so the result is RESULT_OK only then.
                Intent result = new Intent();
                result.putExtra(AppConst.DARE, response.body());
                setResult(RESULT_OK, result);
                finish();
            }

            @Override
            public void onFailure(Call<DareDto> call, Throwable t) {
            }
        });

    }

    /**
     * Redeems the accept-dare promo code only while the current user has no completed contract;
     * otherwise it does nothing.
     */
    private void redeem() {
        UserDto user = DoubleDogApplication.getCurrentUser();
        if (!user.mCompletedContract)
            DareUtils.redeemPromoCode("DD_ACCEPT_DARE", true, getApplication());
    }
}
