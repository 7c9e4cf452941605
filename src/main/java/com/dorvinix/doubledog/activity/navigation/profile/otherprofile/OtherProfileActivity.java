/*
 * Shows another user's profile, starting from the user object and optional group id in the
 * launching intent. onCreate binds the views, installs the child proof fragment and asks the
 * server for a fresh copy of the user; updateProfile then draws balances, counts, badge, bio and
 * relationship icon from that copy. Taps route to blocking, rank stats, follow and unfollow, new
 * dares, follower lists and the safe-mode page. Follow changes rewrite the shared userDto's
 * relationship status locally and then send a request whose callbacks do nothing. The
 * UserDareCallback methods open dare details or other profiles.
 */
package com.dorvinix.doubledog.activity.navigation.profile.otherprofile;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.navigation.dare.daredetail.DareDetailActivity;
import com.dorvinix.doubledog.activity.navigation.dare.newdare.NewDareActivity;
import com.dorvinix.doubledog.activity.other.RankStatsDialogFragment;
import com.dorvinix.doubledog.activity.other.UsersListActivity;
import com.dorvinix.doubledog.activity.other.WebviewActivity;
import com.dorvinix.doubledog.interfaces.UserDareCallback;
import com.dorvinix.doubledog.model.RankDto;
import com.dorvinix.doubledog.model.ShareDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.doubledog.utils.FragmentUtils;
import com.dorvinix.doubledog.utils.ImageUtils;
import com.dorvinix.doubledog.utils.SharedUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All rendering reads the userDto field, so any change to the relationship status only shows on
 * screen after updateProfile runs or an icon is set directly.
 */
public class OtherProfileActivity extends AppCompatActivity implements UserDareCallback {

