/*
 * Gson-mapped category with a name, an icon URL and a list of dare strings. The list is null when
 * the key is absent.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CategoryDto implements Serializable {

  @SerializedName("name")
  public String mName;

  @SerializedName("iconUrl")
  public String mIconUrl;

  @SerializedName("dares")
  public List<String> mDares;

}
