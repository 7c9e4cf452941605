/*
 * Gson-mapped authentication response that bundles a status enum, an access token and a user
 * record. It does not implement Serializable.
 */
package com.dorvinix.doubledog.model;

import com.dorvinix.doubledog.enums.UserResponseStatus;
import com.google.gson.annotations.SerializedName;

public class AuthenticationDto {

  @SerializedName("status")
  public UserResponseStatus mStatus;

  @SerializedName("accessToken")
  public AccessToken mAccessToken;

  @SerializedName("user")
  public UserDto mUser;
}
