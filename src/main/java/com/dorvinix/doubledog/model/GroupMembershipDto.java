/*
 * Gson-mapped membership that ties a user to a group with a mute flag. GroupDto reads mUserId and
 * mUser from it to build group titles.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

public class GroupMembershipDto extends ItemDto {

  @SerializedName("groupId")
  public long mGroupId;

  @SerializedName("userId")
  public long mUserId;

  @SerializedName("user")
  public UserDto mUser;

  @SerializedName("muted")
  public boolean mMuted;

}
