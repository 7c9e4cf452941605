/*
 * Binds GroupMembershipDto items to item_group_member rows for a list view. getView inflates a row
 * only when no recycled view is passed in, and stores its three child views in a ViewHolder kept
 * as the view's tag. It then fills them from the member's user on every call. When the membership
 * or its user is null, the row falls back to blank text and the default avatar.
 */
package com.dorvinix.doubledog.activity.navigation.dare.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.model.GroupMembershipDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.utils.ImageUtils;

import java.util.List;

/**
 * One row per group member: avatar, full name and @username. GroupActivity owns the list and
 * calls notifyDataSetChanged after refilling it.
 */
public class MembersAdapter extends ArrayAdapter<GroupMembershipDto> {

    public MembersAdapter(@NonNull Context context, List<GroupMembershipDto> members) {
        // The resource id is 0 because the overridden getView inflates its own layout, so the
        // adapter's built-in row creation is never used.
        super(context, 0, members);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the list view adds the returned row to the parent
            // itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_group_member, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GroupMembershipDto membership = getItem(position);
        UserDto user = membership == null ? null : membership.mUser;
        // A recycled row is cleared here so it does not keep the previous member's name or
        // picture.
        if (user == null) {
            holder.name.setText("");
            holder.username.setText("");
            holder.avatar.setImageResource(R.drawable.avatar);
            return convertView;
        }

        holder.name.setText(user.mFullName);
        // With no username the field stays empty instead of showing a lone "@"; for example, "ann"
        // shows as "@ann".
        holder.username.setText(TextUtils.isEmpty(user.mUsername) ? "" : "@" + user.mUsername);
        if (!TextUtils.isEmpty(user.mAvatarUrl)) {
            ImageUtils.setImage(getContext(), holder.avatar, R.drawable.avatar, user.mAvatarUrl);
        } else {
            // The avatar is reset even with no URL, because a recycled row may still hold another
            // member's image.
            holder.avatar.setImageResource(R.drawable.avatar);
        }
        return convertView;
    }

    /**
     * Looks up the three child views once per inflated row, so later binds skip findViewById.
     */
    static class ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView username;

        ViewHolder(View view) {
            avatar = view.findViewById(R.id.profile_img);
            name = view.findViewById(R.id.name);
            username = view.findViewById(R.id.username);
        }
    }
}
