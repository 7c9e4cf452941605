/*
 * Gson-mapped short user record with an id, username, full name and avatar URL, but without
 * ItemDto dates.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

public class LiveUserDto extends HasId {

  @SerializedName("username")
  public String mUsername;

  @SerializedName("fullName")
  public String mFullName;

  @SerializedName("avatarUrl")
  public String mAvatarUrl;

}
