/*
 * Runs the screens for building a dare (friend, dare text and amount), then opens a confirmation
 * screen, starts a live broadcast, or in suggest mode returns a chosen tip to the caller. Intent
 * extras seed the activity's fields in onCreate, and the fragments report each choice back through
 * the listener methods, which store it in those fields and forward it to NewDareFragment. Forward
 * steps replace the visible fragment and increment replacedFragmentCount. Selections and back
 * presses pop and decrement it, so every pop must be matched by an earlier replace. The current
 * user's permission to create custom dares is read again before each screen that needs it.
 */
package com.dorvinix.doubledog.activity.navigation.dare.newdare;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.live.LivePlayerActivity;
import com.dorvinix.doubledog.activity.navigation.profile.otherprofile.OtherProfileActivity;
import com.dorvinix.doubledog.activity.other.shop.PurchaseActivity;
import com.dorvinix.doubledog.interfaces.UserDareCallback;
import com.dorvinix.doubledog.model.CategoryDto;
import com.dorvinix.doubledog.model.DescribeDareDto;
import com.dorvinix.doubledog.model.ShareDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.doubledog.utils.FragmentUtils;
import com.dorvinix.doubledog.utils.PermissionUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the new-dare flow. The first screen is added; later screens are swapped in with
 * replaceFragment, and replacedFragmentCount tracks how many of those are stacked above it.
 */
