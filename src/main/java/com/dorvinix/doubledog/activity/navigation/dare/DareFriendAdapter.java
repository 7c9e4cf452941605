/*
 * Supplies the avatar rows of a horizontal friend list from a UserDto list that it keeps by
 * reference, so the owner changes that list and then calls notifyDataSetChanged. Each row shows
 * the user's avatar loaded from its URL, or the default avatar when the URL is empty. Row clicks
 * are forwarded to whatever listener setClickListener has stored.
 */
package com.dorvinix.doubledog.activity.navigation.dare;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.utils.ImageUtils;

import java.util.ArrayList;

public class DareFriendAdapter extends RecyclerView.Adapter<DareFriendAdapter.ViewHolder> {

    /**
     * Taken from the first parent seen in onCreateViewHolder and used in onBindViewHolder to load
     * images and read resources.
     */
    Context mContext;
    private ArrayList<UserDto> datas;
    View.OnClickListener mClickListener;

    public DareFriendAdapter(ArrayList<UserDto> datas) {
        this.datas = datas;
    }

    /**
     * Only swaps the list reference and does not notify, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setData(ArrayList<UserDto> datas){
        this.datas = datas;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_dare_friend_list_row, parent, false);
        if(mContext == null){
            mContext = parent.getContext();
        }
        ViewHolder viewHolder = new ViewHolder(view);

        // The wrapper reads mClickListener at click time. A listener set after rows were created
        // still gets clicks, and clicks before any listener is set are ignored.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mClickListener == null) return;
                mClickListener.onClick(view);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // set the data in items
        if(!TextUtils.isEmpty(datas.get(position).mAvatarUrl)) {
            ImageUtils.setImage(mContext, holder.userprofileView,
                    R.drawable.avatar,
                    datas.get(position).mAvatarUrl);
        } else {
            holder.userprofileView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar));
        }

    }

    public void setClickListener(View.OnClickListener clickListener){
        mClickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_avatar)
        ImageView userprofileView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
