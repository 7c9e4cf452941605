/*
 * Builds the rows of a dare list from DareDto values, as seen by the user whose id is given to the
 * constructor. getView first derives flags for that user (initiator, participant, whose turn, new,
 * ignored, canceled). It then uses them to pick the subtitle, the time or status text, the stake
 * text and color, a turn dot, one avatar or two, and a headline saying who did what. Participants
 * see the other player's avatar, observers see both players, and roulette dares show a fixed
 * image.
 */
package com.dorvinix.doubledog.activity.navigation.dare.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.customview.CircleView;
import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.utils.ImageUtils;

import java.util.List;

public class DaresAdapter extends ArrayAdapter<DareDto> {

    private Context mContext;
    /**
     * Compared against the initiator, partner and payee ids to decide which view of each dare to
     * show.
     */
    private long currentUserId;

    public DaresAdapter(@NonNull Context context, List<DareDto> objects, long userId) {
        super(context, 0, objects);
        mContext = context;
        currentUserId = userId;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        final DareDto dare = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_dare, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        boolean isRoulette = dare.isRoulette();
        long initiatorId = dare.mInitiatorId;
        // For roulette dares partnerId becomes 0, so the user counts as a participant only as
        // initiator, unless the user id itself is 0.
        long partnerId = (isRoulette) ? 0L : dare.mPartnerId;
        boolean isInitiator = initiatorId == currentUserId;
        boolean isActive = dare.isActive();
        // New means active but not yet accepted by the partner; ignored means no longer active and
        // never accepted.
        boolean isNew = isActive && !dare.mPartnerAccepted;
        boolean isIgnored = !isActive && !dare.mPartnerAccepted;
        boolean isParticipant = (isInitiator || partnerId == currentUserId);
        boolean isYourTurn = isParticipant && dare.isYourTurn(currentUserId);

        String name = dare.mName;
        // Only non-initiators get a status label, and the checks run in order: an active
        // unaccepted dare reads NEW DARE even if a cancel reason is set, and an inactive one with
        // a cancel reason reads DARE CANCELED rather than DARE IGNORED.
        if (!isInitiator) {
            if (isNew) {
                name = "NEW DARE";
            } else if (!TextUtils.isEmpty(dare.mCancelReason)) {
                name = "DARE CANCELED";
            } else if (isIgnored) {
                name = "DARE IGNORED";
            }
        }

        holder.description.setText(name);
        String profileUrl = null;
        String competitorUrl = null;

        // Observers get both players' avatars, a participant in a normal dare gets the other
        // player's, and a roulette participant gets none because the roulette image is used below.
        if (!isParticipant) {
            profileUrl = dare.mInitiator.mAvatarUrl;
            competitorUrl = dare.mPartner.mAvatarUrl;
        } else if (!isRoulette) {
            profileUrl = ((isInitiator) ? dare.mPartner : dare.mInitiator).mAvatarUrl;
        }


        boolean isCanceled = !TextUtils.isEmpty(dare.mCancelReason);
        boolean isElite = dare.isElite();
        long expiration = dare.mExpirationTime;
        boolean hasTime = expiration > 0;

        // Canceled is checked before inactive, so a canceled dare reads canceled rather than
        // completed.
        if (isCanceled) {
            holder.time.setText("canceled");
            holder.time.setTextColor(convertView.getResources().getColor(R.color.lightGray));
        } else if (!isActive) {
            holder.time.setText("completed");
            holder.time.setTextColor(convertView.getResources().getColor(R.color.lightGray));
        } else if (hasTime) {
            // expiration is read as seconds, and the int cast applies before dividing. Example:
            // 3725 gives min 62, hour 1, sec 3725 - 3720 = 5, then min 2, shown as 01:02:05.
            int min = (int) expiration / 60;
            int hour = min / 60;
            long sec = expiration - (min * 60);
            min = min - (hour * 60);
            holder.time.setText(String.format("%1$02d:%2$02d:%3$02d", hour, min, sec));
            holder.time.setTextColor(convertView.getResources().getColor(R.color.colorPrimary));
        } else {
            // An active dare without a positive expiration shows no time.
            holder.time.setText("");
        }

        // Finished, not canceled dares show mPayTotal, in green if the user was paid, primary
        // color for another participant and gray for observers. Canceled ones show mPayment in
        // gray. Active ones show mPayment doubled for double dares, so 10 becomes 20, in blue.
        int stake = (int) dare.mPayment;
        if (!isActive) {
            if (!isCanceled) {
                stake = (int) dare.mPayTotal;
                if (isParticipant) {
                    if (dare.mPayeeId == currentUserId) {
                        holder.amount.setTextColor(convertView.getResources().getColor(R.color.greenBackground));
                    } else {
                        holder.amount.setTextColor(convertView.getResources().getColor(R.color.colorPrimary));
                    }
                } else {
                    holder.amount.setTextColor(convertView.getResources().getColor(R.color.lightGray));
                }
            } else {
                holder.amount.setTextColor(convertView.getResources().getColor(R.color.lightGray));
            }
        } else {
            stake =  stake * (dare.isDouble() ? 2 : 1);
            holder.amount.setTextColor(convertView.getResources().getColor(R.color.doubleDogBlue));
        }

        // Elite dares get a dollar prefix, so a stake of 20 reads $20, otherwise just 20.
        holder.amount.setText(String.format("%1$s%2$d", isElite ? "$" : "", stake));
        // The dot shows only on active dares the user takes part in; it is teal when it is the
        // user's turn and gray otherwise.
        holder.indicator.setVisibility(isActive && isParticipant ? View.VISIBLE : View.GONE);
        holder.indicator.setColor(isParticipant && isYourTurn ? "#5ae0d7" : "#aaaaaa");

        // Each branch sets all three image visibilities because the row may be recycled from a
        // different case.
        if (isRoulette) {
            holder.profileImg.setImageDrawable(convertView.getResources().getDrawable(R.drawable.double_dog_small));
            holder.profileImg.setVisibility(View.VISIBLE);
            holder.firstProfileImg.setVisibility(View.GONE);
            holder.secondProfileImg.setVisibility(View.GONE);
        } else if (isParticipant) {
            if (!TextUtils.isEmpty(profileUrl)) {
                ImageUtils.setImage(getContext(), holder.profileImg, R.drawable.avatar, profileUrl);
            } else {
                holder.profileImg.setImageDrawable(convertView.getResources().getDrawable(R.drawable.avatar));
            }

            holder.profileImg.setVisibility(View.VISIBLE);
            holder.firstProfileImg.setVisibility(View.GONE);
            holder.secondProfileImg.setVisibility(View.GONE);

        } else {
            if (!TextUtils.isEmpty(profileUrl)) {
                ImageUtils.setImage(getContext(), holder.firstProfileImg, R.drawable.avatar, profileUrl);
            } else {
                holder.firstProfileImg.setImageDrawable(convertView.getResources().getDrawable(R.drawable.avatar));
            }

            if (!TextUtils.isEmpty(competitorUrl)) {
                ImageUtils.setImage(getContext(), holder.secondProfileImg, R.drawable.avatar, competitorUrl);
            } else {
                holder.secondProfileImg.setImageDrawable(convertView.getResources().getDrawable(R.drawable.avatar));
            }

            holder.profileImg.setVisibility(View.GONE);
            holder.firstProfileImg.setVisibility(View.VISIBLE);
            holder.secondProfileImg.setVisibility(View.VISIBLE);
        }

        if (isActive) {
            // A NullPointerException while building the active headline, such as from a missing
            // partner or initiator, is caught and printed, leaving the row's previous headline
            // text in place.
            try {
                if (isRoulette) {
                    holder.name.setText("Dare Roulette");
                } else {
                    String playerName = "";
                    if (!isParticipant) {
                        // Observers see the name of whoever the current task is assigned to, or
                        // the initiator's when there is none.
                        playerName = (dare.mCurrentTask != null && dare.mPartnerId == dare.mCurrentTask.mAssignedId) ? dare.mPartner.getFirstName() : dare.mInitiator.getFirstName();
                    } else {
                        playerName = (isInitiator) ? dare.mPartner.getFirstName() : dare.mInitiator.getFirstName();
                    }

                    String formKey = "";
                    if (dare.mCurrentTask != null) {
                        formKey = dare.mCurrentTask.mFormKey;
                    }

                    String action = "";
                    // The current task's form key picks the verb, with different wording when it
                    // is the user's turn; an unknown or missing key leaves just the player name.
                    // Example: at partnerView on the user's turn the headline is the first name
                    // followed by dared you.
                    if ("partnerView".equals(formKey)) {
                        action = (isYourTurn) ? " dared you" : " received dare";
                    } else if ("partnerTask".equals(formKey)) {
                        action = (isYourTurn) ? " dared you" : " accepted dare";
                    } else if ("initiatorVerify".equals(formKey) || "partnerVerify".equals(formKey)) {
                        action = (isYourTurn) ? " did the dare" : " viewing proof";
                    } else if ("initiatorTask".equals(formKey)) {
                        action = (isYourTurn) ? " double dared you" : " got double dared";
                    } else if ("partnerContest".equals(formKey) || "initiatorContest".equals(formKey)) {
                        action = (isYourTurn) ? " contested" : " viewing contest";
                    } else if ("publicVerify".equals(formKey)) {
                        action = " awaiting trial";
                    }

                    holder.name.setText(String.format("%1$s%2$s", playerName, action));
                }
            } catch (NullPointerException ignore) {
                ignore.printStackTrace();
            }
        } else {
            // Finished dares show both first names when canceled; otherwise they show the first
            // name of whoever was paid, the initiator if mPayeeId equals mInitiatorId and the
            // partner otherwise.
            if (isCanceled) {
                holder.name.setText(String.format("%1$s & %2$s", dare.mInitiator.getFirstName(), dare.mPartner.getFirstName()));
            } else {
                boolean initiatorWasPaid = dare.mPayeeId == dare.mInitiatorId;
                String winner = (initiatorWasPaid) ? dare.mInitiator.getFirstName() : dare.mPartner.getFirstName();
                holder.name.setText(String.format("%1$s%2$s", winner, " was paid"));
            }
        }

        // mBgColor is a color resource id, applied to the color_indicator view.
        holder.colorView.setBackgroundColor(convertView.getResources().getColor(dare.mBgColor));

        return convertView;
    }

    /**
     * Holds the row's views; each field needs a view with its id in item_chat_dare, bound by
     * ButterKnife.bind in the constructor.
     */
    public class ViewHolder {
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @BindView(R.id.color_indicator)
        View colorView;
        @BindView(R.id.group_name)
        TextView name;
        @BindView(R.id.group_description)
        TextView description;
        @BindView(R.id.group_time)
        TextView time;
        @BindView(R.id.indicator)
        CircleView indicator;
        @BindView(R.id.profile_img)
        ImageView profileImg;
        @BindView(R.id.first_profile_img)
        ImageView firstProfileImg;
        @BindView(R.id.second_profile_img)
        ImageView secondProfileImg;
        @BindView(R.id.amount)
        TextView amount;
    }
}
