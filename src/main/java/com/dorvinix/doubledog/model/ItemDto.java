/*
 * Abstract base that adds the JSON update and create dates, kept as raw strings, to HasId's id.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

public abstract class ItemDto extends HasId {

  @SerializedName("updateDate")
  public String mUpdatedDate;

  @SerializedName("createDate")
  public String mCreatedDate;
}
