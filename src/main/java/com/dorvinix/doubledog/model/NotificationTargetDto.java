/*
 * Gson-mapped notification target that puts fields of several kinds of item into one shape: share,
 * document, comment, like and contract data. Which fields are filled depends on the JSON received.
 * Absent ones keep Java defaults: null for objects, strings and lists, and zero or false for
 * primitives. The same item can therefore appear both as a bare id, such as mShareId, and as a
 * nested record, such as mShare, and either one may be the only one set.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationTargetDto extends ItemDto {

  @SerializedName("userId")
  public long mUserId;

  @SerializedName("shareId")
  public long mShareId;

  @SerializedName("documentId")
  public long mDocumentId;

  @SerializedName("document")
  public DocumentDto mDocument;

  @SerializedName("share")
  public ShareDto mShare;

  @SerializedName("user")
  public UserDto mUser;

  @SerializedName("externalId")
  public String mExternalId;

  @SerializedName("platform")
  public String mPlatform;

  @SerializedName("deleted")
  public boolean mDeleted;

  @SerializedName("hidden")
  public boolean mHidden;

  @SerializedName("restricted")
  public boolean mRestricted;

  @SerializedName("likes")
  public int mLikes;

  @SerializedName("userLiked")
  public boolean mUserLiked;

  @SerializedName("usersLiked")
  public List<UserDto> mUsersLiked;

  @SerializedName("commentCount")
  public int mCommentCount;

  @SerializedName("commentText")
  public String mCommentText;

  @SerializedName("status")
  public String mStatus;

  /**
   * Nested lists are null when their key is absent, so check them before iterating.
   */
  @SerializedName("comments")
  public List<CommentDto> mComments;

  @SerializedName("contractId")
  public long mContractId;

  @SerializedName("contract")
  public DareDto mContract;
}
