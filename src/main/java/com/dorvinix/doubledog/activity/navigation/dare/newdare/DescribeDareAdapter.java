/*
 * Lists DescribeDareDto items as rows of item_search_dare, each showing the dare's name as a
 * scrolling marquee and a status icon. The icon is picked per bind: the VIP badge first, then a
 * selected star for favorites, and otherwise it is hidden but keeps its space. Row clicks go to
 * whichever listener setClickListener last stored, read at click time. setData swaps the list
 * without notifying the RecyclerView.
 */
package com.dorvinix.doubledog.activity.navigation.dare.newdare;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.model.DescribeDareDto;

import java.util.ArrayList;

public class DescribeDareAdapter extends RecyclerView.Adapter<DescribeDareAdapter.ViewHolder> {
    private ArrayList<DescribeDareDto> items;
    Context mContext;
    Activity activity;
    View.OnClickListener mClickListener;
    LayoutInflater inflater;

    public DescribeDareAdapter(ArrayList<DescribeDareDto> items) {
        this.items = items;
    }

    public void setData(ArrayList<DescribeDareDto> newData) {
        items = newData;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_search_dare, viewGroup, false);
        // Captured once from the first parent; the cast throws unless that context is an Activity.
        if (mContext == null) {
            mContext = viewGroup.getContext();
            activity = (Activity) mContext;
        }
        final ViewHolder holder = new ViewHolder(view);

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
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        DescribeDareDto item = items.get(position);
        viewHolder.text.setText(item.mDarename);
        // A marquee only scrolls while its TextView is selected, hence setSelected(true); names
        // that fit the width stay still.
        viewHolder.text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        viewHolder.text.setSelected(true);
        // Reset on every bind because a holder recycled from a plain dare was left INVISIBLE;
        // without this, a VIP dare bound to it next would keep its badge hidden.
        viewHolder.dareStatus.setVisibility(View.VISIBLE);
        // When both mVip and mFavorite are true, only the VIP badge is shown.
        if (item.mVip)
            viewHolder.dareStatus.setImageResource(R.drawable.vip_club_small);
        else if (item.mFavorite)
            viewHolder.dareStatus.setImageResource(R.drawable.star_selected);
        else
            viewHolder.dareStatus.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_tv)
        TextView text;

        @BindView(R.id.status)
        ImageView dareStatus;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
