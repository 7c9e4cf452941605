/*
 * Builds the rows of a dare chat list from DareChatItem values; each row layout holds both a chat
 * bubble and a dare card, and only one of them is shown. getView reuses a recycled row's
 * ViewHolder through the view tag. It then fills either the chat part (own message end-aligned
 * with own avatar, others' start-aligned with name and a tappable avatar) or the dare card with
 * colors, text, an optional image and a caption. Tapping another user's avatar fetches that user
 * over the REST API and opens their profile screen.
 */
package com.dorvinix.doubledog.activity.navigation.dare.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.navigation.profile.otherprofile.OtherProfileActivity;
import com.dorvinix.doubledog.model.DareChatItem;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.doubledog.utils.GlideApp;
import com.dorvinix.doubledog.utils.ImageUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ChatAdapter extends ArrayAdapter<DareChatItem> {

    /**
     * Kept as given to the constructor; the avatar click handler casts it to Activity, so the
     * adapter must be built with an Activity context.
     */
    private Context mContext;

    public ChatAdapter(@NonNull Context context, List<DareChatItem> objects) {
        // Resource id 0 is passed because getView inflates its own layout rather than relying on
        // the base class.
        super(context, 0, objects);
        mContext = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        final DareChatItem message = getItem(position);
        ViewHolder holder;
        // A new row is inflated and its holder stored in the tag; a recycled row reuses the stored
        // holder, so every visibility, text and style below must be set on each call or the
        // previous item's values stay visible.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_dare_chat, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // mChat picks the chat bubble, otherwise the dare card is shown; the other container is
        // hidden each time because the row may last have shown the other kind.
        if (message.mChat) {
            holder.chatMessage.setVisibility(View.VISIBLE);
            holder.dareMessage.setVisibility(View.GONE);

            holder.chatText.setText(message.mMessage);
            holder.fullName.setText(message.mFullName);

            // Own messages hide the name and the other user's avatar and show the text bold and
            // end-aligned; the else branch sets the opposite of each of these so a recycled row is
            // fully reset.
            if (message.mCurrentUser) {

                holder.fullName.setText("");
                holder.fullName.setVisibility(View.GONE);
                holder.othersProfileImg.setVisibility(View.GONE);
                holder.myProfileImg.setVisibility(View.VISIBLE);

                holder.chatText.setTypeface(null, Typeface.BOLD);
                holder.chatText.setGravity(Gravity.END);

                if (TextUtils.isEmpty(message.mAvatarUrl)) {
                    // A load still pending for an earlier item of this row would replace it.
                    GlideApp.with(mContext).clear(holder.myProfileImg);
                    holder.myProfileImg.setImageResource(R.drawable.avatar);
                } else {
                    // The avatar is requested at 50x50, center-cropped, with only the transformed
                    // result kept in the disk cache.
                    GlideApp.with(mContext).load(message.mAvatarUrl).override(50, 50).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.myProfileImg);
                }

            } else {

                holder.fullName.setVisibility(View.VISIBLE);
                holder.othersProfileImg.setVisibility(View.VISIBLE);
                holder.myProfileImg.setVisibility(View.GONE);

                holder.chatText.setTypeface(null, Typeface.NORMAL);
                holder.chatText.setGravity(Gravity.START);

                if (TextUtils.isEmpty(message.mAvatarUrl)) {
                    GlideApp.with(mContext).clear(holder.othersProfileImg);
                    holder.othersProfileImg.setImageResource(R.drawable.avatar);
                } else {
                    GlideApp.with(mContext).load(message.mAvatarUrl).override(50, 50).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.othersProfileImg);
                }

                // A new listener is set on each bind so a click uses this row's message, not the
                // one the recycled row last showed.
                holder.othersProfileImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When offline an alert is shown instead of issuing the request.
                        if (CommonUtils.isOnline()) {

                            RetrofitSingleton.USER_REST.getUser(message.mUserId).enqueue(new IndicatorCallback<UserDto>(getContext()) {
                                @Override
                                public void onResponse(Call<UserDto> call, Response<UserDto> response) {

                                    // The base IndicatorCallback handling runs before this
                                    // method's own checks.
                                    super.onResponse(call, response);

                                    if (response.isSuccessful()) {

                                        // The response can arrive after the screen is closed;
                                        // nothing is opened if the Activity is finishing.
                                        if (!((Activity) mContext).isFinishing()) {

                                            // If the fetched user is the signed-in user, no
                                            // profile screen is opened.
                                            if (response.body().mId == DoubleDogApplication.getCurrentUser().mId) {
                                                return;
                                            }
                                            Intent intent = new Intent(mContext, OtherProfileActivity.class);
                                            intent.putExtra(AppConst.USER, response.body());
                                            // Passed as 0L so the extra is stored as a long.
                                            intent.putExtra(AppConst.GROUP_ID, 0L);
                                            mContext.startActivity(intent);
                                            ((Activity) mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                        }
                                    } else {
                                        // A non-success HTTP status and a network failure both end
                                        // in the same short toast.
                                        Toast.makeText(getContext(), "Failed to load user", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<UserDto> call, Throwable t) {
                                    super.onFailure(call, t);

                                    Toast.makeText(getContext(), "Failed to load user", Toast.LENGTH_SHORT).show();
                                }
                            });

                        } else {
                            CommonUtils.showAlert(mContext, mContext.getResources().getString(R.string.nointernet));
                        }
                    }
                });
            }
        } else {

            holder.chatMessage.setVisibility(View.GONE);
            holder.dareMessage.setVisibility(View.VISIBLE);

            // mFontColor and mBgColor are color resource ids, resolved through the row's
            // resources.
            holder.dareText.setTextColor(convertView.getResources().getColor(message.mFontColor));
            holder.dareMessage.setBackgroundColor(convertView.getResources().getColor(message.mBgColor));

            holder.dareText.setText(message.mMessage);

            if (message.mDocument != null) {
                holder.dareImg.setVisibility(View.VISIBLE);

                // The preview URL wins when present; the full document URL is only loaded for
                // image documents. Otherwise the image is cleared.
                if (message.mDocument.mPreviewUrl != null) {
                    ImageUtils.setImage(mContext, holder.dareImg, -1, message.mDocument.mPreviewUrl);
                } else if (message.mDocument.isImage()) {
                    ImageUtils.setImage(mContext, holder.dareImg, -1, message.mDocument.mUrl);
                } else {
                    ImageUtils.setImage(mContext, holder.dareImg, -1, null);
                }

                // The caption box is shown only for a non-empty description and hidden otherwise,
                // so a recycled row does not keep an old caption.
                if (!TextUtils.isEmpty(message.mDocument.mDescription)) {
                    holder.captionContainer.setVisibility(View.VISIBLE);
                    holder.caption.setText(message.mDocument.mDescription);
                } else {
                    holder.captionContainer.setVisibility(View.GONE);
                }

            } else {
                holder.dareImg.setVisibility(View.GONE);
                holder.captionContainer.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Holds the row's views; ButterKnife.bind fills the fields through the matching ViewBinding
     * class, so each field needs a view with its id in item_chat_dare_chat.
     */
    public class ViewHolder {
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @BindView(R.id.chat_msg)
        LinearLayout chatMessage;
        @BindView(R.id.others_profile_img)
        ImageView othersProfileImg;
        @BindView(R.id.my_profile_img)
        ImageView myProfileImg;
        @BindView(R.id.full_name)
        TextView fullName;
        @BindView(R.id.chat_text)
        TextView chatText;
        @BindView(R.id.dare_msg)
        LinearLayout dareMessage;
        @BindView(R.id.dare_text)
        TextView dareText;
        @BindView(R.id.dare_img)
        ImageView dareImg;
        @BindView(R.id.caption)
        TextView caption;
        @BindView(R.id.caption_container)
        RelativeLayout captionContainer;
    }
}
