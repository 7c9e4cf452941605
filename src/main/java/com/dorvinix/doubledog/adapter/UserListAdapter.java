/*
 * Shows a list of users in a RecyclerView, where a Mode fixed at construction decides which
 * controls each row shows and what they send to the server. Every row uses one layout.
 * onBindViewHolder fills name, username and avatar, then switches on the mode to show or hide the
 * relate icon and the approve/reject buttons and to attach their click handlers. Those handlers
 * change the item and its icons locally and enqueue a relationship update through the REST
 * singleton; unfollowing goes through showConfirmDialog first. The Context captured by the first
 * onCreateViewHolder call is reused by binding and by the dialog.
 */
package com.dorvinix.doubledog.adapter;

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

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.interfaces.UserDareCallback;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.ImageUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter used for showing different types of users (e.g.:blocked,followers,following,pending,liked)
 *
 * Tapping a row asks the callback to open that user.
 */

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.ViewHolder> {
    /**
     * Picks the row behaviour in onBindViewHolder: VOID and LIKED hide all action icons, FOLLOWERS
     * and FOLLOWING share one branch, BLOCKED turns the relate icon into unblock, and PENDING adds
     * approve/reject for items still awaiting a decision.
     */
    public enum Mode {
        VOID, FOLLOWERS,FOLLOWING,BLOCKED,PENDING,LIKED
    }

    /**
     * Held by reference, not copied, so the BLOCKED branch's removals also change the caller's
     * list.
     */
    private ArrayList<UserDto> items;
    LayoutInflater inflater;
    /**
     * Set once from the first parent and assumed to be an Activity; used for drawables, image
     * loading and the confirm dialog.
     */
    Context mContext;
    Activity activity;
    private Mode mode;

    /**
     * Optional. The row click handler reads it on every click and ignores the click while it is
     * null, so it can be set or replaced after rows exist.
     */
    View.OnClickListener mClickListener;

    /**
     * Receives gotoUser when a row's parent view is tapped; the constructor does not check it, so
     * a null here fails on the first such tap.
     */
    UserDareCallback callback;

    public UserListAdapter(ArrayList<UserDto> data, UserDareCallback callback, Mode mode) {
        items = data;
        this.callback = callback;
        this.mode = mode;
    }

    public void setClickListener(View.OnClickListener callback){
        mClickListener = callback;
    }

    /**
     * Only swaps the list reference; nothing is redrawn until the caller notifies the adapter of
     * the change.
     */
    public void setData(ArrayList<UserDto> data){
        items = data;
    }

    @Override
    public UserListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_defaultuser, parent, false);

        // Only the first created holder sets the context; the cast throws ClassCastException if
        // the RecyclerView's context is not an Activity.
        if(mContext==null) {
            mContext = parent.getContext();
            activity = (Activity)mContext;
        }

        ViewHolder holder =new ViewHolder(view);

        // The listener reads mClickListener at click time rather than capturing it, so a listener
        // set later still reaches rows already created.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClickListener==null){
                    return;
                }
                mClickListener.onClick(v);
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(final UserListAdapter.ViewHolder viewHolder, int position) {
        final UserDto item = items.get(position);

        viewHolder.nameView.setText(item.mFullName);
        viewHolder.contentView.setText(item.mUsername);

        ImageUtils.setImage(mContext, viewHolder.profileView, R.drawable.avatar, item.mAvatarUrl);


        // Empty star shown for users the current user does not follow, in both the follow modes
        // and PENDING.
        int startdrawable = R.drawable.star_unselected_pink;

        switch (mode){
            case VOID:
                viewHolder.relateView.setVisibility(View.GONE);
                viewHolder.rejectView.setVisibility(View.GONE);
                viewHolder.approveView.setVisibility(View.GONE);
                break;
            case LIKED:
                viewHolder.relateView.setVisibility(View.GONE);
                viewHolder.contentView.setVisibility(View.GONE);
                viewHolder.rejectView.setVisibility(View.GONE);
                viewHolder.approveView.setVisibility(View.GONE);
                break;
            case FOLLOWING:
            case FOLLOWERS:
                viewHolder.contentView.setVisibility(View.VISIBLE);
                viewHolder.relateView.setVisibility(View.VISIBLE);
                viewHolder.rejectView.setVisibility(View.GONE);
                viewHolder.approveView.setVisibility(View.GONE);

                // A filled star marks a followed user. Tapping it asks for confirmation before
                // unfollowing, while tapping an empty star follows straight away.
                viewHolder.relateView.setImageDrawable(ContextCompat.getDrawable(mContext, item.isFollowing()?R.drawable.star_selected:startdrawable));
                viewHolder.relateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(item.isFollowing()){
                            showConfirmDialog(item,viewHolder.relateView);

                        } else{
                            // Item status and icon change before the request, and both callbacks
                            // are empty, so the row neither waits for nor reacts to the server
                            // result.
                            item.mRelationshipStatus = "PENDING";
                            viewHolder.relateView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.star_selected));

                            RetrofitSingleton.USER_REST.updateRelationship(item.mId, "add").enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {}

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {}
                            });
                        }
                    }
                });
                break;

            case BLOCKED:
                viewHolder.contentView.setVisibility(View.GONE);
                viewHolder.relateView.setVisibility(View.VISIBLE);
                viewHolder.rejectView.setVisibility(View.GONE);
                viewHolder.approveView.setVisibility(View.GONE);

                // In BLOCKED mode the relate view becomes the unblock button.
                viewHolder.relateView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.blocked_active));
                viewHolder.relateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // unblock
                        RetrofitSingleton.USER_REST.updateRelationship(item.mId, "unblock").enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                // Retrofit calls onResponse for any HTTP reply, including error
                                // codes, so the row is removed whenever the server answers; on a
                                // network failure the row stays. notifyDataSetChanged redraws
                                // every row.
                                items.remove(item);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {}
                        });



                    }
                });
                break;
            case PENDING:
                viewHolder.contentView.setVisibility(View.GONE);
                viewHolder.rejectView.setVisibility(View.GONE);
                viewHolder.approveView.setVisibility(View.GONE);
                // The star is set up as in the follow modes, then the mPending check below decides
                // whether it or the approve/reject pair is visible.
                viewHolder.relateView.setImageDrawable(ContextCompat.getDrawable(mContext, item.isFollowing()?R.drawable.star_selected:startdrawable));

                viewHolder.relateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(item.isFollowing()){
                            showConfirmDialog(item,viewHolder.relateView);
                        } else{
                            item.mRelationshipStatus = "PENDING";
                            viewHolder.relateView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.star_selected));

                            RetrofitSingleton.USER_REST.updateRelationship(item.mId, "add").enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {}

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {}
                            });
                        }
                    }
                });



                // An item still awaiting a decision shows approve and reject in place of the star.
                if (item.mPending) {
                    viewHolder.approveView.setVisibility(View.VISIBLE);
                    viewHolder.rejectView.setVisibility(View.VISIBLE);
                    viewHolder.relateView.setVisibility(View.GONE);

                    viewHolder.approveView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Clearing mPending before the request means a later rebind of this
                            // row shows the star, not the buttons, whatever the server replies.
                            item.mPending = false;
                            viewHolder.approveView.setVisibility(View.GONE);
                            viewHolder.rejectView.setVisibility(View.GONE);
                            viewHolder.relateView.setVisibility(View.VISIBLE);

                            RetrofitSingleton.USER_REST.updateRelationship(item.mId, "accept").enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {}

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {}
                            });
                        }
                    });

                    viewHolder.rejectView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.mPending = false;
                            viewHolder.approveView.setVisibility(View.GONE);
                            viewHolder.rejectView.setVisibility(View.GONE);
                            viewHolder.relateView.setVisibility(View.VISIBLE);

                            // Same local change as approve, but sends deny.
                            RetrofitSingleton.USER_REST.updateRelationship(item.mId, "deny").enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {}

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {}
                            });
                        }
                    });
                }else {
                    viewHolder.approveView.setVisibility(View.GONE);
                    viewHolder.rejectView.setVisibility(View.GONE);
                    viewHolder.relateView.setVisibility(View.VISIBLE);
                }
                break;
        }

        // Set in every mode, so tapping the row container always opens the user, whichever icons
        // are shown.
        viewHolder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.gotoUser(item);
            }
        });

        // Runs after the switch, so the current user's own row gets INVISIBLE, which keeps the
        // layout space; all others keep the visibility their mode set.
        if (item.mId == DoubleDogApplication.getCurrentUser().mId){
            viewHolder.relateView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id shifts when an earlier item is removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds one row's views, bound by ButterKnife in the constructor; the fields are
     * package-private so the binding can assign them directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView nameView;
        @BindView(R.id.photo)
        ImageView profileView;
        @BindView(R.id.content)
        TextView contentView;
        @BindView(R.id.relate)
        ImageView relateView;

        @BindView(R.id.parent)
        View parentView;

        @BindView(R.id.approve)
        ImageView approveView;
        @BindView(R.id.reject)
        ImageView rejectView;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Binds the unfollow dialog's views from the Dialog itself, so it must be created after
     * setContentView has run.
     */
    public class DialogViewHolder{
        @BindView(R.id.dialog_userid)
        TextView usernameView;
        @BindView(R.id.cancel)
        TextView cancelView;

        @BindView(R.id.ok)
        TextView okView;

        public DialogViewHolder(Dialog view){
            ButterKnife.bind(this, view);
        }
    }

    public void showConfirmDialog(final UserDto userDto, final ImageView relateView){

        // Returns without showing anything when the Activity is finishing, since showing a window
        // for it then can throw.
        if(((Activity)mContext).isFinishing()){
            return;
        }

        final Dialog confirmDialog = new Dialog(mContext);
        // A transparent window background means only the dialog layout's own shape shows.
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        Window window = confirmDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Anchors the dialog to the bottom of the screen and clears the dim flag so the list
        // behind stays undimmed.
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        // requestWindowFeature must come before setContentView or Android throws, and the content
        // must be set before the holder binds its views.
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(R.layout.unfollow_confirm_dialog);
        // Not cancelable, so back presses and outside touches do nothing; only OK or Cancel closes
        // it.
        confirmDialog.setCancelable(false);
        final DialogViewHolder viewHolder = new DialogViewHolder(confirmDialog);
        viewHolder.usernameView.setText(userDto.mUsername);

        viewHolder.okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK unfollows: the item and star are reset locally first, the remove request's
                // result is ignored, and then the dialog closes. The reset drawable matches
                // startdrawable in onBindViewHolder.
                userDto.mRelationshipStatus = "UNKNOWN";
                relateView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.star_unselected_pink));
                RetrofitSingleton.USER_REST.updateRelationship(userDto.mId, "remove").enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {}

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {}
                });
                confirmDialog.cancel();
            }
        });

        viewHolder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes without changing the item, leaving the filled star.
                confirmDialog.dismiss();
            }
        });



        confirmDialog.show();
    }

}
