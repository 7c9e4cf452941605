/*
 * Gson-mapped media record with URLs, external ids, a description, a file suffix, a watermark flag
 * and an owner user id. isImage classifies the record by its suffix.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DocumentDto extends ItemDto implements Serializable {

  @SerializedName("name")
  public String mName;

  @SerializedName("url")
  public String mUrl;

  @SerializedName("externalId")
  public String mExternalId;

  /**
   * Starts as an empty string, not null, when an instance is constructed, so a record without a
   * preview still has a string here.
   */
  @SerializedName("previewUrl")
  public String mPreviewUrl = "";

  @SerializedName("previewExternalId")
  public String mPreviewExternalId;

  @SerializedName("description")
  public String mDescription;

  @SerializedName("suffix")
  public String mSuffix;

  @SerializedName("watermarked")
  public boolean mWatermarked;

  @SerializedName("userId")
  public long mUserId;

  /**
   * Exact, case-sensitive match on "jpg", so "JPG", "jpeg" and "png" all give false.
   */
  public boolean isImage() {
    return "jpg".equals(mSuffix);
  }
}
