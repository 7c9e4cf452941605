/*
 * Gson-mapped comment on a share. It holds the author's id and nested user record, the comment
 * text and a deleted flag, plus ItemDto's id and dates.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

public class CommentDto extends ItemDto {

  @SerializedName("userId")
  public long mUserId;

  @SerializedName("shareId")
  public long mShareId;

  @SerializedName("user")
  public UserDto mUser;

  @SerializedName("commentText")
  public String mCommentText;

  @SerializedName("deleted")
  public boolean mDeleted;

}
