/*
 * Shows dare names in a RecyclerView, one item_dare row each, and passes the dare's id to
 * UserDareCallback.gotoDareName when a row is tapped. The adapter reads the list object it was
 * given, so whoever owns that list changes it in place and then calls notifyDataSetChanged.
 */
package com.dorvinix.doubledog.activity.navigation.search;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.interfaces.UserDareCallback;
import com.dorvinix.doubledog.model.DareNameDto;

import java.util.ArrayList;

public class SearchDareListAdapter extends RecyclerView.Adapter<SearchDareListAdapter.ViewHolder> {

    Context mContext;
    LayoutInflater inflater;
    Activity activity;
    UserDareCallback callback;
    private ArrayList<DareNameDto> items;


    public SearchDareListAdapter(ArrayList<DareNameDto> items, UserDareCallback callback) {
        this.items = items;
        this.callback = callback;

    }

    /**
     * Swaps the list reference without notifying; the caller has to call notifyDataSetChanged
     * afterwards.
     */
    public void setData(ArrayList<DareNameDto> items) {
        this.items = items;
    }

    @Override
    public SearchDareListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_dare, parent, false);
        // Context and activity are taken from the first parent only, and the cast requires that
        // parent's context to be an Activity.
        if (mContext == null) {
            mContext = parent.getContext();
            activity = (Activity) mContext;
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SearchDareListAdapter.ViewHolder holder, int position) {
        final DareNameDto item = items.get(position);
        holder.nameView.setText(item.mName);
        // The listener captures this row's item, so a recycled holder gets a fresh listener with
        // its new item on every bind.
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.gotoDareName(item.mId);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the item id.
        return position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.name)
        TextView nameView;

        @BindView(R.id.parent)
        View parentView;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

    }

}
