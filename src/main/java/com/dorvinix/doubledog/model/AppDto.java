/*
 * Gson-mapped record that holds a name next to the id inherited from HasId.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

public class AppDto extends HasId {

  @SerializedName("name")
  public String mName;
}
