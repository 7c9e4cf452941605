/*
 * Gson-mapped token record that pairs a token string with a user id, plus the id inherited from
 * HasId.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccessToken extends HasId implements Serializable {

  @SerializedName("token")
  public String mToken;

  @SerializedName("userId")
  public long mUserId;
}
