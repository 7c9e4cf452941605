/*
 * Shows a RecyclerView list of users, each row with name, username, avatar and a star that follows
 * or unfollows that user through RetrofitSingleton.USER_REST.updateRelationship. The Context
 * captured from the first parent view is reused for drawables, image loading and the confirmation
 * dialog. Following changes the row at once, while unfollowing goes through showConfirmDialog,
 * whose OK button sends the request. When a request fails or is refused, the UserDto's earlier
 * relationship status is restored and notifyDataSetChanged rebinds every row, which redraws the
 * star from isFollowing(). setData only swaps the list reference, so the caller must notify the
 * RecyclerView itself.
 */
package com.dorvinix.doubledog.activity.navigation.dare.newdare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.dorvinix.doubledog.utils.ImageUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DareFriendListAdapter extends RecyclerView.Adapter<DareFriendListAdapter.ViewHolder> {
    /**
     * Read on every bind and count, so a list passed to setData is used from the next layout pass
     * on.
     */
    private ArrayList<UserDto> items;
    Context mContext;
    Activity activity;
    View.OnClickListener mClickListener;
    LayoutInflater inflater;
    /**
     * May be null; then no avatar click listener is attached in onBindViewHolder.
     */
    UserDareCallback callback;

    public DareFriendListAdapter(ArrayList<UserDto> items, UserDareCallback handler) {
        this.items = items;
        callback = handler;
    }

    public void setData(ArrayList<UserDto> newData) {
        items = newData;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row itself, while the parent
        // still supplies the layout params.
        inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_defaultuser, viewGroup, false);
        // Set only from the first parent seen; the cast throws ClassCastException unless that
        // context is an Activity.
        if (mContext == null) {
            mContext = viewGroup.getContext();
            activity = (Activity) mContext;
        }
        final ViewHolder holder = new ViewHolder(view);

        // The listener field is read at click time, so setClickListener also affects rows created
        // earlier; with none set the click is ignored.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mClickListener) {
                    mClickListener.onClick(v);
                } else {
                    return;
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // position must be below items.size(); item is captured final so the listeners below act
        // on this UserDto even after the holder is recycled.
        final UserDto item = items.get(position);
        // approve and reject are hidden on every bind, since this adapter uses only the star for
        // relationship actions.
        viewHolder.approveView.setVisibility(View.GONE);
        viewHolder.rejectView.setVisibility(View.GONE);
        viewHolder.nameView.setText(item.mFullName);
        viewHolder.contentView.setText(item.mUsername);
        viewHolder.contentView.setVisibility(View.VISIBLE);
        viewHolder.relateView.setVisibility(View.VISIBLE);
        // The drawable is set on every bind because a recycled holder still shows the star of its
        // previous user.
        viewHolder.relateView.setImageDrawable(ContextCompat.getDrawable(mContext, item.isFollowing() ? R.drawable.star_selected : R.drawable.star_unselected_pink));
        viewHolder.relateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Following opens the confirm dialog. Otherwise the status and star change before
                // the "add" request, and go back when it fails or the server refuses it.
                if (item.isFollowing()) {
                    showConfirmDialog(item, viewHolder.relateView);
                } else {
                    // The old status is kept for rollback; for example a 404 reply makes
                    // isSuccessful() false, onResponse then calls onFailure, and the saved status
                    // replaces "PENDING".
                    final String status = item.mRelationshipStatus;
                    item.mRelationshipStatus = "PENDING";
                    viewHolder.relateView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.star_selected));
                    RetrofitSingleton.USER_REST.updateRelationship(item.mId, "add").enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (!response.isSuccessful()) {
                                // onFailure does not read its Throwable, so null is passed here.
                                onFailure(call, null);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            item.mRelationshipStatus = status;
                            // Rebinding all rows redraws the star in whichever holder now shows
                            // this item, rather than in the one captured when the click happened.
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        // A null or empty URL shows the avatar drawable directly; otherwise ImageUtils is given
        // the same drawable together with the URL.
        if (!TextUtils.isEmpty(item.mAvatarUrl)) {
            ImageUtils.setImage(mContext, viewHolder.profileView, R.drawable.avatar, item.mAvatarUrl);
        } else {
            viewHolder.profileView.setImageResource(R.drawable.avatar);
        }

        if (callback != null) {
            viewHolder.profileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.gotoUser(item);
                }
            });
        }
    }

    public void showConfirmDialog(final UserDto userDto, final ImageView relateView) {
        // Needs mContext, which is set in onCreateViewHolder, so the dialog can only be shown once
        // at least one row exists.
        final Dialog dialog = new Dialog(mContext);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // The window sits at the bottom with dimming cleared, and the transparent background lets
        // only the layout's own content show.
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.unfollow_confirm_dialog);
        // Back press and outside touches do not close the dialog; only OK or Cancel do.
        dialog.setCancelable(false);

        // Binding looks views up in the dialog's content, so it must follow setContentView.
        DialogViewHolder holder = new DialogViewHolder(dialog);
        holder.usernameView.setText(userDto.mUsername);
        holder.okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with follow, the status and star are reset before the "remove" request, and
                // go back when it fails or the server refuses it.
                final String status = userDto.mRelationshipStatus;
                userDto.mRelationshipStatus = "UNKNOWN";
                relateView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.star_unselected_pink));
                RetrofitSingleton.USER_REST.updateRelationship(userDto.mId, "remove").enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (!response.isSuccessful()) {
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        userDto.mRelationshipStatus = status;
                        notifyDataSetChanged();
                    }
                });
                // The dialog closes without waiting for the reply; the result only changes userDto
                // and the list.
                dialog.cancel();
            }
        });

        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the status and the star unchanged.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever a row moves.
        return position;
    }

    /**
     * Fields stay package-private so DareFriendListAdapter$ViewHolder_ViewBinding can assign them
     * during ButterKnife.bind.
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
     * Holds the dialog's views, not a list row; it is bound against a Dialog instead of a View.
     */
    public class DialogViewHolder {
        @BindView(R.id.dialog_userid)
        TextView usernameView;
        @BindView(R.id.cancel)
        TextView cancelView;
        @BindView(R.id.ok)
        TextView okView;

        public DialogViewHolder(Dialog dialog) {
            ButterKnife.bind(this, dialog);
        }
    }
}
