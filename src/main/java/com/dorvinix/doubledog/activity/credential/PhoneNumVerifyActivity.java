/*
 * Verifies a phone number by SMS through Firebase phone authentication and returns it to the
 * caller. The screen has two states, number entry and code entry. setNextBtnAction either starts
 * verification or submits the code, and mCallbacks stores the verification id and resend token,
 * switches state and re-enables the buttons. A credential, whether received automatically or built
 * from the typed code, is signed in with FirebaseAuth. On success the Firebase user is deleted and
 * the number is returned with RESULT_OK. When started with FROM_FORGOT, the passed number prefills
 * the country picker and the input.
 */
package com.dorvinix.doubledog.activity.credential;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.hbb20.CountryCodePicker;

import java.util.concurrent.TimeUnit;

public class PhoneNumVerifyActivity extends AppCompatActivity {
    public static String TAG = "PhoneNumVerifyActivity";

    @BindView(R.id.next)
    TextView nextBtn;
    @BindView(R.id.resend)
    TextView resendBtn;
    @BindView(R.id.phonenumber_ccp)
    CountryCodePicker ccp;
    @BindView(R.id.phonenumber)
    EditText phoneNumberInput;
    @BindView(R.id.phoneinputview)
    LinearLayout phoneInputParent;
    @BindView(R.id.phonenumber_verifycode)
    EditText phoneVerifyView;

    /**
     * Phonenum shows the number input; Verify shows the code input and the resend button.
     * updateView must be called after each change of status.
     */
    enum Status {Phonenum, Verify}

    Status status = Status.Phonenum;
    boolean fromForgot = false;

    String phoneNum;

