/*
 * Holds app-wide settings read from JSON by Gson field names: contract and video limits,
 * onboarding values, report and flag reasons, bot ids, fee and withdrawal numbers, and the list of
 * purchasable features. getFeaturePurchase is the lookup into that list, and the other fields are
 * read directly.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppDataDto implements Serializable {

  @SerializedName("initialContractCount")
  public int mInitialContractCount;

  @SerializedName("maximumVideoLength")
  public double mMaximumVideoLength;

  @SerializedName("onboardingBotId")
  public long mOnboardingBotId;

  @SerializedName("onboardingTaskValue")
  public long mOnboardingTaskValue;

  @SerializedName("reportReasons")
  public List<String> mReportReasons;

  @SerializedName("flagReasons")
  public List<String> mFlagReasons;

  @SerializedName("botIds")
  public List<Long> mBotIds;

  @SerializedName("feePercentage")
  public int mFeePercentage;

  @SerializedName("minimumWithdrawal")
  public int mMinimumWithdrawal;

  @SerializedName("allowShareRestriction")
  public boolean mAllowShareRestriction;

  @SerializedName("featurePurchases")
  public List<FeaturePurchaseDto> mFeaturePurchases;

  @SerializedName("googleProducts")
  public List<String> mGoogleProducts;

  @SerializedName("paymentMethod")
  public String mPaymentMethod;

  /**
   * Returns the first entry whose mFeature equals feature when case is ignored, so "vip_pass"
   * matches "VIP_PASS". Returns null when the list is absent or nothing matches. feature must be
   * non-null, because equalsIgnoreCase is called on it. An entry with a null mFeature just fails
   * to match.
   */
  public FeaturePurchaseDto getFeaturePurchase(String feature) {
    // Gson leaves the list null when the key is missing from the JSON, so it is checked before the
    // loop.
    if (mFeaturePurchases != null) {
      for (FeaturePurchaseDto featurePurchase : mFeaturePurchases) {
        if (feature.equalsIgnoreCase(featurePurchase.mFeature)) {
          return featurePurchase;
        }
      }
    }
    return null;
  }
}
