/*
 * Lists shared items as rows with a preview image. A VIP item is covered by a blur overlay unless
 * the current user holds a VIP pass. A tap on an uncovered preview builds a DareplayDto from the
 * share and opens the full-screen player. A tap on a covered preview shows a dialog whose yes
 * button opens the shop. Row height comes from the screen width read once in the constructor. The
 * first parent's context, which must be an Activity, is kept for image loading, navigation and
 * dialogs.
 */
package com.dorvinix.doubledog.activity.navigation.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.other.shop.ShopActivity;
import com.dorvinix.doubledog.activity.other.videoplay.FullScreenPlayerActivity;
import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.model.DareplayDto;
import com.dorvinix.doubledog.model.DocumentDto;
import com.dorvinix.doubledog.model.ShareDto;
import com.dorvinix.doubledog.utils.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class SharePreviewListAdapter extends RecyclerView.Adapter<SharePreviewListAdapter.ViewHolder> {

    /**
     * Display metrics are read once here, so a later rotation does not change the row heights.
     */
    public SharePreviewListAdapter(ArrayList<ShareDto> datas, WindowManager windowManager) {
        this.datas = datas;
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    public void setData(ArrayList<ShareDto> datas) {
        this.datas = datas;
    }

    private ArrayList<ShareDto> datas;
    Context mContext;
    private DisplayMetrics displayMetrics;
    View.OnClickListener mClickListner;
    Activity activity;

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
                .inflate(R.layout.item_share_withpreview, parent, false);
        // The cast requires the RecyclerView to live in an Activity context; any other context
        // throws ClassCastException here.
        if (mContext == null) {
            mContext = parent.getContext();
            activity = (Activity) mContext;
        }
        ViewHolder viewHolder = new ViewHolder(v);
        // Rows take a 4:3 shape from the screen width, e.g. 1080 px wide gives (1080*3)/4 = 810 px
        // tall.
        viewHolder.parentView.getLayoutParams().height = (displayMetrics.widthPixels * 3) / 4;
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final ShareDto share = datas.get(position);
        final DocumentDto document = share.mDocument;
        DareDto contract = share.mContract;
        // On every bind, the contract's document list is replaced with a one-item list holding
        // this share's document. If the document is null, that list holds null.
        List<DocumentDto> list = new ArrayList<>();
        list.add(document);
        if (contract != null) {
            contract.mDocuments = list;
        }
        // Every branch sets the overlay's visibility explicitly, because a recycled row may still
        // show the previous item's state.
        if (share.mVip) {
            if (!DoubleDogApplication.getCurrentUser().hasVipPass()) {
                viewHolder.blurView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.blurView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.blurView.setVisibility(View.GONE);
        }
        viewHolder.previewView.setVisibility(View.VISIBLE);
        // A recycled row drops the previous item's image and any load still pending for it.
        GlideApp.with(mContext).clear(viewHolder.previewView);
        if (document != null) {
            String url = "";
            // The preview URL is used first. Failing that, the main URL is used only for an image
            // document, so a non-image document with no preview leaves the cleared view empty.
            if (!TextUtils.isEmpty(document.mPreviewUrl)) {
                url = document.mPreviewUrl;
            } else {
                if (document.isImage()) url = document.mUrl;
            }
            if (!TextUtils.isEmpty(url)) {
                // The image is decoded at 240x360 and center-cropped to fill the view. Caching the
                // transformed resource avoids decoding again on rebind.
                GlideApp.with(mContext).load(url).override(240, 360).centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(viewHolder.previewView);
            }
        }
        // The listener is set again on each bind so that it captures this position's share and
        // document, not those of the row's earlier item.
        viewHolder.previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice rests on the overlay's visibility as set during bind, which keeps it
                // in step with the VIP check above.
                if (viewHolder.blurView.getVisibility() == View.VISIBLE) {
                    showAlertDialog();
                } else {
                    Intent intent = new Intent(mContext, FullScreenPlayerActivity.class);
                    DareplayDto playDare = new DareplayDto();
                    if (share != null) {
                        playDare.isShared = true;
                        playDare.shareId = share.mId;
                        playDare.mId = share.mId;
                        playDare.commentCount = share.mCommentCount;
                        playDare.contractDto = share.mContract;
                        playDare.isLiked = share.mUserLiked;
                        playDare.likeCount = share.mLikes;
                        playDare.ownerUser = share.mUser;
                        playDare.document = document;
                        playDare.mComments = share.mComments;
                    }
                    intent.putExtra("play_dare", playDare);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });
    }

    public void setClickListener(View.OnClickListener mClickListner) {
        this.mClickListner = mClickListner;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Provide a reference to the type of views that you are using
    // (custom viewholder)
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.preview)
        ImageView previewView;
        @BindView(R.id.blurparent)
        RelativeLayout blurView;
        @BindView(R.id.parent)
        View parentView;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    private void showAlertDialog() {
        // A dialog attached to a finishing activity can fail to show, so the call returns early
        // instead.
        if (activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Clearing this flag leaves the screen behind the dialog undarkened.
        lp.flags &= (~WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 去背景遮罩
        dialog.getWindow().setAttributes(lp);
        // The no-title feature must be requested before setContentView; requesting it afterwards
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // before
        // Back and outside taps cannot dismiss the dialog, so it closes only through one of its
        // two buttons.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_default);
        DialogViewHolder viewHolder = new DialogViewHolder(dialog);
        viewHolder.titleView.setText(mContext.getResources().getString(R.string.vipdare));
        viewHolder.messageView.setText(mContext.getResources().getString(R.string.vipdare_message));
        viewHolder.okView.setText(mContext.getResources().getString(R.string.yes));
        viewHolder.cancelView.setText(mContext.getResources().getString(R.string.no));
        viewHolder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        viewHolder.okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startShopActivity();
            }
        });
        dialog.show();
    }

    private void startShopActivity() {
        Intent intent = new Intent(mContext, ShopActivity.class);
        // If ShopActivity is already in the task, the activities above it are finished and it is
        // brought to the front instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public class DialogViewHolder {
        @BindView(R.id.title)
        TextView titleView;
        @BindView(R.id.message)
        TextView messageView;
        @BindView(R.id.cancel)
        TextView cancelView;
        @BindView(R.id.ok)
        TextView okView;

        public DialogViewHolder(Dialog dialog) {
            // Views are looked up in the dialog's window, so this must run after setContentView
            // has set the layout.
            ButterKnife.bind(this, dialog);
        }
    }
}
