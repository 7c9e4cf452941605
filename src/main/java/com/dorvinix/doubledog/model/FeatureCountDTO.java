/*
 * Holds one value per named feature key, each kept as the raw String from the JSON. Callers must
 * parse these values to numbers and treat absent keys as null.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeatureCountDTO implements Serializable {

  @SerializedName("VIP_PASS")
  public String mVIP_PASS;

  @SerializedName("PEEK_POWER")
  public String mPEEK_POWER;

  @SerializedName("CUSTOM_CONTRACT_NAME")
  public String mCUSTOM_CONTRACT_NAME;

  @SerializedName("PREMIUM_TRIAL")
  public String mPREMIUM_TRIAL;

  @SerializedName("TIME_EXTENDER")
  public String mTIME_EXTENDER;
}
