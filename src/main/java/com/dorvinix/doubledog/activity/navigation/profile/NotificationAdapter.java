/*
 * Feeds a list view with notification rows: an optional row at the top that counts pending follow
 * requests, a follow row for each FOLLOW action and a default row for every other action.
 * Positions shift by one whenever the current user has pending followers, so getCount,
 * getItemViewType and getItem must agree on that offset. Each row builder reuses a recycled view
 * only when its tag holds the matching holder type. It then fills the row from the notification
 * and wires taps to the callback, the full-screen player or the follow endpoint. Follow and
 * unfollow change the actor's relationship status locally before the request answers.
 */
package com.dorvinix.doubledog.activity.navigation.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.other.videoplay.FullScreenPlayerActivity;
import com.dorvinix.doubledog.interfaces.UserDareCallback;
import com.dorvinix.doubledog.model.DareplayDto;
import com.dorvinix.doubledog.model.NotificationDto;
import com.dorvinix.doubledog.model.ShareDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.DareUtils;
import com.dorvinix.doubledog.utils.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationAdapter extends ArrayAdapter<NotificationDto> {

    /**
     * Row type ids. ListView requires them to lie between 0 and getViewTypeCount() minus one, so
     * they start at zero.
     */
    private static final int PENDING_TYPE = 0;
    private static final int DEFAULT_TYPE = 1;
    private static final int FOLLOWING_TYPE = 2;

    private Context context;
    /**
     * Its pending follower count is read on every count, type and item lookup, and it decides
     * whether position 0 is the pending row.
     */
    private UserDto currentUser;
    private List<NotificationDto> items;
    /**
     * Supplies the pending row's avatar. While it is null, the avatar is not set and taps on it do
     * nothing.
     */
    private UserDto firstUser;
    private UserDareCallback callback;

    LayoutInflater inflater;

    public NotificationAdapter(Context context, List<NotificationDto> items, final UserDto currentUser,final UserDto firstUser,UserDareCallback callback) {
        super(context, 0, items);
        this.currentUser = currentUser;
        this.context = context;
        this.items = items;
        this.callback = callback;
        this.firstUser = firstUser;
        inflater = LayoutInflater.from(context);
    }
    /**
     * Example: 5 notifications and 2 pending followers give 6 rows, and with no pending followers
     * the count is 5.
     */
    @Override
    public int getCount() {
        int count = items.size();
        if(currentUser.mPendingFollowerCount>0){
            count = count + 1;
        }
        return count;
    }
    public void setFirstUser(UserDto firstUser){
        this.firstUser = firstUser;
    }
    @Override
    public int getItemViewType(int position) {
        //if position = 0 and currentUser.pendingfollowercount >0 , then pending view
        if(position == 0 && currentUser.mPendingFollowerCount>0){
            return PENDING_TYPE;
        }
        // Only an action equal to FOLLOW, ignoring case, gets the follow row. A null action throws
        // a NullPointerException here.
        if(getItem(position).mAction.equalsIgnoreCase("FOLLOW")){
            return FOLLOWING_TYPE;
        }else{
            return DEFAULT_TYPE;
        }
    }
    @Override
    public NotificationDto getItem(int position){
        // The pending row has no notification behind it, so callers must check the row type before
        // using the result.
        if(position == 0 && currentUser.mPendingFollowerCount>0){
            return null;
        }
        //if first position has pending view, then adjust post position to pos-1
        if(currentUser.mPendingFollowerCount>0){
            // Example: with pending followers, position 3 reads items[2]. Position 0 never gets
            // this far.
            return items.get(position-1);
        }else{
            return  items.get(position);
        }
    }
    /**
     * Must match the number of distinct values getItemViewType can return, so that the list keeps
     * recycled views apart by type.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they shift whenever the pending row appears or disappears.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Switches on the same type the list used to pick the recycled view. Each builder still
        // checks the view's tag before reusing it.
        switch (getItemViewType(position)) {
            case PENDING_TYPE:
                return getPendingView(convertView,parent);

            case DEFAULT_TYPE:
                return getDefaultView(position, convertView, parent);

            case FOLLOWING_TYPE:
                return getFolowingView(position,convertView,parent);

        }
        return null;
    }
    private View getPendingView(View convertView,ViewGroup parent){
        PendingViewHolder viewHolder;
        // The instanceof test sends a view from another row type, or one without a tag, to a fresh
        // inflate instead of a failing cast.
        if (convertView != null && convertView.getTag() instanceof PendingViewHolder) {
            viewHolder = (PendingViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_notification_pending, parent,
                    false);
            viewHolder = new PendingViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        if(firstUser!=null) {
            ImageUtils.setImage(getContext(), viewHolder.actoravatar, R.drawable.avatar, firstUser.mAvatarUrl);
        }
        viewHolder.pendingcoundView.setText("");
        // Counts above nine show as 9+, so 12 shows "9+" while 9 shows "9".
        if(currentUser.mPendingFollowerCount>9){
            viewHolder.pendingcoundView.setText("9+");
        }else{
            viewHolder.pendingcoundView.setText(String.valueOf(currentUser.mPendingFollowerCount));
        }
        // firstUser is read at tap time, not bind time, so a user supplied later through
        // setFirstUser is used even on a row bound earlier.
        viewHolder.actoravatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(firstUser != null){
                    callback.gotoUser(firstUser);
                }
            }
        });

        return convertView;
    }
    private View getDefaultView(int position, View convertView, ViewGroup parent){
        DefaultViewHolder viewHolder;
        if (convertView != null && convertView.getTag() instanceof DefaultViewHolder) {
            viewHolder = (DefaultViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_notification_default, parent,
                    false);
            viewHolder = new DefaultViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        // Never null here, because getView sends only non-pending positions to this builder.
        final NotificationDto notificationDto = getItem(position);

        String action = notificationDto.mAction;
        String middleString = "";
        String previewUrl = "";
        String mainUrl = "";
        // Each known action picks the grey middle text and the source of the preview image. Any
        // other action leaves both empty, so the row shows only the name and time, with the share
        // image hidden.
        if(action.equalsIgnoreCase("like")){
            middleString = " "+context.getResources().getString(R.string.notification_description_like)+" ";
            if(notificationDto.mTarget !=null && notificationDto.mTarget.mDocument != null){
                previewUrl = notificationDto.mTarget.mDocument.mPreviewUrl;
                mainUrl = notificationDto.mTarget.mDocument.mUrl;
            }

        }else if(action.equalsIgnoreCase("comment")){
            // The comment text itself sits between the action text and the time.
            if(notificationDto.mTarget!=null){
                middleString = " "+context.getResources().getString(R.string.notification_description_comment)+" "+notificationDto.mTarget.mCommentText+" ";
            }
            // Comment and mention previews come from the shared item's document, while likes take
            // the target's own document.
            if(notificationDto.mTarget != null&&notificationDto.mTarget.mShare !=null && notificationDto.mTarget.mShare.mDocument!=null){
                previewUrl = notificationDto.mTarget.mShare.mDocument.mPreviewUrl;
                try{
                    mainUrl = notificationDto.mTarget.mDocument.mUrl;
                }catch(NullPointerException npe){
                    npe.printStackTrace();
                }
            }

        }else if(action.equalsIgnoreCase("mention")){
            if(notificationDto.mTarget!=null){
                middleString = " "+context.getResources().getString(R.string.notification_description_mentioned)+" ";
            }
            if(notificationDto.mTarget != null&&notificationDto.mTarget.mShare !=null && notificationDto.mTarget.mShare.mDocument!=null){
                previewUrl = notificationDto.mTarget.mShare.mDocument.mPreviewUrl;
                if (notificationDto.mTarget.mDocument != null) {
                    mainUrl = notificationDto.mTarget.mDocument.mUrl;
                }
            }
        }
        // mCreatedDate must hold a decimal number. Anything else makes parseLong throw
        // NumberFormatException, and no row is returned.
        long timestamp = Long.parseLong(notificationDto.mCreatedDate);
        String username = notificationDto.mActor.mUsername;
        String timestr = DareUtils.getDisplayDate(timestamp);
        // The description is the actor's name, the action text and the time run together, and
        // getDescripitonBuilder gives each part its own colour.
        viewHolder.description.setText(getDescripitonBuilder(username,middleString,timestr), TextView.BufferType.SPANNABLE);

        ImageUtils.setImage(getContext(), viewHolder.actoravatar, R.drawable.avatar, notificationDto.mActor.mAvatarUrl);

        // Both branches set the visibility because a recycled row may still carry the previous
        // row's state. INVISIBLE keeps the image's space, so rows keep the same layout with or
        // without a preview.
        if(!TextUtils.isEmpty(previewUrl)){
            viewHolder.shareImage.setVisibility(View.VISIBLE);
            ImageUtils.setImage(getContext(), viewHolder.shareImage, R.drawable.double_dog_small, previewUrl);
        }else{
            viewHolder.shareImage.setVisibility(View.INVISIBLE);
        }

        //click listener
        viewHolder.actoravatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(notificationDto.mActor != null){
                    callback.gotoUser(notificationDto.mActor);
                }
            }
        });
        // Setting the listener on every bind replaces the one from the row's previous
        // notification, so the captured notificationDto is always the row's current one.
        viewHolder.shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FullScreenPlayerActivity.class);
                DareplayDto dareplayDto = new DareplayDto();
                // When the target carries a share, that share is played, with its counts, owner,
                // comments and document copied and the item marked shared. Otherwise the target
                // itself is played, with share id 0.
                ShareDto shareDto = notificationDto.mTarget.mShare;
                if(shareDto!=null){
                    dareplayDto.isShared = true;
                    dareplayDto.shareId = shareDto.mId;
                    dareplayDto.mId = shareDto.mId;
                    dareplayDto.commentCount = shareDto.mCommentCount;
                    dareplayDto.contractDto = shareDto.mContract;
                    dareplayDto.isLiked = shareDto.mUserLiked;
                    dareplayDto.likeCount = shareDto.mLikes;
                    dareplayDto.ownerUser = shareDto.mUser;
                    dareplayDto.document = shareDto.mDocument;
                    dareplayDto.mComments = shareDto.mComments;

                }else{
                    dareplayDto.mId = notificationDto.mTargetId;
                    dareplayDto.isShared = false;
                    dareplayDto.shareId = 0L;
                    dareplayDto.isLiked = notificationDto.mTarget.mUserLiked;
                    dareplayDto.commentCount = notificationDto.mTarget.mCommentCount;
                    dareplayDto.likeCount = notificationDto.mTarget.mLikes;
                    dareplayDto.ownerUser = notificationDto.mTarget.mUser;
                    dareplayDto.contractDto = notificationDto.mTarget.mContract;
                    dareplayDto.document = notificationDto.mTarget.mDocument;
                    dareplayDto.mComments = notificationDto.mTarget.mComments;
                }

                // The player receives the whole DTO under the play_dare extra. The context must be
                // an Activity, since it is cast for the fade transition after the start.
                intent.putExtra("play_dare",dareplayDto);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        return convertView;
    }
    private View getFolowingView(int position,View convertView,ViewGroup parent){
        FollowingViewHolder viewHolder;
        if (convertView != null && convertView.getTag() instanceof FollowingViewHolder) {
            viewHolder = (FollowingViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_notification_following, parent,
                    false);
            viewHolder = new FollowingViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        final NotificationDto notificationDto = getItem(position);


        long timestamp = Long.parseLong(notificationDto.mCreatedDate);
        String username = notificationDto.mActor.mUsername;
        String timestr = DareUtils.getDisplayDate(timestamp);
        // Follow rows always use the same action text. Only the name, time and button label vary
        // from one notification to the next.
        String middleString = " "+context.getResources().getString(R.string.notification_description_following)+" ";

        viewHolder.description.setText(getDescripitonBuilder(username,middleString,timestr), TextView.BufferType.SPANNABLE);

        ImageUtils.setImage(getContext(), viewHolder.actoravatar, R.drawable.avatar, notificationDto.mActor.mAvatarUrl);

        // Both branches set the same background and text colour, so only the label depends on
        // isFollowing.
        if(notificationDto.mActor.isFollowing()){
            viewHolder.followBtn.setBackgroundResource(R.drawable.notification_follow);
            viewHolder.followBtn.setText("Unfollow");
            viewHolder.followBtn.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            viewHolder.followBtn.setBackgroundResource(R.drawable.notification_follow);
            viewHolder.followBtn.setText("Follow");
            viewHolder.followBtn.setTextColor(context.getResources().getColor(R.color.white));
        }

        final FollowingViewHolder finalViewHolder = viewHolder;
        // A follow answer relabels the button only while the row still shows this notification.
        viewHolder.followBtn.setTag(notificationDto);
        // Tapping an actor that isFollowing reports true asks for confirmation first. Tapping any
        // other actor sends an add request straight away.
        viewHolder.followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(notificationDto.mActor.isFollowing()){
                    showConfirmDialog(notificationDto.mActor,finalViewHolder.followBtn);
                }else{
                    // The status is set locally before the request, so a second tap before the
                    // reply goes to the unfollow dialog. It goes back when the request fails or
                    // the server refuses it.
                    final String status = notificationDto.mActor.mRelationshipStatus;
                    notificationDto.mActor.mRelationshipStatus = "PENDING";
                    // The request runs asynchronously through Retrofit. Its callbacks arrive on
                    // the main thread, where the button can be changed.
                    RetrofitSingleton.USER_REST.updateRelationship(notificationDto.mActor.mId, "add").enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // The label is not touched once the activity is finishing.
                            if(((Activity) context).isFinishing()){
                                return;
                            }
                            // A non-success answer is handled exactly like a network failure, by
                            // calling onFailure with no throwable.
                            if (!response.isSuccessful()) {
                                onFailure(call, null);
                            } else if (finalViewHolder.followBtn.getTag() == notificationDto) {
                                finalViewHolder.followBtn.setText("Unfollow");
                            }
                        }
                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            // Restoring the saved status and redrawing every row lets the normal
                            // bind set the label back from that status. This avoids editing a
                            // holder that may now show another notification.
                            notificationDto.mActor.mRelationshipStatus = status;
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        viewHolder.actoravatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(notificationDto.mActor != null){
                    callback.gotoUser(notificationDto.mActor);
                }
            }
        });
        return convertView;
    }

    /**
     * Stored in the row view's tag. ButterKnife fills its fields from the row layout and fails if
     * an id is absent.
     */
    public class PendingViewHolder {
        @BindView(R.id.actor_profile_img)
        CircleImageView actoravatar;

        @BindView(R.id.pending_count)
        TextView pendingcoundView;

        public PendingViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the views of a like, comment, mention or other non-follow row, and is reused through
     * the view tag.
     */
    public class DefaultViewHolder {
        @BindView(R.id.actor_profile_img)
        CircleImageView actoravatar;
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.share_image)
        ImageView shareImage;

        public DefaultViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
    /**
     * Holds the views of a FOLLOW row. The follow button's own tag is set to the notification it
     * currently stands for.
     */
    public class FollowingViewHolder {
        @BindView(R.id.actor_profile_img)
        CircleImageView actoravatar;
        @BindView(R.id.description)
        TextView description;

        @BindView(R.id.followbtn)
        TextView followBtn;


        public FollowingViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Each part is coloured before it is appended, so each span's offsets run from 0 over that
     * part alone. With username "sam", the black span covers 0 to 3, which is also 0 to 3 in the
     * result.
     */
    private SpannableStringBuilder getDescripitonBuilder(String username,String middleString,String timestr){

        SpannableStringBuilder builder = new SpannableStringBuilder();

        SpannableString usernameText = new SpannableString(username);
        usernameText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 0, username.length(), 0);
        builder.append(usernameText);

        SpannableString middleText = new SpannableString(middleString);
        middleText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.whitegray)), 0, middleString.length(), 0);
        builder.append(middleText);

        SpannableString timeText = new SpannableString(timestr);
        timeText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lightGray)), 0, timestr.length(), 0);
        builder.append(timeText);

        return builder;
    }

    /**
     * Shows a bottom-anchored, non-dimming confirmation for unfollowing userDto. OK sends the
     * remove request and relabels relateView once an answer arrives.
     */
    public void showConfirmDialog(final UserDto userDto,final TextView relateView)
    {
        final Dialog dialog = new Dialog(context);
        // When the activity is finishing, the dialog built above is dropped without being shown.
        if(((Activity) context).isFinishing())
        {
            return;
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.BOTTOM;
        // Clearing FLAG_DIM_BEHIND keeps the list behind the dialog at full brightness.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        // Android requires window features to be requested before content is set, so this call has
        // to come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.unfollow_confirm_dialog);
        // Back presses and taps outside do nothing, so only OK or Cancel close the dialog.
        dialog.setCancelable(false);

        DialogViewHolder viewHolder = new DialogViewHolder(dialog);
        viewHolder.usernameView.setText(userDto.mUsername);
        viewHolder.okView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(final View v)
            {
                // The status drops to UNKNOWN before the request is sent, and the dialog closes at
                // once without waiting for the answer.
                userDto.mRelationshipStatus = "UNKNOWN";
                RetrofitSingleton.USER_REST.updateRelationship(userDto.mId, "remove").enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if(((Activity) context).isFinishing()){
                            return;
                        }
                        // Any answer that arrives, whatever its status code, relabels the button
                        // to Follow.
                        relateView.setText("Follow");

                    }
                    // A failed request leaves the status at UNKNOWN and the label unchanged.
                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                    }
                });
                dialog.cancel();
            }
        });
        viewHolder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public class DialogViewHolder {
        @BindView(R.id.dialog_userid)
        TextView usernameView;

        @BindView(R.id.cancel)
        TextView cancelView;

        @BindView(R.id.ok)
        TextView okView;

        /**
         * Binds against the dialog's window content, so it must run after setContentView.
         */
        public DialogViewHolder(Dialog dialog) {
            ButterKnife.bind(this, dialog);

        }
    }
}
