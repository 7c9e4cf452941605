/*
 * Shows shop entries as a grid in which tapping a cell reports its position to a listener given by
 * the caller. Each cell's ViewHolder binds five views and forwards clicks. onBindViewHolder picks
 * an icon from AppConst.SMALLSHOPITEMS by the item's index, and shows, hides or shifts the bones
 * icon according to a type string fixed at construction. The first cell created stores the context
 * and activity that binding and the dialog code depend on. A private dialog asks a yes/no
 * question, and yes opens ShopActivity.
 */
package com.dorvinix.doubledog.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.other.shop.ShopActivity;
import com.dorvinix.doubledog.model.ShopItemsDto;
import com.dorvinix.doubledog.utils.AppConst;

import java.util.ArrayList;

public class ShopItemGridViewAdapter extends RecyclerView.Adapter<ShopItemGridViewAdapter.ViewHolder> {
    private ArrayList<ShopItemsDto> datas ;
    Activity activity;
    Context mContext;
    String type;
    /**
     * The same listener is handed to every holder, so all cells report to one callback.
     */
    RecyclerViewClickListener mClickListner;

    public ShopItemGridViewAdapter(ArrayList<ShopItemsDto> shopItemsDTOS, String type, RecyclerViewClickListener clickListner) {
        datas = shopItemsDTOS;
        this.type = type;
        this.mClickListner = clickListner;
    }

    /**
     * Replaces the list without notifying the adapter; the caller must trigger a refresh for
     * visible cells to change.
     */
    public void setData(ArrayList<ShopItemsDto> shopItemsDTOS) {
        datas = shopItemsDTOS;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.item_title)
        TextView titleView;

        @BindView(R.id.item_bones_icon)
        ImageView bonesIconView;

        @BindView(R.id.item_bones_amout)
        TextView amountView;

        @BindView(R.id.item_icon)
        ImageView mImageView;

        @BindView(R.id.amount_parent)
        LinearLayout amountParent;

        private RecyclerViewClickListener mListener;

        public ViewHolder(View itemView, RecyclerViewClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.mListener = listener;
            // The whole cell is the click target, not a single child view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the holder's item was
            // removed before the click is handled, so the listener should check for it.
            mListener.onClick(v, getAdapterPosition());
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public ShopItemGridViewAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // creates a new view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_item_grid, parent, false
        );
        // Captured once from the first parent and reused. The cast requires the RecyclerView to
        // live in an Activity context.
        if (mContext == null) {
            mContext = parent.getContext();
            activity = (Activity) mContext;
        }
        return new ViewHolder(itemView, mClickListner);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ShopItemsDto itemsDTO = datas.get(position);
        // Here itemImageID is an index into SMALLSHOPITEMS, not a resource id, so it must lie
        // within that array's bounds. For example, index 2 shows SMALLSHOPITEMS[2].
        holder.mImageView.setImageResource(AppConst.SMALLSHOPITEMS[itemsDTO.itemImageID]);
        holder.titleView.setText(itemsDTO.itemTitle);
        holder.amountView.setText(itemsDTO.itemAmountString);
        // The type comparison ignores case. Item shops show the bones icon, bone shops hide it,
        // and any other type shows it and moves the image.
        if (type.equalsIgnoreCase(AppConst.TYPE_SHOP_ITEM)) {
            holder.bonesIconView.setVisibility(View.VISIBLE);
        } else if (type.equalsIgnoreCase(AppConst.TYPE_SHOP_BONE)) {
            holder.bonesIconView.setVisibility(View.GONE);
        } else {
            holder.bonesIconView.setVisibility(View.VISIBLE);
            // The cast requires the image's parent to be a RelativeLayout; otherwise it throws
            // ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mImageView.getLayoutParams();
            // Margins are in pixels: the blank_item icon gets left 60 and top 60, and any other
            // icon gets left 20 and top 40.
            if (AppConst.SMALLSHOPITEMS[itemsDTO.itemImageID] == R.drawable.blank_item) {
                layoutParams.setMargins(60, 60, 0, 0);
            } else {
                layoutParams.setMargins(20, 40, 0, 0);
            }
            // Setting the params back makes the new margins take effect. Because type is fixed per
            // adapter, every bind in this mode resets the margins, so recycled holders never keep
            // stale ones.
            holder.mImageView.setLayoutParams(layoutParams);
        }
    }

    //////////////////////////////////// Default dialog behavior ////////////////////////////////////
    public class DialogViewHolder {
        public DialogViewHolder(Dialog dialog) {
            // Binds the four annotated fields from the dialog's content, so it must run after
            // setContentView.
            ButterKnife.bind(this, dialog);
        }

        @BindView(R.id.title)
        TextView titleView;

        @BindView(R.id.message)
        TextView messageView;

        @BindView(R.id.cancel)
        TextView cancelView;

        @BindView(R.id.ok)
        TextView okView;
    }

    private void showAlertDialog() {
        // Skips showing the dialog when the activity is closing. activity is only set once a cell
        // has been created.
        if (activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        // A transparent window background lets the dialog_default layout draw its own shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog from darkening.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        // The no-title feature has to be requested before setContentView; Android rejects it once
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside taps do not close it, so only the two buttons do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_default);
        ShopItemGridViewAdapter.DialogViewHolder dialogViewHolder = new ShopItemGridViewAdapter.DialogViewHolder(dialog);
        dialogViewHolder.titleView.setText(mContext.getResources().getString(R.string.vipdare));
        dialogViewHolder.messageView.setText(mContext.getResources().getString(R.string.vipdare_message));
        dialogViewHolder.okView.setText(mContext.getResources().getString(R.string.yes));
        dialogViewHolder.cancelView.setText(mContext.getResources().getString(R.string.no));
        dialogViewHolder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialogViewHolder.okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before navigating so it is not left attached to the
                // activity being covered.
                startShopActivity();
            }
        });

        dialog.show();
    }

    private void startShopActivity() {
        Intent shopIntent = new Intent(mContext, ShopActivity.class);
        // If ShopActivity is already in the task, the activities above it are finished and the
        // existing one is brought forward.
        shopIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(shopIntent);
        ((Activity) mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /////////////////////////////////// Default dialog behavior ////////////////////////////////////
    @Override
    public int getItemCount() {
        // datas must not be null; an empty list shows an empty grid.
        return datas.size();
    }

    /**
     * The caller implements this to receive the tapped view and its adapter position.
     */
    public interface RecyclerViewClickListener {
        public void onClick(View view, int position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and shift when items are added or removed earlier in the list.
        return position;
    }
}
