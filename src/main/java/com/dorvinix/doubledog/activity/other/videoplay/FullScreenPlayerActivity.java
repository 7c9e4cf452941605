/*
 * Shows one dare play full screen, taken from the serialized "play_dare" intent extra: either an
 * image loaded by Picasso or a looping, autoplaying video with its controls disabled, plus the
 * owner's avatar, like and comment counts and the dare text. onCreate reads the extra first, then
 * binds the views, then calls initView, which needs both. Every click goes through the single
 * onClick switch to like toggling, the owner's profile, comments, dare detail, or a "More" dialog
 * whose items depend on whether the current user owns the play. Network actions are enqueued
 * Retrofit calls, guarded by CommonUtils.isOnline with an alert when offline, and the player is
 * stopped before any other screen opens.
 */
package com.dorvinix.doubledog.activity.other.videoplay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.navigation.dare.daredetail.DareDetailActivity;
import com.dorvinix.doubledog.activity.navigation.dare.newdare.NewDareActivity;
import com.dorvinix.doubledog.activity.navigation.profile.otherprofile.OtherProfileActivity;
import com.dorvinix.doubledog.activity.other.comments.CommentsViewActivity;
import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.model.DareplayDto;
import com.dorvinix.doubledog.model.DocumentDto;
import com.dorvinix.doubledog.model.ShareDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.doubledog.utils.ImageUtils;
import com.dorvinix.doubledog.vendor.easyvideoplayer.EasyVideoPlayer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FullScreenPlayerActivity extends AppCompatActivity {

    @BindView(R.id.profile_photo)
    ImageView mAvatarView;

    @BindView(R.id.like_count)
    TextView mTxtLikeCount;

    @BindView(R.id.like_button)
    ImageView mBtnLike;

    @BindView(R.id.comment_count)
    TextView mTxtCommentCount;

    @BindView(R.id.static_imgview)
    ImageView mDareImgView;

    @BindView(R.id.txt_Dare)
    TextView mTxtDare;

    @BindView(R.id.videoview)
    EasyVideoPlayer player;

    @BindView(R.id.more_button)
    ImageView moreBtn;

    /**
     * URL of the shown document, taken from the document's mUrl in initView for both the image and
     * the video branch.
     */
    String mDocumentUrl;
    /**
     * Created in initView, so it exists before any click can show it; shown on a like click and
     * hidden by the plusLike or minusLike callbacks or their offline branch.
     */
    ProgressDialog progressDialog;
    /**
     * Set once in onCreate from the "play_dare" extra and otherwise only mutated by the like
     * toggle; each click case returns early when it is null.
     */
    private DareplayDto mDarePlayDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Make content fullscreen
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_player);

        // Read before initView runs, because initView dereferences mDarePlayDto.document and
        // ownerUser without a null check.
        mDarePlayDto =(DareplayDto) getIntent().getSerializableExtra("play_dare");

        // Binding must come before initView, which sets up the player and text views through these
        // fields.
        ButterKnife.bind(this);
        initView();
    }

    /**
     * The five ids share one handler; each case first returns when the data it needs is missing.
     */
    @OnClick({R.id.profile_photo, R.id.like_button, R.id.comment_icon, R.id.more_button, R.id.txt_Dare})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.profile_photo:
                if (mDarePlayDto == null) {
                    return;
                }

                goToUser(mDarePlayDto.ownerUser);
                break;

            case R.id.like_button:
                if (mDarePlayDto == null) {
                    return;
                }

                // The dialog stays up until the enqueued like or unlike call answers, or until the
                // offline branch hides it.
                progressDialog.show();
                // The flag and count flip locally before the request is sent. For example, with
                // likeCount 5 and isLiked false, the flag becomes true, the count becomes 6,
                // plusLike is called, and the text shows 6 at once. The icon changes only later,
                // in the callback, and only on success.
                if (mDarePlayDto.isLiked) {
                    mDarePlayDto.isLiked = false;
                    mDarePlayDto.likeCount--;
                    minusLike(mDarePlayDto.mId);

                } else {
                    mDarePlayDto.isLiked = true;
                    mDarePlayDto.likeCount++;
                    plusLike(mDarePlayDto.mId);
                }

                int likeCount  = mDarePlayDto.likeCount;

                // String.format with %d uses the default locale for the digits.
                mTxtLikeCount.setText(String.format("%d", likeCount));
                break;

            case R.id.comment_icon:
                if (mDarePlayDto == null) {
                    return;
                }

                goToCommentView();
                break;

            case R.id.more_button:
                // contractDto is also required here because the "Clone Dare" item reads its name
                // and name id.
                if (mDarePlayDto == null || mDarePlayDto.contractDto == null) {
                    return;
                }

                moreButtonClick(this, mDarePlayDto, mDarePlayDto.contractDto, DoubleDogApplication.getCurrentUser());

                break;

            case R.id.txt_Dare:
                if (mDarePlayDto == null || mDarePlayDto.contractDto == null) {
                    return;
                }

                // goToDareName itself ignores ids of zero or below.
                goToDareName(mDarePlayDto.contractDto.mNameId);
                break;
        }
    }

    /**
     * Assumes mDarePlayDto, its document, ownerUser and contractDto are all non-null, and that a
     * current user is set.
     */
    private void initView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading");
        // Looping is set before the source so that a video play repeats until the activity pauses.
        player.setLoop(true);

        DocumentDto doc = mDarePlayDto.document;

        // Only one of the two views is visible. INVISIBLE rather than GONE keeps the hidden one's
        // layout space.
        if (doc.isImage()) {
            mDareImgView.setVisibility(View.VISIBLE);
            player.setVisibility(View.INVISIBLE);
            mDocumentUrl = doc.mUrl;
            Picasso.with(this).load(mDocumentUrl).into(mDareImgView);
        } else {

            mDareImgView.setVisibility(View.INVISIBLE);
            player.setVisibility(View.VISIBLE);
            // With the controls disabled, playback runs only through autoplay here and the start
            // call in onResume.
            player.disableControls();

            mDocumentUrl = doc.mUrl;
            Uri videoURI = Uri.parse(mDocumentUrl);

            player.setSource(videoURI);
            player.setAutoPlay(true);

        }
        // The avatar is shown only on other users' plays. On the current user's own play it is
        // GONE, which matches goToUser ignoring the current user.
        if (mDarePlayDto.ownerUser.mId != DoubleDogApplication.getCurrentUser().mId) {
            String url = mDarePlayDto.ownerUser.mAvatarUrl;
            ImageUtils.setImage(this, mAvatarView, R.drawable.avatar, url);
            mAvatarView.setVisibility(View.VISIBLE);

        } else {
            mAvatarView.setVisibility(View.GONE);
        }

        if (mDarePlayDto.isLiked) {
            mBtnLike.setImageResource(R.drawable.like_icon_act);

        } else {
            mBtnLike.setImageResource(R.drawable.like_icon);
        }

        int likeCount  = mDarePlayDto.likeCount;
        int commentCount = mDarePlayDto.commentCount;

        mTxtLikeCount.setText(String.format("%d", likeCount));
        mTxtCommentCount.setText(String.format("%d", commentCount));
        // For example, owner "sam" and dare name "Jump" give "@sam", a blank line, then "Jump".
        String dareText = "@" + mDarePlayDto.ownerUser.mUsername + "\n\n" + mDarePlayDto.contractDto.mName;

        mTxtDare.setText(dareText);

    }

    public void showDocument(ImageView imageView, DocumentDto doc) {
    }


    /**
     * The null check covers the case where the bindings have been cleared and player is null.
     */
    public void stopVideo(){
        if(player!=null){
            player.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Plays again the video that onPause, or leaving for another screen, stopped.
        player.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopVideo();
    }


    private void updateWithShare(ShareDto share) {
        DocumentDto doc = share.mDocument;
        DareDto contract = share.mContract;
        List<DocumentDto> documents = new ArrayList<>();
        documents.add(doc);
        if (contract != null) {
            contract.mDocuments = documents;
        }
        String avatarUrl = share.mUser.mAvatarUrl;
        ImageUtils.setImage(FullScreenPlayerActivity.this, mAvatarView, R.drawable.avatar, avatarUrl);

        if (share.mUserLiked) {
            mBtnLike.setImageResource(R.drawable.like_icon_act);

        } else {
            mBtnLike.setImageResource(R.drawable.like_icon);
        }

        int likeCount  = share.mLikes;
        int commentCount = share.mCommentCount;

        mTxtLikeCount.setText(String.format("%d", likeCount));
        mTxtCommentCount.setText(String.format("%d", commentCount));
        refreshLikeCount(share.mId);
    }


    public void goToLikes(long shareId) {
    }

    /**
     * Returns for a null user or the current user, so tapping one's own avatar does nothing. The
     * player is stopped before leaving, and the group id is passed as 0.
     */
    public void goToUser(UserDto user) {
            if (user == null || user.mId == DoubleDogApplication.getCurrentUser().mId)
                return;
            player.stop();
            Intent intent = new Intent(FullScreenPlayerActivity.this, OtherProfileActivity.class);
            intent.putExtra(AppConst.USER, user);
            intent.putExtra(AppConst.GROUP_ID, 0L);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Ids of zero or less mean there is no dare name to open, so the click is ignored.
     */
    public void goToDareName(long nameId) {
        if (nameId <= 0) {
            return;
        }
        player.stop();
        Intent intent = new Intent(FullScreenPlayerActivity.this, DareDetailActivity.class);
        intent.putExtra(AppConst.DARE_NAME_ID, nameId);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * RELATED_TO is added only when dareId is non-null. This is the one navigation here without
     * the fade transition.
     */
    public void newDare(String dare, Long dareId) {
        player.stop();
        Intent intent = new Intent(FullScreenPlayerActivity.this, NewDareActivity.class);
        intent.putExtra(AppConst.DARE, dare);
        if (dareId != null)
            intent.putExtra(AppConst.RELATED_TO, dareId);
        startActivity(intent);
    }
    /**
     * Passes the same play object on under the "play_dare" key that this activity reads itself.
     */
    public void goToCommentView(){
        player.stop();
        Intent intent = new Intent(FullScreenPlayerActivity.this, CommentsViewActivity.class);
        intent.putExtra("play_dare", mDarePlayDto);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * The list index decides the action. Index 0 is always "Clone Dare", index 1 is Unshare,
     * Report or Delete depending on the list, and index 2 (Block User) exists only in the
     * other-user list. onClick calls this only with a non-null play, so the owner or other-user
     * list is the one shown.
     */
    private void moreButtonClick(Context context, DareplayDto darePlay, DareDto dare, UserDto user) {
        final CharSequence[] itemsOwner = {"Clone Dare", "Unshare"};
        final CharSequence[] itemsOtherUser = {"Clone Dare", "Report", "Block User"};
        final CharSequence[] itemsContract = {"Clone Dare", "Delete"};


        new AlertDialog.Builder(context)
                .setTitle("More")
                .setItems(darePlay != null ? (darePlay.ownerUser.mId == user.mId ? itemsOwner : itemsOtherUser) : itemsContract, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cloning opens NewDareActivity with the dare's name as text and its name
                        // id as the related id.
                        if (which == 0) { //Clone dare
                            newDare(dare.mName, dare.mNameId);
                        } else {
                            dialog.dismiss();
                            if (darePlay != null) {// Someone's dare playback
                                if (darePlay.ownerUser.mId == user.mId) { //Owner of the dare playback
                                    if (which == 1) {  //Unshare.

                                        if (CommonUtils.isOnline()) {
                                            // Success is silent and the screen stays open; only a
                                            // non-success response or a transport failure shows a
                                            // toast.
                                            Call<Void> call = RetrofitSingleton.SOCIAL_REST.unshare(darePlay.mId);
                                            call.enqueue(new Callback<Void>() {
                                                @Override
                                                public void onResponse(Call<Void> call, Response<Void> response) {
                                                    if (!response.isSuccessful()) {
                                                        CommonUtils.showToastmessage("Failed to unshare dare");
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<Void> call, Throwable t) {
                                                    CommonUtils.showToastmessage("Failed to unshare dare");
                                                }
                                            });
                                        }else {
                                            CommonUtils.showAlert(FullScreenPlayerActivity.this, getResources().getString(R.string.nointernet));
                                        }
                                    }
                                } else {
                                    if (which == 1) { //Report
                                        dialog.dismiss();

                                        // The reasons come from the current user's app data. The
                                        // chosen index in the second dialog maps straight back
                                        // into this list to get the reason string sent as
                                        // "reason".
                                        final List<String> items = user.mAppData.mReportReasons;
                                        String[] reasons = new String[items.size()];
                                        items.toArray(reasons);
                                        new AlertDialog.Builder(FullScreenPlayerActivity.this)
                                                .setTitle("Report As")
                                                .setItems(reasons, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();

                                                        Map<String, Object> data =new HashMap<>();
                                                        data.put("reason", items.get(which));

                                                        if (CommonUtils.isOnline()) {

                                                            // onResponse shows the confirmation for any HTTP
                                                            // response whatever its status; only onFailure shows
                                                            // "Fail".
                                                            Call<Void> call = RetrofitSingleton.APP_REST.report(darePlay.mId, data);
                                                        call.enqueue(new Callback<Void>() {
                                                            @Override
                                                            public void onResponse(Call<Void> call, Response<Void> response) {
                                                                CommonUtils.showToastmessage("Reported to Support Team");
                                                            }

                                                            @Override
                                                            public void onFailure(Call<Void> call, Throwable t) {
                                                                CommonUtils.showToastmessage("Fail");
                                                            }
                                                        });
                                                        }else {
                                                            CommonUtils.showAlert(FullScreenPlayerActivity.this, getResources().getString(R.string.nointernet));
                                                        }
                                                    }
                                                }).show();

                                        // Returns once the reason dialog is shown; the report
                                        // itself is sent from that dialog's own handler.
                                        return;
                                    } else if (which == 2) { //Block user
                                        if (CommonUtils.isOnline()) {

                                            // Blocks the play's owner by sending the "block"
                                            // relationship for the owner's id.
                                            Call<Void> call = RetrofitSingleton.USER_REST.updateRelationship(darePlay.ownerUser.mId, "block");
                                            call.enqueue(new Callback<Void>() {
                                                @Override
                                                public void onResponse(Call<Void> call, Response<Void> response) {
                                                    if (!response.isSuccessful()) {
                                                        CommonUtils.showToastmessage("Failed to block user");
                                                    }

                                                }

                                                @Override
                                                public void onFailure(Call<Void> call, Throwable t) {
                                                    CommonUtils.showToastmessage("Failed to block user");
                                                }
                                            });
                                        }else {
                                            CommonUtils.showAlert(FullScreenPlayerActivity.this, getResources().getString(R.string.nointernet));
                                        }
                                    }
                                }
                            } else { //Dare itself
                                if (which == 1) { //Delete dare
                                    if (CommonUtils.isOnline()) {

                                        // Deleting goes through hideContract with the dare's own
                                        // id, not its name id.
                                        Call<Void> call = RetrofitSingleton.DARE_REST.hideContract(dare.mId);
                                        call.enqueue(new Callback<Void>() {
                                            @Override
                                            public void onResponse(Call<Void> call, Response<Void> response) {
                                                if (!response.isSuccessful()) {
                                                    CommonUtils.showToastmessage("Failed to delete dare");
                                                }

                                            }

                                            @Override
                                            public void onFailure(Call<Void> call, Throwable t) {
                                                CommonUtils.showToastmessage("Failed to delete dare");
                                            }
                                        });
                                    }
                                    else {
                                        CommonUtils.showAlert(FullScreenPlayerActivity.this, getResources().getString(R.string.nointernet));
                                    }
                                }
                            }
                        }
                    }
                })
                .show();
    }

    public boolean loadMore() {
        return false;
    }

    /**
     * Fetches the share and writes its mLikes into the like count text. The write is skipped on a
     * non-success response or while finishing, and a null body's NullPointerException is caught.
     * Failures are ignored.
     */
    public void refreshLikeCount(long shareId) {

            if (CommonUtils.isOnline()) {


                Call<ShareDto> call = RetrofitSingleton.SOCIAL_REST.getShare(shareId);
                call.enqueue(new Callback<ShareDto>() {
                    @Override
                    public void onResponse(Call<ShareDto> call, Response<ShareDto> response) {

                        if (response.isSuccessful() && !FullScreenPlayerActivity.this.isFinishing()) {
                            try {
                                ShareDto share = response.body();
                                mTxtLikeCount.setText(String.valueOf(share.mLikes));


                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ShareDto> call, Throwable t) {

                    }
                });
            } else {
                CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));

            }


    }

    /**
     * Both callback outcomes, and the offline alert, hide the progress dialog. The icon switches
     * to active only on success, and only while the activity is not finishing.
     */
    public void plusLike(long shareid) {
        if (CommonUtils.isOnline()) {
            // The action string "like" selects the operation; minusLike sends "unlike" to the same
            // endpoint.
            Call<Void> call = RetrofitSingleton.SOCIAL_REST.like("like", shareid);

            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    progressDialog.hide();
                    if (response.isSuccessful() && !FullScreenPlayerActivity.this.isFinishing()) {

                        try {
                            mBtnLike.setImageResource(R.drawable.like_icon_act);

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    }

                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    progressDialog.hide();
                }
            });
        } else {
            progressDialog.hide();
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));

        }

    }

    /**
     * Mirrors plusLike: the action is "unlike", and on success the icon goes back to the inactive
     * drawable. The count was already lowered by onClick.
     */
    public void minusLike(long shareid) {

        if (CommonUtils.isOnline()) {
            Call<Void> call = RetrofitSingleton.SOCIAL_REST.like("unlike", shareid);

            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // The dialog is hidden before the success check, so it closes even on an error
                    // status.
                    progressDialog.hide();
                    if (response.isSuccessful() && !FullScreenPlayerActivity.this.isFinishing()) {

                        try {
                            mBtnLike.setImageResource(R.drawable.like_icon);

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    }

                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    progressDialog.hide();
                }
            });
        } else {
            progressDialog.hide();
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));

        }

    }

}