    FirebaseAuth mAuth;
    /**
     * Set only by onCodeSent. Until then, resend does nothing and a typed code is not submitted.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private String mVerificationId;
    private PhoneAuthCredential phoneAuthCredential;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            phoneAuthCredential = credential;
            signInWithPhoneAuthCredential(phoneAuthCredential);
            Log.e(TAG, "verify is succeed");
            nextBtn.setClickable(true);
            resendBtn.setClickable(true);

        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            Log.e(TAG, "verify is failed = " + e.getLocalizedMessage());
            // Returns to number entry so the number can be corrected. Both buttons are re-enabled
            // because setNextBtnAction or resendCode had disabled them.
            status = Status.Phonenum;
            updateView();
            nextBtn.setClickable(true);
            resendBtn.setClickable(true);
        }

        @Override
        public void onCodeSent(String verificationId,
                               PhoneAuthProvider.ForceResendingToken token) {
            super.onCodeSent(verificationId, token);
            Log.e(TAG, "verify is succeed = code sent");
            mVerificationId = verificationId;
            mResendToken = token;
            status = Status.Verify;
            updateView();
            nextBtn.setClickable(true);
            resendBtn.setClickable(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonenum_verify);
        // Read before initView, which depends on it.
        fromForgot = getIntent().getBooleanExtra(AppConst.FROM_FORGOT, false);

        mAuth = FirebaseAuth.getInstance();

        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        if (fromForgot) {
            phoneNum = getIntent().getStringExtra(AppConst.PHONE_NUMBER);
            if(!TextUtils.isEmpty(phoneNum)){
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                try {
                    // Parsing with an empty region succeeds only for numbers in international
                    // form, for example a plus sign, country code 1 and ten digits, which gives
                    // code 1 and the ten-digit national number. A number without the plus throws;
                    // the error is logged and the fields stay empty.
                    Phonenumber.PhoneNumber phone = phoneUtil.parse(phoneNum, "");
                    int countryCode = phone.getCountryCode();
                    long number = phone.getNationalNumber();

                    ccp.setCountryForPhoneCode(countryCode);
                    phoneNumberInput.setText(String.valueOf(number));
                } catch (NumberParseException e){
                    e.printStackTrace();
                }
            }
        }
        // Runs in both modes, so the initial Phonenum layout and button text are applied.
        updateView();
    }

    @OnClick({R.id.next, R.id.resend})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                setNextBtnAction();
                break;
            case R.id.resend:
                resendCode();
                break;
        }
    }

    private void updateView() {
        if (status == Status.Phonenum) {
            phoneInputParent.setVisibility(View.VISIBLE);
            phoneVerifyView.setVisibility(View.GONE);
            resendBtn.setVisibility(View.GONE);
            nextBtn.setText(getResources().getString(R.string.send_verificationcode));
        } else {
            phoneInputParent.setVisibility(View.GONE);
            phoneVerifyView.setVisibility(View.VISIBLE);
            resendBtn.setVisibility(View.VISIBLE);
            nextBtn.setText(getResources().getString(R.string.label_continue));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // In Verify state, back returns to number entry instead of leaving. The verification id
        // and token are kept, so resend still targets the previous phoneNum.
        if (status == Status.Phonenum) {
            super.onBackPressed();
        } else {
            status = Status.Phonenum;
            updateView();
        }
    }

    private void setNextBtnAction() {
        Log.e(TAG, "set next buttton = " + status);

        if (status == Status.Phonenum) {
            String phone = phoneNumberInput.getText().toString().trim();
            // A blank or non-digit national part is ignored without a message. Otherwise the
            // selected code with plus is prefixed, so "+44" and "7911" give "+447911".
            if (!TextUtils.isEmpty(phone) && TextUtils.isDigitsOnly(phone)) {
                phoneNum = ccp.getSelectedCountryCodeWithPlus() + phone;
                Log.e(TAG, "set next buttton 12 = " + phoneNum);
                // 60-second timeout, with this activity passed so the callbacks are tied to its
                // lifecycle. The outcome arrives in mCallbacks.
                PhoneAuthProvider.getInstance().verifyPhoneNumber(
                        phoneNum,
                        60,
                        TimeUnit.SECONDS,
                        PhoneNumVerifyActivity.this,
                        mCallbacks);
                // Next stays unclickable until a callback or a failed sign-in re-enables it.
                nextBtn.setClickable(false);
            }
        }else {
            // The code is not trimmed, so a stray space makes isDigitsOnly false and shows the
            // invalid code message.
            String code = phoneVerifyView.getText().toString();
            if (!TextUtils.isEmpty(code) && TextUtils.isDigitsOnly(code)) {
                if (!TextUtils.isEmpty(mVerificationId)) {
                    verifyPhoneNumberWithCode(mVerificationId, code);
                }
                nextBtn.setClickable(false);
            }else CommonUtils.showToastmessage(getResources().getString(R.string.message_invalidcode));
        }
    }

    /**
     * Possible only after onCodeSent stored a token. Clears the typed code and requests a new SMS
     * for the same phoneNum, with results again delivered to mCallbacks.
     */
    private void resendCode() {
        if (mResendToken != null) {
            phoneVerifyView.setText("");
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    phoneNum,
                    60,
                    TimeUnit.SECONDS,
                    PhoneNumVerifyActivity.this,
                    mCallbacks, mResendToken);
            resendBtn.setClickable(false);
        }
    }

    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        signInWithPhoneAuthCredential(PhoneAuthProvider.getCredential(verificationId, code));
    }

    /**
     * The listener is scoped to this activity. On failure it shows Firebase's message, clears the
     * typed code and re-enables Next for a retry.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // The signed-in Firebase user is deleted at once. Only the verified
                            // number leaves this screen, and the server login happens in the
                            // caller.
                            task.getResult().getUser().delete();
                            finishWithResult();
                        } else {
                            CommonUtils.showToastmessage(task.getException().getLocalizedMessage());
                            phoneVerifyView.setText("");
                            nextBtn.setClickable(true);
                        }
                    }
                });
    }

    /**
     * RESULT_OK with the PHONE_NUMBER extra is exactly what LoginActivity.onActivityResult checks
     * for.
     */
    private void finishWithResult(){
        Intent intent = new Intent();
        intent.putExtra(AppConst.PHONE_NUMBER, phoneNum);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
