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
   * Builds a title from every member except userId. With more than two memberships it uses first
   * names; otherwise it uses full names. Names join as "A, B & C". No other members gives "Empty
   * Group". mMemberships and each other member's mUser must be non-null.
   */
  public String getNameFromGroupMembers(long userId) {
    List<String> names = new ArrayList<>();
    int memberCount = mMemberships.size();
    for (int i = 0; i < memberCount; i++) {
      GroupMembershipDto membershipDto = mMemberships.get(i);
      if (membershipDto.mUserId != userId) {
        // The count includes the excluded user, so a three-member group already switches to first
        // names.
        if (memberCount > 2) {
          names.add(membershipDto.mUser.getFirstName());
        } else {
          names.add(membershipDto.mUser.mFullName);
        }
      }
    }

    String title = "";
    int nameCount = names.size();
    for (int i = 0; i < nameCount; i++) {
      if (i > 0) {
        if (i == nameCount - 1) {
          title += " & ";
        } else {
          title += ", ";
        }
      }
      title += names.get(i);
    }

    if ("".equals(title)) {
      title = "Empty Group";
    }
    return title;
  }
}
