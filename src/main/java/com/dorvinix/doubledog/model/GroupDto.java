package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GroupDto extends ItemDto {

  @SerializedName("name")
  public String mName;

  @SerializedName("memberships")
  public List<GroupMembershipDto> mMemberships;

  @SerializedName("messages")
  public List<ChatDto> mMessages;

  @SerializedName("activeContracts")
  public List<DareDto> mActiveContracts;

  @SerializedName("completedContracts")
  public List<DareDto> mCompletedContracts;

  @SerializedName("startDate")
  public long mStartDate;

  @SerializedName("roulette")
  public boolean mRoulette;

  @SerializedName("muted")
  public boolean mMuted;

  @SerializedName("joinable")
  public boolean mJoinable;

  @SerializedName("unread")
  public boolean mUnread;

  @SerializedName("trial")
  public boolean mTrial;

  /**
   * Builds a title from every member except mUserId. With more than two memberships it uses first
   * names; otherwise it uses full names. Names join as "A, B & C". No other members gives "Empty
   * Group". mMemberships and each other member's mUser must be non-null.
   */
  public String getNameFromGroupMembers(long mUserId) {
    List<String> second = new ArrayList<>();
    int mCountMembers = mMemberships.size();
    for (int i = 0; i < mCountMembers; i++) {
      GroupMembershipDto membershipDto = mMemberships.get(i);
      if (membershipDto.mUserId != mUserId) {
        // The count includes the excluded user, so a three-member group already switches to first
        // names.
        if (mCountMembers > 2) {
          second.add(membershipDto.mUser.getFirstName());
        } else {
          second.add(membershipDto.mUser.mFullName);
        }
      }
    }

    String second_str = "";
    int mSizeMembers = second.size();
    for (int i = 0; i < mSizeMembers; i++) {
      if (i > 0) {
        if (i == mSizeMembers - 1) {
          second_str += " & ";
        } else {
          second_str += ", ";
        }
      }
      second_str += second.get(i);
    }

    if ("".equals(second_str)) {
      second_str = "Empty Group";
    }
    return second_str;
  }
}
