/*
 * Flat entry for a dare chat timeline. It mixes chat text, an optional attached document, a date
 * and flags for system user, current user and pay event. Background and font colors are stored as
 * ints. It uses Gson names but is neither Serializable nor derived from HasId, so it carries
 * dareId and userId as its own fields.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

public class DareChatItem {

  @SerializedName("bgColor")
  public int mBgColor;

  @SerializedName("fontColor")
  public int mFontColor;

  @SerializedName("fullName")
  public String mFullName;

  @SerializedName("message")
  public String mMessage;

  @SerializedName("date")
  public long mDate;

  @SerializedName("document")
  public DocumentDto mDocument;

  @SerializedName("chat")
  public boolean mChat;

  @SerializedName("systemUser")
  public boolean mSystemUser;

  @SerializedName("currentUser")
  public boolean mCurrentUser;

  @SerializedName("payEvent")
  public boolean mPayEvent;

  @SerializedName("dareId")
  public long mDareId;

  @SerializedName("avatarUrl")
  public String mAvatarUrl;

  @SerializedName("userId")
  public long mUserId;
}