public class NewDareActivity extends AppCompatActivity
        implements NewDareFragment.NewDareFragmentListener,
        SelectFriendFragment.SelectFriendFragmentListener,
        SelectDareAmountFragment.SelectDareAmountFragmentListener,
        SelectDareTypeFragment.SelectDareTypeFragmentListener,
        SelectDareFragment.SelectDareFragmentListener,
        UserDareCallback {
    private static final int REQUEST_PERMISSIONS = 1999;
    /**
     * When true, goToConfirmation skips the confirmation screen and tries to start the live player
     * instead.
     */
    public boolean isLive = false;

    private CategoryDto category;
    private UserDto friend;
    private String dare;
    /**
     * Starts at 0 and is only changed by selectAmount; it seeds both NewDareFragment and the
     * amount screen.
     */
    private int amount;
    private boolean elite;
    private Long groupId;
    private Long relatedTo;
    /**
     * Passed to the dare type, category and dare screens.
     */
    private boolean editable;

    /**
     * Chooses the first screen and what selectDare does with the picked dare: fill the form, or
     * open the tip dialog.
     */
    private boolean isSuggest = false;

    private int replacedFragmentCount;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A recreated activity starts over from its intent, as the fields below do, so the fragment
        // manager restores none of the earlier screens under the first one.
        super.onCreate(null);
        setContentView(R.layout.activity_new_dare);
        ButterKnife.bind(this);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "NewDare");
        // Logged once per onCreate, so a recreated activity logs the view again.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        Intent intent = getIntent();
        // May be null; when it is set, onPostResume pushes it into the form.
        friend  = (UserDto)intent.getSerializableExtra(AppConst.USER);
        dare    = intent.getStringExtra(AppConst.DARE);
        // Missing extras give 0, which is boxed, so groupId and relatedTo are never null after
        // onCreate.
        groupId = intent.getLongExtra(AppConst.GROUP_ID, 0);
        relatedTo = intent.getLongExtra(AppConst.RELATED_TO, 0);
        isLive = intent.getBooleanExtra(AppConst.IS_LIVE, false);
        isSuggest = intent.getBooleanExtra(AppConst.IS_SUGGEST, false);

        // Read before initView because in suggest mode the first screen receives it.
        editable = DoubleDogApplication.getCurrentUser().canCreateCustomDares();

        initView();
    }

    private void initView() {
        if(!isSuggest) {
            // amount is still 0 here, because no extra sets it.
            FragmentUtils.addFragment(this, NewDareFragment.newInstance(friend, dare, amount, isLive), NewDareFragment.TAG);
        } else {
            FragmentUtils.addFragment(this, SelectDareTypeFragment.newInstance(editable), SelectDareTypeFragment.TAG);
        }
        // The first screen is added, not replaced, so a count of 0 means back finishes the
        // activity instead of popping.
        replacedFragmentCount = 0;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, re-applying either the friend from the intent or the one picked
        // earlier to the form. Only picking a friend closes a screen.
        if(friend != null) {
            ((NewDareFragment) getSupportFragmentManager().findFragmentByTag(NewDareFragment.TAG)).selectFriend(friend);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true consumes the back key, so the default back handling never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Removes one stacked screen per press and keeps the count in step with the back
            // stack.
            if(replacedFragmentCount > 0) {
                getSupportFragmentManager().popBackStack();
                replacedFragmentCount--;
            } else {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finishAffinity() {
        // Applies the same fade transition as finish when the whole task stack is closed.
        super.finishAffinity();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void goToSelectFriend() {
        FragmentUtils.replaceFragment(this, SelectFriendFragment.newInstance(), SelectFriendFragment.TAG);
        replacedFragmentCount++;
    }

    @Override
    public void goToDescribeDare() {
        // A dare from the intent or an earlier selection skips the type and category screens and
        // goes straight to the dare screen.
        if(TextUtils.isEmpty(dare)) {
            FragmentUtils.replaceFragment(this, SelectDareTypeFragment.newInstance(editable), SelectDareTypeFragment.TAG);
            replacedFragmentCount++;
        } else {
            describeDare(new DescribeDareDto(dare, false, false));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current user on each resume, and the editable flag is read from that user
        // when each later screen is built.
        DoubleDogApplication.loadUser();
    }

    @Override
    public void goToSelectAmount() {
        // Passes the stored amount so the screen opens on the previous choice.
        FragmentUtils.replaceFragment(this, SelectDareAmountFragment.newInstance(amount), SelectDareAmountFragment.TAG);
        replacedFragmentCount++;
    }

    @Override
    public void selectFriend(UserDto user) {
        // Kept so that onPostResume re-applies it and the confirmation screen receives it.
        this.friend = user;
        NewDareFragment newDareFragment = (NewDareFragment) getSupportFragmentManager().findFragmentByTag(NewDareFragment.TAG);
        newDareFragment.selectFriend(user);
        // Pops one entry, which is the friend screen pushed by goToSelectFriend.
        getSupportFragmentManager().popBackStack();
        replacedFragmentCount--;
    }

    @Override
    public void selectDareType(CategoryDto category) {
        this.category = category;
        // Read again because the user may have been reloaded since onCreate.
        editable = DoubleDogApplication.getCurrentUser().canCreateCustomDares();
        FragmentUtils.replaceFragment(this, CategoryDareFragment.newInstance(category, editable, dare), CategoryDareFragment.TAG);
        replacedFragmentCount++;
    }

    @Override
    public void selectAmount(int amount, boolean elite) {
        this.amount = amount;
        this.elite = elite;
        // Only the stored field is clamped, so a negative amount is stored as 0 and never reaches
        // the confirmation or live screens.
        if(this.amount < 0) this.amount = 0;

        NewDareFragment newDareFragment = (NewDareFragment) getSupportFragmentManager().findFragmentByTag(NewDareFragment.TAG);
        newDareFragment.selectAmount(amount, elite);
        getSupportFragmentManager().popBackStack();
        replacedFragmentCount--;
    }

    @Override
    public void selectDare(String dare) {
        // Stored before the suggest branch because the tip buttons read this field when they are
        // clicked.
        this.dare = dare;
        // The path from NewDareFragment is type, then category, then dare screen, or fewer of them
        // for a preset, written or searched dare. Every screen stacked above it is popped.
        if(!isSuggest) {
            NewDareFragment newDareFragment = (NewDareFragment) getSupportFragmentManager().findFragmentByTag(NewDareFragment.TAG);
            newDareFragment.selectDare(dare);
            // A loop is used because the number of stacked screens varies. After type, category
            // and dare screens the count is 3, so three pops return to NewDareFragment.
            while(replacedFragmentCount > 0) {
                getSupportFragmentManager().popBackStack();
                replacedFragmentCount--;
            }
        } else {
            //give tip dialog
            showgiveTipDialog();
        }
    }

    /**
     * Also reached directly from goToDescribeDare when a dare is already set, which adds only one
     * screen.
     */
    public void describeDare(DescribeDareDto textToDescribe) {
        editable = DoubleDogApplication.getCurrentUser().canCreateCustomDares();
        
        FragmentUtils.replaceFragment(this, SelectDareFragment.newInstance(textToDescribe, editable), SelectDareFragment.TAG);
        replacedFragmentCount++;
    }

    @Override
    public void goToConfirmation() {
        // Live dares never reach the confirmation screen. The permission step either starts the
        // live player or asks for access.
        if(isLive) {
            requestMultiplePermissions();
            return;
        }
        // Hands over every value collected so far, including groupId and relatedTo from the
        // intent.
        FragmentUtils.replaceFragment(this, ConfirmationFragment.newInstance(friend, dare, amount, elite, groupId, relatedTo), ConfirmationFragment.TAG);
        replacedFragmentCount++;
    }

    /**
     * The callbacks for likes, share and dare names do nothing in this activity.
     */
    @Override
    public void goToLikes(long user_id) {

    }

    @Override
    public void goToShare(ShareDto share) {

    }

    @Override
    public void gotoUser(UserDto user) {
        // Delegates to goToUser, which ignores null and the current user.
        goToUser(user);
    }

    @Override
    public void gotoDareName(long dare_id) {

    }

    private void showgiveTipDialog() {
        // A dialog cannot be shown on an activity that is finishing.
        if (isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(this);
        // A transparent background, bottom gravity and a cleared dim flag make the sheet sit at
        // the bottom with the screen behind it left undimmed.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.flags &= (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);

        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close the dialog; only the cancel button or a
        // tip button does.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_tips);

        // Binding fills the eight views and throws if dialog_tips lacks any of them.
        TipDialogHolder holder = new TipDialogHolder(dialog);

        holder.titleView.setText(getResources().getString(R.string.tip_suggesttitle));
        holder.subTitleView.setText(getResources().getString(R.string.tip_suggestsubtitle));
        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the dialog. The activity stays on the dare screen with no result
                // set.
                dialog.dismiss();
            }
        });

        holder.tip100View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Each button passes a fixed tip, here 100, and the dialog is closed before the
                // funds check decides whether to finish.
                finishWithSuccessResult(dare, 100);
            }
        });

        holder.tip50View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finishWithSuccessResult(dare, 50);
            }
        });

        holder.tip25View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finishWithSuccessResult(dare, 25);
            }
        });

        holder.tip10View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finishWithSuccessResult(dare, 10);
            }
        });

        holder.tip5View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finishWithSuccessResult(dare, 5);
            }
        });

        dialog.show();
    }

    private void requestMultiplePermissions(){
        // Check for the several permissions
        int cameraPermissionCheck = ContextCompat.checkSelfPermission(NewDareActivity.this, Manifest.permission.CAMERA);
        int recordAudioPermissionCheck = ContextCompat.checkSelfPermission(NewDareActivity.this, Manifest.permission.RECORD_AUDIO);
        int writeExternalStoragePermissionCheck = ContextCompat.checkSelfPermission(NewDareActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> permissionsR = new ArrayList<String>();
        if( cameraPermissionCheck != PackageManager.PERMISSION_GRANTED ){
            permissionsR.add(Manifest.permission.CAMERA);
        }
        if( recordAudioPermissionCheck != PackageManager.PERMISSION_GRANTED ){
            permissionsR.add(Manifest.permission.RECORD_AUDIO);
        }
        if( writeExternalStoragePermissionCheck != PackageManager.PERMISSION_GRANTED ){
            permissionsR.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // When the video permissions are already held, the live player gets the dare and amount
        // under plain string keys. This activity then finishes without setting a result.
        if(PermissionUtils.checkPermissionGranted(this, PermissionUtils.VIDEO_PERMISSIONS)) {
            Intent intent = new Intent(NewDareActivity.this, LivePlayerActivity.class);
            intent.putExtra("dare", dare);
            intent.putExtra("amount", amount);
            startActivity(intent);
            finish();
        } else{
            // Runtime permission requests exist only from API 23 up; older devices only get an
            // explanatory dialog. The code 103 is matched in onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionUtils.requestPermissions(this, PermissionUtils.VIDEO_PERMISSIONS, 103);
            } else {
                new android.app.AlertDialog.Builder(this)
                        .setTitle("Missing Permission")
                        .setMessage("You don't have permission to do this action. Please go to the setting and set the permission.")
                        .setNegativeButton("Got it", null)
                        .show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Matches the request code used in requestMultiplePermissions; on grant it starts the same
        // live launch as the already-granted path.
        if(requestCode == 103) {
            if(PermissionUtils.verifyPermissions(grantResults)) {
                Intent intent = new Intent(NewDareActivity.this, LivePlayerActivity.class);
                intent.putExtra("dare", dare);
                intent.putExtra("amount", amount);
                startActivity(intent);
                finish();
            } else{
                CommonUtils.showToastmessage("Permission Denied");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Inner holder for the tip dialog's views; its package-private fields are assigned by the
     * binding class in the same package.
     */
    public class TipDialogHolder{
        @BindView(R.id.title)
        TextView titleView;
        @BindView(R.id.sub_title)
        TextView subTitleView;

        @BindView(R.id.tip_100)
        TextView tip100View;
        @BindView(R.id.tip_50)
        TextView tip50View;
        @BindView(R.id.tip_25)
        TextView tip25View;
        @BindView(R.id.tip_10)
        TextView tip10View;
        @BindView(R.id.tip_5)
        TextView tip5View;

        @BindView(R.id.cancel)
        TextView cancelView;

        public TipDialogHolder(Dialog dialog){
            // The dialog is the view source, so the ids are looked up in its content view.
            ButterKnife.bind(this, dialog);
        }
    }

    /**
     * Compares the tip with the user's spendable funds. For example, funds of 20 plus an
     * onboarding value of 10 for a user without a contract gives 30: a tip of 50 opens the
     * purchase screen, while a tip of 25 returns RESULT_OK.
     */
    private void finishWithSuccessResult(String dare, int amount){
        UserDto user = DoubleDogApplication.getCurrentUser();
        int availableFunds = user.getAvailableFunds(false);
        if(!user.mCreatedContract){
            // The onboarding task value, cast to int, counts as funds until the user has created a
            // contract.
            availableFunds += (int) user.mAppData.mOnboardingTaskValue;
        }

        if(availableFunds < amount) {
            // The activity stays open under the purchase screen, and the tip dialog is already
            // dismissed.
            startActivity(new Intent(this, PurchaseActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(AppConst.DARE, dare);
        intent.putExtra(AppConst.AMOUNT, amount);
        // The caller receives the dare and the tip amount under the AppConst keys.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        // Every finish, including the result and live paths, ends with the fade transition.
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void goToUser(UserDto user) {
        // Null users and the current user's own profile are ignored.
        if(user == null || user.mId == DoubleDogApplication.getCurrentUser().mId) {
            return;
        }
        Intent intent = new Intent(this, OtherProfileActivity.class);
        intent.putExtra(AppConst.USER, user);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
