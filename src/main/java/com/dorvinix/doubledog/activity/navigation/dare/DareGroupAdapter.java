/*
 * Feeds a RecyclerView with one row per GroupDto: a name, a description, a price or date, an
 * optional countdown, a colored indicator and one or two avatars. onCreateViewHolder inflates a
 * row and forwards taps on it to whatever listener setClickListener has stored at that moment.
 * onBindViewHolder picks the row's content from the trial and roulette flags, from whether the
 * group has active or only completed contracts, and from how many there are. When a single active
 * dare lacks a usable countdown, loadGroup fetches the group and writes the new expiration into
 * that same DareDto. Binds read resources through mContext, which is captured in
 * onCreateViewHolder, so a row has to be created before any bind.
 */
package com.dorvinix.doubledog.activity.navigation.dare;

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

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.customview.CircleView;
import com.dorvinix.doubledog.interfaces.UserDareCallback;
import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.model.GroupDto;
import com.dorvinix.doubledog.model.GroupMembershipDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.doubledog.utils.DareUtils;
import com.dorvinix.doubledog.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DareGroupAdapter extends RecyclerView.Adapter<DareGroupAdapter.ViewHolder> {
    /**
     * Must not be null, because getItemCount() and onBindViewHolder() read it without a check.
     */
    private List<GroupDto> items;//backing data of adapter objects
    /**
     * Read once in the constructor. It decides whose dare a row shows, which member is skipped
     * when avatars are picked, and whose turn it is.
     */
    private long currentUserId = 0;
    /**
     * Sent as the last argument of every getGroup request made by loadGroup.
     */
    private int contractCount = 5;
    /**
     * Set once loadGroup has told the user the device is offline, so later binds don't repeat it.
     */
    private boolean offlineAlertShown = false;
    /**
     * Receives the user behind a single-avatar row when that avatar is tapped.
     */
    UserDareCallback callback;
    /**
     * Taken from the parent of the first row that is created. It stays null until then, and every
     * bind reads strings, colors and drawables through it.
     */
    Context mContext;
    /**
     * Read only when a tap happens, so it may be set or replaced after rows exist. While it is
     * null, row taps do nothing.
     */
    View.OnClickListener mClickListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.group_name)
        TextView name;
        @BindView(R.id.group_description)
        TextView description;
        @BindView(R.id.group_time)
        TextView time;
        @BindView(R.id.group_time1)
        TextView time1;
        @BindView(R.id.indicator)
        CircleView indicator;
        @BindView(R.id.profile_img) ImageView profileImg;
        @BindView(R.id.first_profile_img) ImageView firstProfileImg;
        @BindView(R.id.second_profile_img) ImageView secondProfileImg;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The current user's id is copied here, so a later change of user is not seen by this adapter.
     */
    public DareGroupAdapter(List<GroupDto> items, UserDareCallback userDareCallback) {
        super();
        this.items = items;
        currentUserId = DoubleDogApplication.getCurrentUser().mId;
        callback = userDareCallback;
    }

    /**
     * Only swaps the list reference. It does not notify the RecyclerView, so the caller has to
     * trigger a refresh.
     */
    public void setData(ArrayList<GroupDto> data) {
        this.items = data;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group_dare, parent, false);
        // Only the first parent's context is kept; later rows reuse it.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        final ViewHolder vh = new ViewHolder(v);
        // One listener per created view. It looks up mClickListener at tap time instead of
        // capturing it.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener == null) {
                    return;
                }
                mClickListener.onClick(v);
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final GroupDto groupDto = items.get(position);
        // Both time fields are cleared first, so a recycled row never shows the previous group's
        // date or countdown.
        holder.time.setText("");
        holder.time1.setText("");
        // Trial and roulette groups show the team name, the logo and a visible indicator. Their
        // dares and members are ignored.
        if (groupDto.mTrial || groupDto.mRoulette) {
            holder.time.setText("");
            holder.time1.setText("");
            holder.name.setText(mContext.getResources().getString(R.string.doubledog_team));
            holder.description.setText((groupDto.mTrial ? mContext.getResources().getString(R.string.trial) :
                                                              mContext.getResources().getString(R.string.dare_roulette)));
            holder.indicator.setVisibility(View.VISIBLE);
            holder.indicator.setColor("#5ae0d7");
            holder.profileImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.double_dog_small));
            holder.profileImg.setVisibility(View.VISIBLE);
            // A recycled row may still carry a member's profile link; the logo opens no one.
            holder.profileImg.setOnClickListener(null);
            holder.profileImg.setClickable(false);
            holder.firstProfileImg.setVisibility(View.GONE);
            holder.secondProfileImg.setVisibility(View.GONE);
        } else {
            // mUpdatedDate must be a numeric string. A non-numeric value makes Long.parseLong
            // throw a NumberFormatException during the bind.
            holder.time.setText(DareUtils.getDisplayDate(Long.parseLong(groupDto.mUpdatedDate)));
            boolean unread = groupDto.mUnread;

            boolean isLargeGroup = false;
            String groupDescription = "";
            String groupName = groupDto.mName;
            boolean rouletteExists = false;
            boolean hasActiveContracts = false;
            boolean contractExists = false;
            boolean yourTurnExists = false;
            String imgUrl = null;
            String secondImgUrl = null;
            UserDto followProfile = null;
            // More than two memberships switches the row to the two-avatar layout and suppresses
            // the profile link.
            if (groupDto.mMemberships.size() > 2) {
                isLargeGroup = true;
            }
            List<DareDto> dares;
            // Active contracts win. Completed contracts are shown only when there is no active
            // one, and hasActiveContracts records which list was chosen.
            dares = groupDto.mActiveContracts;
            if (dares.isEmpty()) {
                dares = groupDto.mCompletedContracts;
            } else {
                hasActiveContracts = true;
            }
            // Exactly one dare gives a detailed status. A null entry leaves every flag false and
            // the description empty.
            if (dares.size() == 1) {
                DareDto dareDto = dares.get(0);
                if (dareDto != null) {
                    rouletteExists = dareDto.isRoulette();
                    boolean yourDare = (dareDto.mInitiatorId == currentUserId);
                    contractExists = dareDto.isActive();
                    // An active dare counts as new when it is a roulette or the partner has not
                    // accepted it yet.
                    boolean newMessage = contractExists && (rouletteExists || !dareDto.mPartnerAccepted);
                    boolean cancelled = !contractExists && !TextUtils.isEmpty(dareDto.mCancelReason);
                    // Expiry is recognized by comparing the cancel reason, ignoring case, with the
                    // localized expired string. A reason in another language counts as a plain
                    // cancel.
                    boolean expired = cancelled && mContext.getResources().getString(R.string.expired).equalsIgnoreCase(dareDto.mCancelReason);
                    boolean ignored = !contractExists && !dareDto.mPartnerAccepted;
                    if (rouletteExists) {
                        groupName = mContext.getResources().getString(R.string.dare_roulette);
                    }
                    // The current user takes part when they are the initiator or the partner. The
                    // indicator uses this together with contractExists.
                    yourTurnExists = (yourDare || currentUserId == dareDto.mPartnerId);
                    groupDescription = dareDto.mName;
                    // Own dares keep the dare's name. Dares from others show one status, checked
                    // in this order: new, then expired or cancelled, then ignored.
                    if (!yourDare) {
                        if (newMessage) {
                            groupDescription = mContext.getResources().getString(R.string.new_dare);
                        } else if (cancelled) {
                            if (expired) {
                                groupDescription = mContext.getResources().getString(R.string.dare_expired);
                            } else {
                                groupDescription = mContext.getResources().getString(R.string.dare_cancelled);
                            }
                        } else if (ignored) {
                            groupDescription = mContext.getResources().getString(R.string.dare_ignored);
                        }
                    }
                    // Large groups show both the initiator's and the partner's avatars. A small
                    // non-roulette group shows, and links to, the other party of the dare.
                    if (isLargeGroup) {
                        imgUrl = dareDto.mInitiator.mAvatarUrl;
                        secondImgUrl = dareDto.mPartner.mAvatarUrl;
                    } else if (!rouletteExists) {
                        imgUrl = (yourDare ? dareDto.mPartner.mAvatarUrl : dareDto.mInitiator.mAvatarUrl);
                        followProfile = (yourDare ? dareDto.mPartner : dareDto.mInitiator);
                    }
                    // Only active non-roulette dares show a price. Completed or roulette ones get
                    // a gray date color and a hidden countdown.
                    if (hasActiveContracts && !rouletteExists) {
                        boolean elite = dareDto.isElite();
                        // The cast drops any fractional part of the payment before it is
                        // formatted.
                        int payment = (int)dareDto.mPayment;
                        if (elite) {
                            holder.time.setText(String.format(mContext.getResources().getString(R.string.format_usd), "$", payment));
                        } else {
                            holder.time.setText(String.format(mContext.getResources().getString(R.string.format_bones), payment,mContext.getResources().getString(R.string.bones).toUpperCase()));
                        }
                        // When it is not the user's turn and an expiration is set, the row shows
                        // the update date and refreshes the expiration in the background instead
                        // of showing a countdown.
                        if (!dareDto.isYourTurn(currentUserId)&&dareDto.mExpirationTime>0) {
                            holder.time.setText(DareUtils.getDisplayDate(Long.parseLong(groupDto.mUpdatedDate)));
                            holder.time.setTextColor(mContext.getResources().getColor(R.color.whitegray));
                            holder.time1.setText("");
                            holder.time1.setVisibility(View.INVISIBLE);

                            loadGroup(groupDto, dareDto);
                        } else {
                            if (dareDto.mExpirationTime > 0) {
                                long time = dareDto.mExpirationTime;
                                int minute = (int) time / 60;
                                int hour = minute / 60;
                                // The stored value is split into hours, minutes and seconds. For
                                // example, 3725 gives minute 62 and hour 1, which formats as 1, 2
                                // and 5.
                                holder.time1.setText(String.format(mContext.getResources().getString(R.string.format_time), hour, minute - hour * 60, time - minute * 60));
                                holder.time1.setVisibility(View.VISIBLE);
                                holder.time.setTextColor(mContext.getResources().getColor(R.color.white));
                                holder.time1.setTextColor(mContext.getResources().getColor(R.color.white));
                                // DareFragment's timer takes a second off each second, so binds
                                // only show it.

                            } else {
                                holder.time.setText(DareUtils.getDisplayDate(Long.parseLong(groupDto.mUpdatedDate)));
                                holder.time.setTextColor(mContext.getResources().getColor(R.color.whitegray));
                                holder.time1.setText("");
                                holder.time1.setVisibility(View.INVISIBLE);

                                // With no expiration yet, the date is shown and the group is
                                // fetched so that a later bind can show the countdown.
                                loadGroup(groupDto, dareDto);
                            }
                        }
                    }else {
                        holder.time.setTextColor(mContext.getResources().getColor(R.color.whitegray));
                        holder.time1.setVisibility(View.INVISIBLE);
                    }


                }
            } else {
                // For several dares, the description is either a count of active dares or the name
                // of the last completed one.
                if (dares.size() > 1) {

                    if (hasActiveContracts) {
                        groupDescription = String.format(mContext.getResources().getString(R.string.active_dare), dares.size());
                        for (DareDto dareDto : dares) {
                            contractExists = contractExists || dareDto.isActive();
                            // This is an assignment, not an OR, so rouletteExists ends up as the
                            // roulette flag of the last dare in the list.
                            rouletteExists = dareDto.isRoulette();
                            yourTurnExists = yourTurnExists || (dareDto.mInitiatorId == currentUserId || dareDto.mPartnerId == currentUserId);
                        }
                        if (rouletteExists) {
                            groupName = mContext.getResources().getString(R.string.dare_roulette);
                        }
                    } else {
                        // With only completed dares, the last dare in the list names the row.
                        groupDescription = dares.get(dares.size()-1).mName;
                    }
                } else {
                    // A group with no dares at all is labeled as new.
                    groupDescription = mContext.getResources().getString(R.string.new_group);
                }
                // avatars of the first two other members; a profile link only when there is just one
                for (GroupMembershipDto membership : groupDto.mMemberships) {
                    if (membership.mUserId == currentUserId)
                        continue;
                    if (imgUrl != null) {
                        secondImgUrl = membership.mUser.mAvatarUrl;
                        followProfile = null;
                        break;
                    }
                    imgUrl = membership.mUser.mAvatarUrl;
                    followProfile = membership.mUser;
                }
            }

            // When the group has no name and no roulette name replaced it, the name is built from
            // the members other than the current user.
            if (groupName == null) {
                groupName = groupDto.getNameFromGroupMembers(currentUserId);
            }
            holder.name.setText(groupName);
            holder.description.setText(groupDescription);

            // The indicator shows for unread groups, or when there is an active contract and the
            // current user takes part in a dare.
            holder.indicator.setVisibility(unread || (contractExists && yourTurnExists) ? View.VISIBLE : View.INVISIBLE);
            // Unread takes precedence over the turn check. Otherwise the color depends on whether
            // any dare in the chosen list is the user's turn.
            if (unread) {
                holder.indicator.setColor("#5ae0d7");
            } else if (contractExists && yourTurnExists) {
                boolean yourTurn = false;
                for (DareDto dare : dares) {
                    if (dare.isYourTurn(currentUserId)) {
                        yourTurn = true;
                        break;
                    }
                }
                if (yourTurn) {
                    holder.indicator.setColor("#5ae0d7");
                } else {
                    holder.indicator.setColor("#aaaaaa");
                }
            }
            // A roulette row shows the logo with no link, whatever avatars were collected above.
            if (rouletteExists) {
                holder.profileImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.double_dog_small));
                holder.profileImg.setVisibility(View.VISIBLE);
                holder.profileImg.setOnClickListener(null);
                holder.profileImg.setClickable(false);
                holder.firstProfileImg.setVisibility(View.GONE);
                holder.secondProfileImg.setVisibility(View.GONE);
            } else if (isLargeGroup) {
                // An empty or null URL uses the placeholder avatar directly instead of loading an
                // image.
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageUtils.setImage(mContext, holder.firstProfileImg, R.drawable.avatar, imgUrl);
                }else {
                    holder.firstProfileImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar));
                }
                if (!TextUtils.isEmpty(secondImgUrl)) {
                    ImageUtils.setImage(mContext, holder.secondProfileImg, R.drawable.avatar, secondImgUrl);
                }else {
                    holder.secondProfileImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar));
                }
                holder.profileImg.setVisibility(View.GONE);
                holder.firstProfileImg.setVisibility(View.VISIBLE);
                holder.secondProfileImg.setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageUtils.setImage(mContext, holder.profileImg, R.drawable.avatar, imgUrl);
                }else {
                    holder.profileImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar));
                }
                holder.profileImg.setVisibility(View.VISIBLE);
                holder.firstProfileImg.setVisibility(View.GONE);
                holder.secondProfileImg.setVisibility(View.GONE);
                // The listener is replaced on every bind, so a recycled row never opens a previous
                // user. A null user, for example when no other member was found, makes the tap do
                // nothing.
                final UserDto goToUser = followProfile;
                holder.profileImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (goToUser == null) {
                            return;
                        }
                        callback.gotoUser(goToUser);
                    }
                });
            }
        }
    }

    public void setClickListener(View.OnClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // The row count follows the current list, including any list given through setData.
        return items.size();
    }

    /**
     * Online: fetch the group and copy the first active contract's expiration into the given dare.
     * Failures and empty bodies leave it unchanged. Offline: shows an alert once, until a bind finds
     * the device online again.
     */
    private void loadGroup(final GroupDto group, final DareDto dare) {
        // Being online resets the flag, so going offline again later shows the alert once more.
        if (CommonUtils.isOnline()) {
            offlineAlertShown = false;
            // Asks for the group with 0 and contractCount as the other two arguments.
            Call<GroupDto> groupCall = RetrofitSingleton.GROUP_REST.getGroup(group.mId,0,contractCount);
            // The request runs asynchronously. Nothing here notifies the adapter, so the new
            // expiration appears only when the row is bound again.
            groupCall.enqueue(new Callback<GroupDto>() {
                @Override
                public void onResponse(Call<GroupDto> call, Response<GroupDto> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            GroupDto loadedGroup = response.body();
                            List<DareDto> activeContracts = loadedGroup.mActiveContracts;
                            if (activeContracts != null && activeContracts.size() != 0) {
                                DareDto firstActive = activeContracts.get(0);
                                // This writes into the DareDto held in the adapter's list, so the
                                // next bind of that row sees the copied value.
                                dare.mExpirationTime = firstActive.mExpirationTime;
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<GroupDto> call, Throwable t) {
                }
            });
        }else if (!offlineAlertShown) {
            // This stops every later offline bind from stacking alerts until a bind finds the
            // device online again.
            offlineAlertShown = true;
            CommonUtils.showAlert(mContext, mContext.getResources().getString(R.string.nointernet));
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever the list is reordered or edited.
        return position;
    }
}
