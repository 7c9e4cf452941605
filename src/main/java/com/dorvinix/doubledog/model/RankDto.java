/*
 * Gson-mapped ranking row for one user. It holds rank and total as longs and a flag that marks the
 * row as the current user's. It also holds long counts for likes, shares, copies, initiated items,
 * payee entries and reshares.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RankDto implements Serializable {

  @SerializedName("user")
  public UserDto mUser;

  @SerializedName("you")
  public boolean mYou;

  @SerializedName("rank")
  public long mRank;

  @SerializedName("total")
  public long mTotal;

  @SerializedName("likeCount")
  public long mLikeCount;

  @SerializedName("shareCount")
  public long mShareCount;

  @SerializedName("copyCount")
  public long mCopyCount;

  @SerializedName("initiatedCount")
  public long mInitiatedCount;

  @SerializedName("payeeCount")
  public long mPayeeCount;

  @SerializedName("reshareCount")
  public long mReshareCount;



}
