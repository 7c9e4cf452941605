/*
 * Gson-mapped dare name entry with approval, VIP, shared, favorite and hidden flags. It holds a
 * user id with its nested user record, a parent id as read, and a long contract total, plus
 * ItemDto fields.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

public class DareNameDto extends ItemDto {

  @SerializedName("name")
  public String mName;

  @SerializedName("parentId")
  public long mParentId;

  @SerializedName("approved")
  public boolean mApproved;

  @SerializedName("vip")
  public boolean mVip;

  @SerializedName("shared")
  public boolean mShared;

  @SerializedName("userId")
  public long mUserId;

  @SerializedName("user")
  public UserDto mUser;

  @SerializedName("userFavorite")
  public boolean mUserFavorite;

  @SerializedName("hidden")
  public boolean mHidden;

  @SerializedName("contractTotal")
  public long mContractTotal;
}
