/*
 * Feeds a RecyclerView of live comments, filling one row per comment with text, avatar and user
 * name. The list is held by reference, so setData only swaps it and the caller must notify the
 * adapter of changes. Rows fade by their distance from the end of the list. The first holder
 * created captures the parent's context, which binding then uses for images and drawables.
 */
package com.dorvinix.doubledog.activity.live;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.model.ShowCommentDto;
import com.dorvinix.doubledog.utils.ImageUtils;

import java.util.ArrayList;

public class ShowCommentListAdapter extends RecyclerView.Adapter<ShowCommentListAdapter.ViewHolder> {
    private ArrayList<ShowCommentDto> items;
    Context mContext;
    Activity activity;
    LayoutInflater inflater;
    /**
     * The listener is read when a click happens, so it can be set or replaced after rows already
     * exist.
     */
    View.OnClickListener mClickListener;

    public ShowCommentListAdapter(ArrayList<ShowCommentDto> items) {
        this.items = items;
    }

    public void setData(ArrayList<ShowCommentDto> items) {
        this.items = items;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.mClickListener = listener;
    }

    @Override
    public ShowCommentListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_show_comment_list, parent, false);

        // The context is captured only once, and binding needs it; this holds because RecyclerView
        // creates a holder before binding it. The cast requires the parent's context to be an
        // Activity.
        if (mContext == null) {
            mContext = parent.getContext();
            activity = (Activity) mContext;
        }

        ViewHolder viewHolder = new ViewHolder(view);

        // The row passes its own view to the listener, not its position or item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener == null) return;
                mClickListener.onClick(view);
            }
        });

        return viewHolder;
    }

    private int getCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ShowCommentListAdapter.ViewHolder viewHolder, int i) {
        final ShowCommentDto item = items.get(i);

        // Newest comments are fully visible; older ones fade out
        if (i  == getCount() - 1) {
            viewHolder.parentView.setAlpha(1 - 0.0f);
        } else if (i  == getCount() - 2) {
            viewHolder.parentView.setAlpha(1 - 0.2f);
        } else if (i  == getCount() - 3) {
            viewHolder.parentView.setAlpha(1 - 0.4f);
        } else if (i  == getCount() - 4) {
            viewHolder.parentView.setAlpha(1 - 0.6f);
        } else if (i  == getCount() - 5) {
            viewHolder.parentView.setAlpha(1 - 0.8f);
        } else {
            viewHolder.parentView.setAlpha(1 - 1.0f);
        }

        viewHolder.commentView.setText(item.mCommentText);
        // Both branches set an image, so a recycled row never keeps an earlier user's avatar. A
        // missing user or an empty url falls back to the bundled avatar drawable.
        if (item.mUser != null && !TextUtils.isEmpty(item.mUser.mAvatarUrl)) {
            ImageUtils.setImage(mContext, viewHolder.profileView, R.drawable.avatar, item.mUser.mAvatarUrl);
        } else {
            viewHolder.profileView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar));
        }

        // The empty string likewise clears a name left over from a recycled row.
        if (item.mUser != null)
            viewHolder.userNameView.setText(item.mUser.mFullName);
        else
            viewHolder.userNameView.setText("");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId (int i) {
        // Ids are positions, so they change whenever items shift.
        return i;
    }

    /**
     * ButterKnife.bind fills the annotated fields through the matching binding class and throws if
     * the row layout lacks one of the ids.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.profile)
        ImageView profileView;

        @BindView(R.id.username)
        TextView userNameView;

        @BindView(R.id.comment)
        TextView commentView;


        @BindView(R.id.parent)
        LinearLayout parentView;


        public ViewHolder(View view) {
            super (view);
            ButterKnife.bind(this, view);
        }
    }
}
