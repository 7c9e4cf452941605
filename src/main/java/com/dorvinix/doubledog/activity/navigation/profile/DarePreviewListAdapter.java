/*
 * Shows a list of dare previews, each row sized from the screen width and showing an image from
 * the dare's document. In proof mode, a dare with no share yet gets a share overlay with a
 * one-second countdown, driven by one Timer per holder; timerHashMap ties holders to timers so
 * that rebinding and detaching can cancel them. Tapping a preview opens either the share screen or
 * the full-screen player, with a DareplayDto built from the share or from the dare. The context
 * and activity come from the first parent seen in onCreateViewHolder, so binding relies on
 * creation having run first.
 */
package com.dorvinix.doubledog.activity.navigation.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.navigation.dare.dare.ShareActivity;
import com.dorvinix.doubledog.activity.other.shop.ShopActivity;
import com.dorvinix.doubledog.activity.other.videoplay.FullScreenPlayerActivity;
import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.model.DareplayDto;
import com.dorvinix.doubledog.model.DocumentDto;
import com.dorvinix.doubledog.model.ShareDto;
import com.dorvinix.doubledog.utils.GlideApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class DarePreviewListAdapter extends RecyclerView.Adapter<DarePreviewListAdapter.ViewHolder>{
    /**
     * Overwritten by the constructor; when true, dares without a share are treated as awaiting
     * proof and get the countdown and the share screen.
     */
    boolean isProof = true;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cell)
        View mCellView;
        @BindView(R.id.share_view)
        View mShareView;
        @BindView(R.id.share_remaining_time)
        TextView mRemainingTimeView;
        @BindView(R.id.preview)
        ImageView previewView;
        @BindView(R.id.parent)
        View parentView;


        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Taken from the first parent in onCreateViewHolder and used afterwards for Glide, strings and
     * starting activities.
     */
    Context mContext;
    View.OnClickListener mClickListner;
    private ArrayList<DareDto> datas;
    private DisplayMetrics displayMetrics;
    /**
     * Maps each view holder to the single Timer driving the countdown shown in it.
     */
    private HashMap<ViewHolder, Timer> timerHashMap = new HashMap<>();
    Handler handler;

    Activity activity;

    /**
     * Reads the screen metrics once, so row heights do not follow later size changes. The Handler
     * attaches to the looper of the constructing thread, which is where countdown updates get
     * posted.
     */
    public DarePreviewListAdapter(ArrayList<DareDto> datas, WindowManager windowManager, boolean isProof) {
        this.datas = datas;
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        handler = new Handler();
        this.isProof = isProof;
    }

    /**
     * Only swaps the list reference; the caller has to notify the adapter for the rows to change.
     */
    public void setData(ArrayList<DareDto> datas) {
        this.datas = datas;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Stops every countdown once the list lets go of this adapter.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        for (Timer timer : timerHashMap.values()) {
            timer.cancel();
        }
        timerHashMap.clear();
    }

    @Override
    public DarePreviewListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dare_preview_row, parent, false);
        if(mContext == null) {
            mContext = parent.getContext();
            activity = (Activity) mContext;
        }
        ViewHolder vh = new ViewHolder(v);
        int width = displayMetrics.widthPixels;
        // Rows are three quarters as tall as the screen is wide; for example, a 1080 px wide
        // screen gives rows 810 px tall.
        vh.parentView.getLayoutParams().height = (int)(3 * width / 4.0f);
        return vh;
    }

    @Override
    public void onBindViewHolder(final DarePreviewListAdapter.ViewHolder viewHolder, int position) {
        final DareDto dare = datas.get(position);
        final ShareDto share = dare.mShare;
        final DocumentDto document = dare.getDocument();
        // Cancels any earlier timer of this holder, so a rebind does not leave an old countdown
        // writing to the reused row.
        if (timerHashMap.get(viewHolder) != null) {
            timerHashMap.get(viewHolder).cancel();
            timerHashMap.remove(viewHolder);
        }
        // Only a dare still missing its share in proof mode gets the overlay and the countdown;
        // every other row hides the overlay but keeps its space (INVISIBLE).
        if(isProof && share == null) {
            viewHolder.mShareView.setVisibility(View.VISIBLE);
            Timer newTimer =  new Timer();
            timerHashMap.put(viewHolder, newTimer);
            // one day (in ms) after the document was created; without a document nothing is left
            final long[] remainingTime = {document == null ? 0 : (Long.parseLong(document.mCreatedDate) + 86400000L) - System.currentTimeMillis()};

            // The task fires at once and then every second on the Timer's own thread. It posts
            // each tick to the Handler, so the views are touched only on the Handler's thread.
            newTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each tick first subtracts a second, then splits the rest into hours,
                            // minutes and seconds. For example, 3,725,000 ms left becomes
                            // 3,724,000, giving sec 3724, min 62 and hour 1, which are shown as 1,
                            // 2 and 4 through format_time. Because the first tick runs
                            // immediately, the display starts one second below the computed
                            // remainder.
                            if(remainingTime[0] > 0){
                                remainingTime[0] -= 1000;
                                long sec = remainingTime[0] / 1000;
                                int min = (int) sec / 60;
                                int hour = min / 60;
                                String timeStr = String.format(mContext.getResources().getString(R.string.format_time), hour, (min - hour * 60), (sec - min * 60));
                                viewHolder.mRemainingTimeView.setText(timeStr);
                                viewHolder.mRemainingTimeView.setVisibility(View.VISIBLE);
                            }else{
                                // After expiry the countdown is hidden and the timer stops.
                                viewHolder.mRemainingTimeView.setVisibility(View.GONE);
                                newTimer.cancel();
                            }
                        }
                    });
                }
            }, 0, 1000);
        }else{
            viewHolder.mShareView.setVisibility(View.INVISIBLE);
        }
        // Visibility is reset on every bind so that a recycled row always shows its preview slot.
        viewHolder.previewView.setVisibility(View.VISIBLE);
        // A recycled row drops the previous dare's image and any load still pending for it.
        GlideApp.with(mContext).clear(viewHolder.previewView);

        if(document != null) {
            // Prefers the document's preview URL. The full URL is used only when the document is
            // an image, so a non-image document with no preview leaves the view empty.
            String url = "";
            if (!TextUtils.isEmpty(document.mPreviewUrl)) {
                url = document.mPreviewUrl;
            }else if(document.isImage()){
                url = document.mUrl;
            }
            if(!TextUtils.isEmpty(url)){
                // Loads the image at 240x360, center-cropped, and caches the transformed result on
                // disk rather than the source.
                GlideApp.with(mContext).load(url).override(240, 360).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(viewHolder.previewView);
            }
        }
        viewHolder.previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same test as the overlay: rows awaiting proof open the share screen
                // with the dare itself.
                if(isProof && share == null){
                    Intent intent = new Intent(mContext, ShareActivity.class);
                    intent.putExtra("dare", dare);
                    mContext.startActivity(intent);
                }else {
                    Intent intent = new Intent(mContext, FullScreenPlayerActivity.class);
                    // The dare's id is the default. A share, when present, supplies its own id,
                    // counts, like state, owner, contract and comments instead, and isShared
                    // records which source was used.
                    DareplayDto dareplayDto = new DareplayDto();
                    dareplayDto.mId = dare.mId;

                    if(share != null){
                        dareplayDto.isShared = true;
                        dareplayDto.shareId = share.mId;
                        dareplayDto.mId = share.mId;
                        dareplayDto.commentCount = share.mCommentCount;
                        dareplayDto.contractDto = share.mContract;
                        dareplayDto.isLiked = share.mUserLiked;
                        dareplayDto.likeCount = share.mLikes;
                        dareplayDto.ownerUser = share.mUser;
                        dareplayDto.document = document;
                        dareplayDto.mComments = share.mComments;
                    }else{
                        dareplayDto.isShared = false;
                        dareplayDto.shareId = 0;
                        dareplayDto.isLiked = dare.mUserLiked;
                        dareplayDto.commentCount = dare.mCommentCount;
                        dareplayDto.likeCount = dare.mLikes;
                        dareplayDto.ownerUser = dare.mUser;
                        dareplayDto.contractDto = dare.mContract;
                        dareplayDto.document = document;
                        dareplayDto.mComments = dare.mComments;
                    }
                    intent.putExtra("play_dare", dareplayDto);
                    mContext.startActivity(intent);
                }
                ((Activity)mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }

    public void setClickListener(View.OnClickListener clickListener) {
        mClickListner=clickListener;
    }

    /**
     * Opens the shop with CLEAR_TOP, so a shop activity already in the task is brought forward and
     * the activities above it are finished; then it fades in.
     */
    private void startShopActivity() {
        Intent intent = new Intent(mContext, ShopActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