    @BindView(R.id.first_image)
    ImageView firstImageView;
    @BindView(R.id.second_image)
    ImageView secondImageView;
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.profile_img)
    ImageView avatar;
    @BindView(R.id.bones_qty)
    TextView bones;
    @BindView(R.id.follower_count)
    TextView followerCountView;
    @BindView(R.id.following_count)
    TextView followingCountView;
    @BindView(R.id.usd_qty)
    TextView usd;
    @BindView(R.id.usd_lbl)
    TextView usdLbl;
    @BindView(R.id.bio)
    TextView bioView;
    @BindView(R.id.profile_parent)
    View profileParentView;
    @BindView(R.id.hiddenprofile)
    RelativeLayout hiddenView;
    @BindView(R.id.rank)
    TextView rank;
    @BindView(R.id.lock)
    ImageView lockView;
    @BindView(R.id.dollars)
    ImageView dollarsView;


    /**
     * Holds the intent's AppConst.USER object until loadUser swaps in the server's copy; the
     * follow actions then edit its mRelationshipStatus in place.
     */
    public UserDto userDto = null;
    /**
     * Stays 0 when the intent has no AppConst.GROUP_ID, and only a positive value is forwarded to
     * NewDareActivity.
     */
    long groupId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_profile);
        userDto = (UserDto) getIntent().getSerializableExtra(AppConst.USER);
        groupId = getIntent().getLongExtra(AppConst.GROUP_ID, 0);
        // Binding must come before initViews, which writes titleView right away.
        ButterKnife.bind(this);
        initViews();

    }

    private void initViews() {
        titleView.setText(userDto.mUsername);
        // The fragment is kept in a field so updateProfile can refresh it. commit() runs
        // asynchronously, so the fragment may not be added yet when the user response arrives.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        otherProfileChildProofFragment = new OtherProfileChildProofFragment();
        transaction.replace(R.id.container, otherProfileChildProofFragment, OtherProfileChildProofFragment.TAG);
        transaction.commit();
        // Until this request succeeds, the layout shows its default contents and not the user's
        // data.
        loadUser();
    }

    private void loadUser() {
        if (userDto == null) return;
        // When offline, no request is sent and only an alert is shown, so the profile is never
        // filled in on this visit.
        if (CommonUtils.isOnline()) {
            RetrofitSingleton.USER_REST.getUser(userDto.mId)
                    .enqueue(new Callback<UserDto>() {
                        @Override
                        public void onResponse(Call<UserDto> call, Response<UserDto> response) {
                            // An unsuccessful response, an empty body or a closing activity leaves
                            // the screen unchanged, and a failed request is not retried.
                            if (response.isSuccessful() && response.body() != null && !isFinishing()) {
                                userDto = response.body();
                                updateProfile();
                            }

                        }

                        @Override
                        public void onFailure(Call<UserDto> call, Throwable t) {
                        }
                    });
        } else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }


    /**
     * Each bound id leads to one action; first_image blocks the user and second_image toggles
     * following.
     */
    @OnClick({R.id.gosafemode, R.id.follower_parent, R.id.following_parent, R.id.first_image, R.id.dare_me, R.id.second_image, R.id.profile_img})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.first_image:
                showBlockAlertDialog();
                break;
            case R.id.profile_img:
                showRank();
                break;
            case R.id.second_image:
                toggleFollow();
                break;
            case R.id.dare_me:
                Intent intent = new Intent(this, NewDareActivity.class);
                intent.putExtra(AppConst.USER, userDto);
                // A group id of 0 means no group, so the new dare screen gets only the user in
                // that case.
                if (groupId > 0)
                    intent.putExtra(AppConst.GROUP_ID, groupId);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                break;
            case R.id.follower_parent:
                gotoFollowerFollowing(false);
                break;
            case R.id.following_parent:
                gotoFollowerFollowing(true);
                break;
            case R.id.gosafemode:
                // Opens the safe-mode page in WebviewActivity, passing its address under
                // AppConst.URL.
                intent = new Intent(this,WebviewActivity.class);
                intent.putExtra(AppConst.URL,"http://www.appmaker.example/blog/safe-mode");
                startActivity(intent);
                break;
        }
    }

    /**
     * The flag picks the list type: true sends AppConst.TYPE_FOLLOWING and false sends
     * AppConst.TYPE_FOLLOWER, both for this user's id.
     */
    private void gotoFollowerFollowing(boolean isFollowing) {
        Intent intent = new Intent(this, UsersListActivity.class);
        if(isFollowing){
            intent.putExtra(AppConst.TYPE,AppConst.TYPE_FOLLOWING);
        }else {
            intent.putExtra(AppConst.TYPE,AppConst.TYPE_FOLLOWER);
        }
        intent.putExtra(AppConst.USER_ID,userDto.mId);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    OtherProfileChildProofFragment otherProfileChildProofFragment;

    private void updateProfile() {
        // dto is a stable reference for the whole render, even if userDto is reassigned later.
        final UserDto dto = userDto;
        // NSFW profiles stay hidden while the current user is in safe mode
        boolean isSafeArea = DoubleDogApplication.getCurrentUser().mSafeMode && dto.mNsfw;
        // Exactly one of the two containers is visible. For example, safe mode on with mNsfw true
        // shows hiddenView, and either flag false shows the profile.
        if (!isSafeArea) {
            profileParentView.setVisibility(View.VISIBLE);
            hiddenView.setVisibility(View.GONE);
        } else {
            hiddenView.setVisibility(View.VISIBLE);
            profileParentView.setVisibility(View.GONE);
        }
        // getBalance(false) fills the bones label and getBalance(true) the dollar label. The (int)
        // casts show whole numbers only, so a balance of 12.9 would read "12" and "$12".
        bones.setText("" + (int) dto.getBalance(false));
        followerCountView.setText(CommonUtils.changeNumberFormat(dto.mFollowerCount));
        followingCountView.setText(CommonUtils.changeNumberFormat(dto.mFollowingCount));
        usd.setText(String.format("$%d", (int) dto.getBalance(true)));
        Log.e("Profile","get balance = "+dto.getBalance(true));
        // TextUtils.isEmpty is true for both null and "", so a missing status clears the bio.
        if (TextUtils.isEmpty(dto.mStatus))
            bioView.setText("");
        else
            bioView.setText(dto.mStatus);
        ImageUtils.setImage(this, avatar, R.drawable.avatar, dto.mAvatarUrl);
        // The dollar views are fully opaque when elite mode is on and drawn at 60% opacity when it
        // is off.
        usd.setAlpha(SharedUtils.isEliteModeEnabled() ? 1.0f : 0.6f);
        usdLbl.setAlpha(SharedUtils.isEliteModeEnabled() ? 1.0f : 0.6f);
        lockView.setAlpha(SharedUtils.isEliteModeEnabled() ? 1.0f : 0.6f);
        dollarsView.setAlpha(SharedUtils.isEliteModeEnabled()?1.0f:0.6f);

        // The puppy badge drawable is tinted with MULTIPLY, using the server's badge color string
        // if present and puppyGreen if not.
        rank.setText(dto.getBadge());
        rank.setBackground(ContextCompat.getDrawable(this, R.drawable.rank_badge_puppy));
        if (!TextUtils.isEmpty(dto.getBadgeColor()))
            rank.getBackground().setColorFilter(Color.parseColor(dto.getBadgeColor()), PorterDuff.Mode.MULTIPLY);
        else
            rank.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.puppyGreen), PorterDuff.Mode.MULTIPLY);

        // Dollars are shown only when elite mode is on and the balance is positive; otherwise the
        // lock icon takes their place. For example, elite on with a balance of 0 still shows the
        // lock.
        if (!SharedUtils.isEliteModeEnabled() || dto.getBalance(true) <= 0) {
            usd.setVisibility(View.GONE);
            lockView.setVisibility(View.VISIBLE);
        } else {
            usd.setVisibility(View.VISIBLE);
            lockView.setVisibility(View.GONE);
        }
        // This is true only when the fragment exists and is attached, which skips the refresh
        // while the commit from initViews is still pending.
        if (!(otherProfileChildProofFragment == null || !otherProfileChildProofFragment.isAdded())) {
            otherProfileChildProofFragment.updateView();
        }
        // The relationship icon is the blocked icon for the blocked string, the empty star for the
        // unknown string, and the filled star for anything else. Both matches ignore case; a null
        // status matches neither, so it gets the filled star.
        if (getResources().getString(R.string.blocked).equalsIgnoreCase(dto.mRelationshipStatus)) {
            secondImageView.setImageResource(R.drawable.blocked_white);
        } else if (!getResources().getString(R.string.unknown).equalsIgnoreCase(dto.mRelationshipStatus)) {
            secondImageView.setImageResource(R.drawable.star_selected);
        } else {
            secondImageView.setImageResource(R.drawable.star_unselected);
        }

    }

    /**
     * Picks an action from the current status. Blocked sends "unblock" and resets the status to
     * "UNKNOWN". Any status other than "UNKNOWN" asks for unfollow confirmation. "UNKNOWN" sends
     * "add" and sets "PENDING" when online. The local status is changed before each request, and
     * the empty callbacks never revisit it.
     */
    private void toggleFollow() {
        if (userDto == null) return;

        if (getResources().getString(R.string.blocked).equals(userDto.mRelationshipStatus)) {
            userDto.mRelationshipStatus = "UNKNOWN";
            RetrofitSingleton.USER_REST.updateRelationship(userDto.mId, "unblock")
                    .enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {

                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {

                        }
                    });
        } else if (!"UNKNOWN".equals(userDto.mRelationshipStatus)) {
            showConfirmDialog();
        } else {
            if (CommonUtils.isOnline()) {
                userDto.mRelationshipStatus = "PENDING";
                RetrofitSingleton.USER_REST.updateRelationship(userDto.mId, "add")
                        .enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {

                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {

                            }
                        });
            } else {
                CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
            }
        }
        // Redraws at once so the icon follows the new local status. In the confirmation branch the
        // status is not changed yet, so the icon stays the same.
        updateProfile();
    }

    private void blockUser() {
        if (CommonUtils.isOnline()) {
            if (userDto != null) {
                // Only a successful block closes this profile; a rejected or failed request leaves
                // the screen open and silent.
                RetrofitSingleton.USER_REST.blockUser(userDto.mId).enqueue(new Callback<Void>() {


                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            try {
                                finish();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {

                    }

                });

            }
        } else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }

    /**
     * Builds a yes/no dialog that cannot be cancelled, so only its two buttons close it. The
     * background dimming is cleared, and the transparent window background lets the layout's own
     * shape show through.
     */
    private void showBlockAlertDialog() {
        if (isFinishing()) return;
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
        // The Android window rule requires requestWindowFeature to come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_default);
        // The holder is created after setContentView, because binding looks up its views in the
        // dialog's content.
        DialogViewHolder viewHolder = new DialogViewHolder(dialog);
        viewHolder.titleView.setText(getResources().getString(R.string.block_user));
        viewHolder.messageView.setText(getResources().getString(R.string.block_user_des));
        viewHolder.okView.setText(getResources().getString(R.string.yes));
        viewHolder.cancelView.setText(getResources().getString(R.string.no));
        viewHolder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        viewHolder.okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is closed first; blocking then runs its own online check.
                blockUser();
            }
        });
        dialog.show();
    }


    /**
     * Shows the unfollow confirmation at the bottom of the screen, named with the user's username.
     * Like the block dialog, it can only be closed with its buttons.
     */
    public void showConfirmDialog() {
        final Dialog dialog = new Dialog(this);
        if (isFinishing()) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.unfollow_confirm_dialog);
        dialog.setCancelable(false);
        ConvirmDialogViewHolder viewHolder = new ConvirmDialogViewHolder(dialog);
        viewHolder.usernameView.setText(userDto.mUsername);
        viewHolder.okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status and icon are reset locally before the online check, so they show "not
                // following" even when no "remove" request is sent.
                userDto.mRelationshipStatus = "UNKNOWN";
                secondImageView.setImageDrawable(ContextCompat.getDrawable(OtherProfileActivity.this, R.drawable.star_unselected_pink));

                if (CommonUtils.isOnline()) {
                    RetrofitSingleton.USER_REST.updateRelationship(userDto.mId, "remove")
                            .enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {

                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {

                                }
                            });
                } else {
                    CommonUtils.showAlert(OtherProfileActivity.this, getResources().getString(R.string.nointernet));
                }
                dialog.cancel();
            }
        });
        viewHolder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    /**
     * Each tap fetches the rank again. A successful response opens RankStatsDialogFragment with
     * the rank cast to int, the full RankDto and the badge from the current userDto.
     */
    public void showRank() {
        if (CommonUtils.isOnline()) {
            RetrofitSingleton.USER_REST.userRank(userDto.mId)
                    .enqueue(new Callback<RankDto>() {
                        @Override
                        public void onResponse(Call<RankDto> call, Response<RankDto> response) {
                            if (response.isSuccessful()) {

                                RankDto rankDto = response.body();


                                String badge = userDto.getBadge();

                                FragmentUtils.showDialog(RankStatsDialogFragment.newInstance((int) rankDto.mRank, rankDto, badge), getSupportFragmentManager());
                            }

                        }

                        @Override
                        public void onFailure(Call<RankDto> call, Throwable t) {

                        }
                    });

        } else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));

        }
    }

    /**
     * Holder for dialog_default's views, filled by ButterKnife from the dialog passed in.
     */
    public class DialogViewHolder {
        @BindView(R.id.title)
        TextView titleView;
        @BindView(R.id.message)
        TextView messageView;
        @BindView(R.id.cancel)
        TextView cancelView;
        @BindView(R.id.ok)
        TextView okView;

        public DialogViewHolder(Dialog dialog) {
            ButterKnife.bind(this, dialog);
        }

    }

    /**
     * Holder for unfollow_confirm_dialog's views, bound the same way as DialogViewHolder.
     */
    public class ConvirmDialogViewHolder {
        @BindView(R.id.dialog_userid)
        TextView usernameView;
        @BindView(R.id.cancel)
        TextView cancelView;
        @BindView(R.id.ok)
        TextView okView;

        public ConvirmDialogViewHolder(Dialog dialog) {
            ButterKnife.bind(this, dialog);
        }
    }

    /**
     * Every close of this screen fades out, including the close after a successful block.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void gotoDareName(long dareNameId) {
        Intent intent = new Intent(this, DareDetailActivity.class);
        intent.putExtra(AppConst.DARE_NAME_ID, dareNameId);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void goToLikes(long dareId) {
        CommonUtils.showAlert(this, "Go to Likes");
    }

    @Override
    public void goToShare(ShareDto shareDto) {
        CommonUtils.showAlert(this, "Go to Share");
    }

    @Override
    public void gotoUser(UserDto toUserDto) {
        if (toUserDto.mId == DoubleDogApplication.getCurrentUser().mId) {
            return;
        }
        Intent intent = new Intent(this, OtherProfileActivity.class);
        intent.putExtra(AppConst.USER, toUserDto);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
