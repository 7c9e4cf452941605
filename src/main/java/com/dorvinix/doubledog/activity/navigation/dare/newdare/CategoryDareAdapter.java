/*
 * Adapter that shows a list of dare strings in a RecyclerView, one item_search_dare row per entry,
 * with the row's status icon hidden. Row clicks go to one listener set through setClickListener.
 * The owner then uses getChildAdapterPosition to find which entry was tapped.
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

import java.util.ArrayList;

public class CategoryDareAdapter extends RecyclerView.Adapter<CategoryDareAdapter.ViewHolder>{

    /**
     * Held by reference, not copied, so the owner can change the list in place and then call
     * notifyDataSetChanged, as CategoryDareFragment does.
     */
    private ArrayList<String> items;
    View.OnClickListener mClickListener;
    LayoutInflater inflater;
    Context mContext;
    Activity activity;

    public CategoryDareAdapter(ArrayList<String> items) {
        this.items = items;
    }

    public void setData(ArrayList<String> items){
        this.items = items;
    }

    public void setClickListener(View.OnClickListener clickListener){
        this.mClickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_search_dare, parent, false);
        // Context and activity are taken from the first parent only; the cast assumes the
        // RecyclerView sits in an Activity context.
        if(mContext == null){
            mContext = parent.getContext();
            activity = (Activity) mContext ;
        }
        ViewHolder viewholder = new ViewHolder(view);

        // mClickListener is read at click time, so a listener set after rows exist still gets
        // clicks; with none set the tap is ignored.
        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(mClickListener == null)
                    return;
                mClickListener.onClick(v);
            }
        });

        return viewholder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String item = items.get(position);
        holder.text.setText(item);
        // Marquee scrolling only runs while the TextView is selected, hence setSelected(true) so
        // long dare text scrolls.
        holder.text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.text.setSelected(true);
        holder.dareStatus.setVisibility(View.GONE);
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

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
