/*
 * Gson-mapped contest with a title, prize, description, image URL and expiration time, keyed by a
 * nameId value. Unlike most models here, it has no inherited id.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContestDto implements Serializable {

  @SerializedName("nameId")
  public long mNameId;

  @SerializedName("prize")
  public String mPrize;

  @SerializedName("title")
  public String mTitle;

  @SerializedName("description")
  public String mDescription;

  @SerializedName("expirationTime")
  public long mExpirationTime;

  @SerializedName("imageUrl")
  public String mImageUrl;

}
