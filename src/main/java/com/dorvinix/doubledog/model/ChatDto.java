/*
 * Gson-mapped chat message linked to a group, a contract and the sending user's id. The sender's
 * username, full name and avatar URL travel with the message, next to ItemDto's id and dates.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

public class ChatDto extends ItemDto {

  @SerializedName("groupId")
  public long mGroupId;

  @SerializedName("userId")
  public long mUserId;

  @SerializedName("contractId")
  public long mContractId;

  @SerializedName("message")
  public String mMessage;

  @SerializedName("username")
  public String mUsername;

  @SerializedName("fullName")
  public String mFullName;

  @SerializedName("avatarUrl")
  public String mAvatarUrl;

}
