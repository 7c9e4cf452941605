/*
 * Gson-mapped entry in the purchasable-feature list, with a Google product id and a bones price as
 * a double. AppDataDto.getFeaturePurchase matches mFeature case-insensitively.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeaturePurchaseDto implements Serializable {

  @SerializedName("feature")
  public String mFeature;

  @SerializedName("googleProductId")
  public String mGoogleProductId;

  @SerializedName("bonesPrice")
  public double mBonesPrice;
}
