/*
 * Adapts a list of shows to rows that each display the owner's avatar. A row's click goes to
 * whichever listener is set when the click happens, and the first parent's context is kept for
 * loading images.
 */
package com.dorvinix.doubledog.activity.navigation.home;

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
import com.dorvinix.doubledog.model.ShowDto;
import com.dorvinix.doubledog.utils.ImageUtils;

import java.util.ArrayList;

public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.ViewHolder> {
    /**
     * While this stays null, row clicks are ignored.
     */
    View.OnClickListener mClickListener;
    Context mContext;

    public LiveListAdapter(ArrayList<ShowDto> showDtos) {
        this.showDtos = showDtos;
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter itself or the RecyclerView
     * keeps showing the old rows.
     */
    public void setData(ArrayList<ShowDto> showDtos) {
        this.showDtos = showDtos;
    }

    private ArrayList<ShowDto> showDtos;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_live_list_row, parent, false);
        // Captured once, from the first parent, and reused by every later bind to load images and
        // resources.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        final ViewHolder viewHolder = new ViewHolder(v);
        // The listener reads mClickListener at click time, so a listener set after rows exist
        // still takes effect.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener == null) {
                    return;
                }
                mClickListener.onClick(view);
            }
        });
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each show must have a non-null owner user. An empty or null avatar URL shows the
        // placeholder directly; otherwise the placeholder is handed to ImageUtils along with the
        // URL.
        if (!TextUtils.isEmpty(showDtos.get(position).mOwnerUser.mAvatarUrl))
            ImageUtils.setImage(mContext, holder.userprofileView, R.drawable.avatar,
                    showDtos.get(position).mOwnerUser.mAvatarUrl);
        else
            holder.userprofileView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar));
    }

    public void setClickListener(View.OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    @Override
    public int getItemCount() {
        return showDtos.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when items move and do not identify a show.
        return position;
    }

    // Provide a reference to the type of views that you are using
    // (custom viewholder)
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_avatar)
        ImageView userprofileView;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
