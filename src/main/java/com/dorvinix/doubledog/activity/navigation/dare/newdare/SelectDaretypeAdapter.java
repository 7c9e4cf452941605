/*
 * RecyclerView adapter for a category list: each row shows the category icon, loaded from its URL
 * with a spinner placeholder, and its name. Taps on any row go to the single listener set through
 * setClickListener, which receives the row view and can look up its position. The list is held by
 * reference, and setData swaps it without notifying, so rows change only after a later notify
 * call.
 */
package com.dorvinix.doubledog.activity.navigation.dare.newdare;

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
import com.dorvinix.doubledog.model.CategoryDto;
import com.dorvinix.doubledog.utils.ImageUtils;

import java.util.ArrayList;

public class SelectDaretypeAdapter extends RecyclerView.Adapter<SelectDaretypeAdapter.ViewHolder> {

    Context mContext;
    Activity activity;
    LayoutInflater inflater;
    private ArrayList<CategoryDto> items;
    View.OnClickListener mClickListener;


    public SelectDaretypeAdapter(ArrayList<CategoryDto> items){
        this.items = items;
    }


    public void setData(ArrayList<CategoryDto> items){
        this.items = items;
    }


    public void setClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
    }




    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_new_dare_type, parent, false);

        // The context is taken from the first parent and kept for image loading in
        // onBindViewHolder. The cast assumes that context is an Activity.
        if (mContext == null) {
            mContext = parent.getContext();
            activity = (Activity) mContext;
        }

        ViewHolder vh = new ViewHolder(v);

        // The wrapper reads mClickListener at tap time, so a listener set after rows were created
        // still receives taps. With no listener, taps are ignored.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener == null) return;
                mClickListener.onClick(view);
            }
        });
        return vh;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        CategoryDto category = items.get(position);
        ImageUtils.setImage(mContext, holder.image, R.drawable.spinner, category.mIconUrl);
        holder.name.setText(category.mName);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }




    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id changes whenever rows are inserted or removed
        // before it.
        return position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.category_image)
        ImageView image;

        @BindView(R.id.category_name)
        TextView name;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }


}
