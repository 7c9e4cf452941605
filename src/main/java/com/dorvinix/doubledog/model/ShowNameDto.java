/*
 * One named entry of a show, read from the "showNameList" array, with its tip total, price and VIP
 * flag. mShowId is a String here, unlike the long showId in ShowCommentDto.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

public class ShowNameDto extends HasId {

    @SerializedName("showId")
    public String mShowId;

    @SerializedName("name")
    public String mName;

    @SerializedName("totalTip")
    public int mTotalTip;

    @SerializedName("status")
    public String mStatus;

    @SerializedName("vip")
    public boolean mVip;

    @SerializedName("amount")
    public int mAmount;

    @SerializedName("currency")
    public String mCurrency;

}
