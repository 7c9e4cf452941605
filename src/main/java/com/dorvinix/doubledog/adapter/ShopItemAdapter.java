/*
 * Shows shop items as list rows, each with a title, a description, an image and an "x"-prefixed
 * count. RecyclerView calls onCreateViewHolder to inflate a row, whose ViewHolder fills its fields
 * through ButterKnife. onBindViewHolder then copies one ShopItemsDto into that row. The first row
 * created stores the parent's context, and binding later reads colours from it. The item list is
 * kept by reference and can be replaced with setData.
 */
package com.dorvinix.doubledog.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.model.ShopItemsDto;

import java.util.ArrayList;

public class ShopItemAdapter extends RecyclerView.Adapter<ShopItemAdapter.ViewHolder>{
    private ArrayList<ShopItemsDto> items;
    LayoutInflater inflater;
    Activity activity;
    Context mContext;

    public ShopItemAdapter(ArrayList<ShopItemsDto> itemList) {
        this.items = itemList;
    }

    /**
     * Only swaps the reference and does not notify the adapter, so rows already on screen keep
     * their old content until the RecyclerView is told to refresh.
     */
    public void setData(ArrayList<ShopItemsDto> itemList) {
        this.items = itemList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title)
        TextView titleView;

        @BindView(R.id.item_description)
        TextView descriptionView;

        @BindView(R.id.item_image)
        ImageView itemImageView;

        @BindView(R.id.item_amount)
        TextView amountView;


        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the four annotated fields through the matching binding class; they stay
            // package-private so that class can assign them.
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public ShopItemAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_shop_item_child, parent, false);
        // The context is captured only once, from the first parent, and is reused for every later
        // bind.
        if (mContext == null) {
            mContext = parent.getContext();
            activity = (Activity) mContext;
        }
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // position comes from RecyclerView and stays within 0..getItemCount()-1, so items must not
        // shrink without a refresh.
        ShopItemsDto shopItem = items.get(position);
        holder.titleView.setText(shopItem.itemTitle);
        holder.descriptionView.setText(shopItem.itemDescription);
        holder.amountView.setText("x" + shopItem.itemAmountString);
        // Here itemImageID is used directly as a drawable resource id.
        holder.itemImageView.setImageResource(shopItem.itemImageID);

        // Only a count string equal to "0" turns the count red, e.g. "0" shows "x0" in red. Any
        // other string, including "00", sets white. Both branches set a colour so a recycled row
        // never keeps the previous item's colour.
        if (shopItem.itemAmountString.equalsIgnoreCase("0")) {
            holder.amountView.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            holder.amountView.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items are inserted or removed
        // before it.
        return position;
    }
}
