/*
 * Gson-mapped share of a document on a platform. It carries nested document, user and contract
 * records next to their ids, plus status, hidden, restricted, VIP, like, comment, favourite and
 * follow data. DareDto holds one of these in mShare, and DareDto.isShareable returns true as soon
 * as it is non-null.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShareDto extends ItemDto {

  @SerializedName("userId")
  public long mUserId;

  @SerializedName("status")
  public String mStatus;

  @SerializedName("platform")
  public String mPlatform;

  @SerializedName("externalId")
  public String mExternalId;

  @SerializedName("document")
  public DocumentDto mDocument;

  @SerializedName("user")
  public UserDto mUser;

  @SerializedName("contractId")
  public long mContractId;

  @SerializedName("contract")
  public DareDto mContract;

  @SerializedName("documentId")
  public long mDocumentId;

  @SerializedName("hidden")
  public boolean mHidden;

  @SerializedName("likes")
  public int mLikes;

  @SerializedName("userLiked")
  public boolean mUserLiked;

  @SerializedName("commentCount")
  public int mCommentCount;

  @SerializedName("userFavourited")
  public boolean mUserFavourited;

  @SerializedName("nameFollowCount")
  public int mNameFollowCount;

  /**
   * Nested lists such as mUsersLiked and mComments stay null when their keys are absent, so check
   * them before iterating.
   */
  @SerializedName("usersLiked")
  public List<UserDto> mUsersLiked;

  @SerializedName("restricted")
  public boolean mRestricted;

  @SerializedName("comments")
  public List<CommentDto> mComments;

  @SerializedName("vip")
  public boolean mVip;
}
