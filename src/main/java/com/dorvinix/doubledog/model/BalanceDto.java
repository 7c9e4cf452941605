/*
 * Gson-mapped balance that holds USD and BONES amounts as doubles; both start at zero on
 * construction.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BalanceDto implements Serializable {

  @SerializedName("USD")
  public double mUsd = 0;

  @SerializedName("BONES")
  public double mBones = 0;
}
