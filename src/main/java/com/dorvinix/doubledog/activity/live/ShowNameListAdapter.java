/*
 * Feeds a RecyclerView of shows, one row each with the show's name and its total tips. Rows whose
 * status matches the active or accepted constant, ignoring case, are fully opaque. All other rows
 * are dimmed to 0.3 alpha, since 1 - 0.7f is 0.3. As in the comment list, setData only swaps the
 * list reference, and clicks pass the row view to the optional listener.
 */
package com.dorvinix.doubledog.activity.live;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.model.ShowNameDto;
import com.dorvinix.doubledog.utils.AppConst;

import java.util.ArrayList;

public class ShowNameListAdapter extends RecyclerView.Adapter<ShowNameListAdapter.ViewHolder> {
    private ArrayList<ShowNameDto> items;
    Context mContext;
    Activity activity;
    LayoutInflater inflater;
    View.OnClickListener mClickListener;

    public ShowNameListAdapter(ArrayList<ShowNameDto> items) {
        this.items = items;
    }

    public void setData(ArrayList<ShowNameDto> items) {
        this.items = items;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.mClickListener = listener;
    }

    @Override
    public ShowNameListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_show_name_row, parent, false);

        // The context is kept from the first holder created; the cast requires it to be an
        // Activity.
        if (mContext == null) {
            mContext = parent.getContext();
            activity = (Activity) mContext;
        }

        ViewHolder viewHolder = new ViewHolder(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener == null) return;
                mClickListener.onClick(view);
            }
        });

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ShowNameListAdapter.ViewHolder viewHolder, int i) {
        final ShowNameDto item = items.get(i);
        viewHolder.darenameView.setText(item.mName);
        // The total gets a B suffix, so a total of 25 shows as 25B.
        viewHolder.dareboneView.setText(item.mTotalTip + "B");

        // Dim shows that are neither active nor accepted
        if (item.mStatus.equalsIgnoreCase(AppConst.SHOW_ACTIVE)
                || item.mStatus.equalsIgnoreCase(AppConst.SHOW_ACCEPTED))
            viewHolder.parentView.setAlpha(1.0f);
        else
            viewHolder.parentView.setAlpha(1 - 0.7f);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId (int i) {
        // Ids are positions, so they follow a row's place in the list rather than the show itself.
        return i;
    }

    /**
     * The row layout must contain darename, darebone and parent; otherwise ButterKnife.bind
     * throws.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.darename)
        TextView darenameView;

        @BindView(R.id.darebone)
        TextView dareboneView;

        @BindView(R.id.parent)
        LinearLayout parentView;


        public ViewHolder(View view) {
            super (view);
            ButterKnife.bind(this, view);
        }
    }
}
