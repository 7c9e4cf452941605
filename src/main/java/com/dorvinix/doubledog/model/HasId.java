/*
 * Abstract Serializable base that gives each subclass the JSON "id" as a long.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class HasId implements Serializable {

  @SerializedName("id") public long mId;

}
