/*
 * Lists trending dares by name. The user can favourite or unfavourite a dare or open it, and in
 * VIP mode without a VIP pass can tap a prompt that leads to the shop. An item's favourite flag
 * changes only after the server confirms, and then the whole list rebinds. Opening a dare first
 * fetches its record by name and passes the returned id to the callback. The context and activity
 * come from the first created holder, so every handler relies on onCreateViewHolder having run.
 */
package com.dorvinix.doubledog.activity.navigation.ranking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.other.shop.ShopActivity;
import com.dorvinix.doubledog.interfaces.UserDareCallback;
import com.dorvinix.doubledog.model.DareNameDto;
import com.dorvinix.doubledog.model.TrendingShareDto;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.CommonUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrendingDareListAdapter extends RecyclerView.Adapter<TrendingDareListAdapter.ViewHolder> {
    /**
     * Must be non-null. setData replaces it without notifying the adapter.
     */
    private ArrayList<TrendingShareDto> items;
    LayoutInflater inflater;
    Context mContext;
    Activity activity;
    /**
     * Selects which of the two icons each row shows in onBindViewHolder. setVip can change it
     * later.
     */
    boolean isVipView = false;
    UserDareCallback callback;
    public TrendingDareListAdapter(ArrayList<TrendingShareDto> items, boolean isVip, UserDareCallback callback){
        this.items = items;
        this.isVipView = isVip;
        this.callback = callback;
    }

    public void setData(ArrayList<TrendingShareDto> data){
        this.items = data;
    }

    @Override
    public TrendingDareListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_trending_dare,parent,false);
        // Captured once from the first parent. The cast requires the list to sit in an Activity
        // context.
        if (mContext == null) {
            mContext = parent.getContext();
            activity = (Activity) mContext;
        }
        return new TrendingDareListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TrendingDareListAdapter.ViewHolder holder, int position) {
        final TrendingShareDto item = items.get(position);
        // Both icons are reset to visible first, because recycled holders keep the visibility an
        // earlier row left.
        holder.vipView.setVisibility(View.VISIBLE);
        holder.followdareView.setVisibility(View.VISIBLE);
        holder.followdareView.setImageDrawable(ContextCompat.getDrawable
                (mContext,R.drawable.high_cap_follow));

        // VIP mode with a pass shows only the follow icon. VIP mode without a pass shows only the
        // VIP icon. Plain mode shows only the follow icon.
        if (isVipView){
            if (DoubleDogApplication.getCurrentUser().hasVipPass()){
                holder.vipView.setVisibility(View.GONE);
            }else {
                holder.followdareView.setVisibility(View.GONE);
            }
        }else {
            holder.vipView.setVisibility(View.GONE);
        }

        // The icon mirrors the item's cached flag, which favorite and unfavorite set only after a
        // successful call.
        if (item.mUserFavourited){
            holder.followdareView.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.high_cap_following));
        }else {
            holder.followdareView.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.high_cap_follow));
        }
        holder.darenameView.setText(item.mName);
        // Marquee scrolling runs only while the text view is selected, hence setSelected(true).
        holder.darenameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.darenameView.setSelected(true);

        holder.vipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });
        holder.followdareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current flag picks which request is sent. The icon stays as it is until a
                // successful response flips the flag.
                if (item.mUserFavourited){
                    unfavorite(item);
                }else {
                    favorite(item);
                }
            }
        });
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDareName(item);
            }
        });
    }

    /**
     * Changes the mode without refreshing, so rows already bound keep their icons until they are
     * bound again.
     */
    public void setVip(boolean isVip){
        this.isVipView = isVip;
    }
    private void unfavorite(final TrendingShareDto trendingShareDto) {
        // When offline, no request is sent and an alert is shown instead.
        if (CommonUtils.isOnline()) {
            RetrofitSingleton.DARE_REST.unfavoriteDare(trendingShareDto.mName).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // The flag changes only on a successful response while the activity is alive.
                    // Failures leave both the flag and the icon as they were.
                    if (response.isSuccessful() && !activity.isFinishing()) {
                        trendingShareDto.mUserFavourited = false;
                        TrendingDareListAdapter.this.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable e) {

                }
            });
        } else {
            CommonUtils.showAlert(activity, activity.getResources().getString(R.string.nointernet));
        }
    }

    private void gotoDareName(TrendingShareDto trendingShareDto){
        // Dares are listed by name, so the record is fetched by name to get the id the callback
        // needs. A null body, an error status or a failure does nothing.
        retrofit2.Call<DareNameDto> call = RetrofitSingleton.SOCIAL_REST.getDareByName(trendingShareDto.mName);
        call.enqueue(new Callback<DareNameDto>() {
            @Override
            public void onResponse(Call<DareNameDto> call, Response<DareNameDto> response) {
                if (response.isSuccessful() && !((Activity)mContext).isFinishing()) {
                    DareNameDto dareNameDto = response.body();
                    if (dareNameDto != null) {
                        callback.gotoDareName(dareNameDto.mId);
                    }
                }
            }

            @Override
            public void onFailure(Call<DareNameDto> call, Throwable t) {

            }
        });
    }
    private void favorite(final TrendingShareDto trendingShareDto) {
        if (CommonUtils.isOnline()) {
            RetrofitSingleton.DARE_REST.favoriteDare(trendingShareDto.mName).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // Mirrors unfavorite: the flag becomes true and the list rebinds only after
                    // success on a live activity.
                    if (response.isSuccessful() && !activity.isFinishing()) {
                        trendingShareDto.mUserFavourited = true;
                        TrendingDareListAdapter.this.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable e) {
                }
            });
        } else {
            CommonUtils.showAlert(activity, activity.getResources().getString(R.string.nointernet));
        }
    }

    //VIP - DARE Name
    private void showAlertDialog() {
        // Built on the captured activity, so it relies on onCreateViewHolder having run.
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Clearing the dim flag keeps the list behind the prompt at full brightness. The no-title
        // request that follows must come before setContentView.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Back and outside taps are ignored, so only the two buttons close the prompt.
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.dialog_default);
        // Created after setContentView, so the bind finds the title, message and buttons in the
        // dialog's views.
        final DialogViewHolder holder = new DialogViewHolder(dialog);

        holder.titleView.setText(mContext.getResources().getString(R.string.vipdare));
        holder.messageView.setText(mContext.getResources().getString(R.string.vipdare_message));
        holder.okView.setText(mContext.getResources().getString(R.string.yes));
        holder.cancelView.setText(mContext.getResources().getString(R.string.no));
        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        holder.okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes closes the prompt and then opens the shop, while No only closes it.
                dialog.dismiss();
                startShopActivity();
            }
        });
        dialog.show();
    }

    private void startShopActivity() {
        // clear back stack
        Intent intent = new Intent(mContext, ShopActivity .class);
        // If a shop instance already exists in the task, the activities above it are finished so
        // that it comes to the top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public class DialogViewHolder {
        @BindView(R.id.cancel)
        TextView cancelView;
        @BindView(R.id.message)
        TextView messageView;
        @BindView(R.id.ok)
        TextView okView;
        @BindView(R.id.title)
        TextView titleView;

        public DialogViewHolder(Dialog parent) {
            ButterKnife.bind(this, parent);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the value shifts whenever rows move.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.darename)
        TextView darenameView;
        @BindView(R.id.follow_dareview)
        ImageView followdareView;
        @BindView(R.id.vipview)
        ImageView vipView;
        @BindView(R.id.parent)
        LinearLayout mainView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
