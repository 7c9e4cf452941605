/*
 * Gson-mapped record that links a feature name to a user id, plus ItemDto fields.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

public class FeatureDto extends ItemDto {

  @SerializedName("userId")
  public long mUserId;

  @SerializedName("name")
  public String mName;
}
