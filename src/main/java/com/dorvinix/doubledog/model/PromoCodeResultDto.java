/*
 * Gson-mapped promo code result with a numeric value, a currency string and a status string.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

public class PromoCodeResultDto {

  @SerializedName("value")
  public double mValue;

  @SerializedName("currency")
  public String mCurrency;

  @SerializedName("status")
  public String mStatus;
}
