/*
 * Shows a ranked list of users. The second line of each row depends on the ranking type: a like
 * count, a contract count, a title by position for cash, or a fixed newbie label otherwise.
 * Tapping a row hands the user to the callback. Tapping the star follows at once, with rollback on
 * failure; for a user already followed, it opens a bottom confirmation dialog that unfollows. The
 * context is taken from the first created holder, so binding and the dialog rely on
 * onCreateViewHolder having run.
 */
package com.dorvinix.doubledog.activity.navigation.ranking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.interfaces.UserDareCallback;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.ImageUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StarBankerNewbieUserListAdapter extends RecyclerView.Adapter<StarBankerNewbieUserListAdapter.ViewHolder> {
    /**
     * Must be non-null, as getItemCount and onBindViewHolder read it directly.
     */
    private ArrayList<UserDto> items;
    LayoutInflater inflater;
    Context mContext;
    Activity activity;
    /**
     * Matched case-insensitively against the AppConst types on every bind. A null passed to the
     * constructor would make that match throw.
     */
    String type = "";
    UserDareCallback callback;
    public StarBankerNewbieUserListAdapter(ArrayList<UserDto> items,String type,UserDareCallback callback){
        this.items = items;
        this.type = type;
        this.callback = callback;
    }

    /**
     * Only swaps the list reference. The caller must notify the adapter for rows to refresh.
     */
    public void setData(ArrayList<UserDto> data){
        this.items = data;
    }

    @Override
    public StarBankerNewbieUserListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_defaultuser,parent,false);
        // The context is captured once, from the first parent. The cast requires the RecyclerView
        // to sit in an Activity context, otherwise it throws ClassCastException.
        if (mContext == null) {
            mContext = parent.getContext();
            activity = (Activity) mContext;
        }
        return new StarBankerNewbieUserListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StarBankerNewbieUserListAdapter.ViewHolder holder, int position) {
        final UserDto item = items.get(position);
        holder.nameView.setText(item.mUsername);
        ImageUtils.setImage(mContext,holder.profileView,R.drawable.avatar,item.mAvatarUrl);
        String content = "";
        // TYPE_STAR fills the likes format with mLikeCount. TYPE_BONES fills the bones format with
        // mContractCount. Any type that matches none of the three falls through to the newbie
        // label.
        if (type.equalsIgnoreCase(AppConst.TYPE_STAR)){
            content = String.format(mContext.getString(R.string.rank_star_likes_format), item.mLikeCount);
        }else if (type.equalsIgnoreCase(AppConst.TYPE_BONES)){
            content = String.format(mContext.getString(R.string.rank_bones_format), item.mContractCount);
        }else if (type.equalsIgnoreCase(AppConst.TYPE_CASH)){

            // The cash title depends only on list position. Rows 0 to 3 get four distinct titles,
            // and every later row, such as position 7, gets the banker label.
            switch (position){
                case 0:
                    content = mContext.getResources().getString(R.string.rank_cash_boss);
                    break;
                case 1:
                    content = mContext.getResources().getString(R.string.rank_cash_baller);
                    break;
                case 2:
                    content = mContext.getResources().getString(R.string.rank_cash_richkid);
                    break;
                case 3:
                    content = mContext.getResources().getString(R.string.rank_cash_rainmaker);
                    break;
                default:
                    content = mContext.getResources().getString(R.string.rank_cash_banker);
                    break;
            }
        }else {
            content = mContext.getResources().getString(R.string.rank_newbie_newuser);
        }
        holder.contentView.setText(content);
        // Set on every bind because recycled holders would otherwise keep the previous user's
        // star.
        holder.relateView.setImageDrawable(ContextCompat.getDrawable(mContext,
                item.isFollowing()? R.drawable.star_selected:R.drawable.star_unselected_pink));
        holder.relateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A followed user must confirm before unfollowing, while a user not followed is
                // followed immediately.
                if (item.isFollowing()){
                    showConfirmDialog(item,holder.relateView);
                }else {
                    // Status and icon change before the request is sent, and go back when it
                    // fails or the server refuses it.
                    final String status = item.mRelationshipStatus;
                    item.mRelationshipStatus = "PENDING";
                    holder.relateView.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.star_selected));
                    RetrofitSingleton.USER_REST.updateRelationship(item.mId,"add").enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (!response.isSuccessful()) {
                                // A non-success HTTP status is routed into onFailure with a null
                                // throwable, so both kinds of failure share one rollback.
                                onFailure(call, null);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            item.mRelationshipStatus = status;
                            // Rebinding every row redraws this star from isFollowing() using the
                            // restored status.
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row opens the user through the owner's callback.
                callback.gotoUser(item);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.photo)
        ImageView profileView;
        @BindView(R.id.name)
        TextView nameView;
        @BindView(R.id.content)
        TextView contentView;
        @BindView(R.id.parent)
        View parentView;
        @BindView(R.id.relate)
        ImageView relateView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    // ========== unfollow confirmation dialog ==========

    public class DialogViewHolder {
        @BindView(R.id.cancel)
        TextView cancelView;
        @BindView(R.id.dialog_userid)
        TextView usernameView;
        @BindView(R.id.ok)
        TextView okView;

        /**
         * Must be created after the dialog's content view is set, because the bind looks up the
         * ids in the dialog's views.
         */
        public DialogViewHolder(Dialog parent) {
            ButterKnife.bind(this, parent);
        }
    }

    public void showConfirmDialog(final UserDto user, final ImageView relateView) {
        // Returns without a dialog when the hosting activity is finishing, so no window is
        // attached to an activity that is going away.
        if (((Activity) mContext).isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(mContext);
        // A transparent window background lets the dialog layout's own shape show without the
        // default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Bottom gravity pins the dialog to the lower edge. Clearing the dim flag on the next line
        // leaves the list behind it undimmed.
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        // Android only accepts the no-title feature before setContentView and throws if it is
        // requested later.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.unfollow_confirm_dialog);
        // Back key and outside taps are ignored, so only the two buttons close the dialog.
        dialog.setCancelable(false);

        final StarBankerNewbieUserListAdapter.DialogViewHolder holder = new StarBankerNewbieUserListAdapter.DialogViewHolder(dialog);
        holder.usernameView.setText(user.mUsername);
        holder.okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming flips the status and star to not-following at once. The remove
                // callbacks leave the item as set, whatever the outcome.
                user.mRelationshipStatus = "UNKNOWN";
                relateView.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.star_unselected_pink));
                RetrofitSingleton.USER_REST.updateRelationship(user.mId, "remove").enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {

                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {}
                });

                dialog.cancel();

            }
        });

        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
