/*
 * Shows a list of UserDto rows. Pending follow requests carry accept and deny buttons, and settled
 * rows carry a follow or following label. getView reuses row views through a ViewHolder kept in
 * the view's tag, fills the row from the item, and attaches click listeners that change the item
 * in place and send relationship updates through RetrofitSingleton.USER_REST. Because the items
 * are the ones held by ArrayAdapter, field changes on an item show up the next time getView draws
 * it. An optional UserDareCallback, given at construction, is told when an avatar is tapped.
 */
package com.dorvinix.doubledog.activity.navigation.profile;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.interfaces.UserDareCallback;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.doubledog.utils.ImageUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PendingUsersAdapter extends ArrayAdapter<UserDto> {

    /**
     * Used for resources and, in the follow response, cast to Activity, so the adapter must be
     * built with an Activity context or that cast throws ClassCastException.
     */
    Context mContext;
    LayoutInflater inflater;

    /**
     * May be null, in which case no avatar gets a click listener.
     */
    private UserDareCallback callback;

    public PendingUsersAdapter(Context context, List<UserDto> data, UserDareCallback callback) {
        // Resource id 0 is passed because getView inflates item_pending_user itself and never uses
        // ArrayAdapter's own row layout.
        super(context, 0, data);
        this.mContext = context;
        this.callback = callback;
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view is reused only when its tag is a ViewHolder; anything else, including
        // null, gets a fresh inflation with a new holder stored in its tag.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = inflater.inflate(R.layout.item_pending_user, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final UserDto item = getItem(position);
        // A follow answer relabels the row only while it still shows this user.
        viewHolder.resultView.setTag(item);

        viewHolder.usernameView.setText(item.mUsername);
        viewHolder.fullnameView.setText(item.mFullName);


        // A null or empty URL falls back to the built-in avatar drawable; otherwise
        // ImageUtils.setImage is given the URL together with that same drawable.
        if (!TextUtils.isEmpty(item.mAvatarUrl)) {
            ImageUtils.setImage(parent.getContext()
                    , viewHolder.avatar
                    , R.drawable.avatar
                    , item.mAvatarUrl);
        } else {
            viewHolder.avatar.setImageResource(R.drawable.avatar);
        }

        // mPending picks the row mode: pending rows show check and cancel and hide the label,
        // while settled rows hide both buttons and show a label chosen by isFollowing. Each branch
        // sets all three visibilities, so a recycled row keeps none of the previous item's layout.
        if (item.mPending) {
            viewHolder.check.setVisibility(View.VISIBLE);
            viewHolder.cancel.setVisibility(View.VISIBLE);
            viewHolder.resultView.setVisibility(View.GONE);
        } else {
            viewHolder.resultView.setVisibility(View.VISIBLE);
            if (item.isFollowing()) {
                viewHolder.resultView.setText(mContext.getResources().getString(R.string.following_string));
                viewHolder.resultView.setBackground(mContext.getResources().getDrawable(R.drawable.friend_requestfollowing));
                viewHolder.resultView.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                viewHolder.resultView.setText(mContext.getResources().getString(R.string.follow_string));
                viewHolder.resultView.setBackground(mContext.getResources().getDrawable(R.drawable.notification_follow));
                viewHolder.resultView.setTextColor(mContext.getResources().getColor(R.color.white));
            }

            viewHolder.check.setVisibility(View.GONE);
            viewHolder.cancel.setVisibility(View.GONE);
        }

        // A new listener is set on every bind so it captures the item now shown. It acts only
        // while the label reads the follow string, ignoring case and surrounding spaces, so taps
        // on a following label do nothing.
        viewHolder.resultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.resultView.getText().toString().trim().equalsIgnoreCase(mContext.getResources().getString(R.string.follow_string))) {
                    if (CommonUtils.isOnline()) {
                        // The local status changes as the request is sent, not when none is sent,
                        // and goes back when it fails or the server refuses it.
                        final String status = item.mRelationshipStatus;
                        item.mRelationshipStatus = "PENDING";
                        RetrofitSingleton.USER_REST.updateRelationship(item.mId, "add").enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                // Once the hosting activity is finishing, neither the label nor
                                // the item is touched.
                                if (((Activity) mContext).isFinishing()) return;
                                if (!response.isSuccessful()) {
                                    // Any non-2xx response runs the same rollback as a network
                                    // failure, passing a null Throwable.
                                    onFailure(call, null);
                                    return;
                                }
                                // The label changes only after a successful response; onFailure
                                // leaves it reading follow.
                                if (viewHolder.resultView.getTag() != item) return;
                                viewHolder.resultView.setText(mContext.getResources().getString(R.string.following_string));
                                viewHolder.resultView.setBackground(mContext.getResources().getDrawable(R.drawable.friend_requestfollowing));
                                viewHolder.resultView.setTextColor(mContext.getResources().getColor(R.color.black));
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                // Restores the status saved before the request, then redraws so
                                // every visible row is rebuilt from the items as they now stand.
                                item.mRelationshipStatus = status;
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        CommonUtils.showAlert(mContext, mContext.getResources().getString(R.string.nointernet));
                    }
                }
            }
        });

        // Accepting a request: the item leaves pending mode and the row switches to the label
        // layout at once, before the accept request is sent, and whatever the server answers is
        // ignored.
        viewHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.mPending = false;
                viewHolder.resultView.setVisibility(View.VISIBLE);
                if (item.isFollowing()) {
                    viewHolder.resultView.setText(mContext.getResources().getString(R.string.following_string));
                    viewHolder.resultView.setBackground(mContext.getResources().getDrawable(R.drawable.friend_requestfollowing));
                } else {
                    viewHolder.resultView.setText(mContext.getResources().getString(R.string.follow_string));
                    viewHolder.resultView.setBackground(mContext.getResources().getDrawable(R.drawable.notification_follow));
                }

                viewHolder.check.setVisibility(View.GONE);
                viewHolder.cancel.setVisibility(View.GONE);

                // When offline the local change stays and only the no-internet alert is shown.
                if (CommonUtils.isOnline()) {
                    RetrofitSingleton.USER_REST.updateRelationship(item.mId, "accept").enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {

                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {

                        }
                    });
                } else {
                    CommonUtils.showAlert(mContext, mContext.getResources().getString(R.string.nointernet));
                }
            }
        });

        // Denying mirrors the check handler step for step, differing only in sending deny instead
        // of accept.
        viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.mPending = false;
                viewHolder.resultView.setVisibility(View.VISIBLE);
                if (item.isFollowing()) {
                    viewHolder.resultView.setText(mContext.getResources().getString(R.string.following_string));
                    viewHolder.resultView.setBackground(mContext.getResources().getDrawable(R.drawable.friend_requestfollowing));
                } else {
                    viewHolder.resultView.setText(mContext.getResources().getString(R.string.follow_string));
                    viewHolder.resultView.setBackground(mContext.getResources().getDrawable(R.drawable.notification_follow));
                }

                viewHolder.check.setVisibility(View.GONE);
                viewHolder.cancel.setVisibility(View.GONE);

                if (CommonUtils.isOnline()) {
                    RetrofitSingleton.USER_REST.updateRelationship(item.mId, "deny").enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {

                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {

                        }
                    });
                } else {
                    CommonUtils.showAlert(mContext, mContext.getResources().getString(R.string.nointernet));
                }
            }
        });

        // callback is fixed at construction, so either every row's avatar opens the user or none
        // does.
        if (callback != null) {
            // A fresh listener on every bind makes the tap report the item currently in this row.
            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.gotoUser(item);
                }
            });
        }
        return convertView;
    }

    /**
     * Inner, non-static class, so each holder refers to its adapter. Its fields are
     * package-private so the binding class in this package can assign and clear them.
     */
    public class ViewHolder {
        @BindView(R.id.username)
        TextView usernameView;
        @BindView(R.id.userfullname)
        TextView fullnameView;
        @BindView(R.id.pending_result)
        TextView resultView;
        @BindView(R.id.actor_profile_img)
        ImageView avatar;

        @BindView(R.id.pending_check)
        ImageView check;
        @BindView(R.id.pending_close)
        ImageView cancel;


        public ViewHolder(View view) {
            // ButterKnife.bind finds the ViewHolder's binding class and fills all six @BindView
            // fields from the row view, throwing if any id is missing.
            ButterKnife.bind(this, view);
        }
    }
}
