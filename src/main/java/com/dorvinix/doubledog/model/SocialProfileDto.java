/*
 * One linked social account. UserDto compares mPlatform exactly against "FACEBOOK" and "TWITTER"
 * in hasFacebook and hasTwitter.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

public class SocialProfileDto extends ItemDto {

    @SerializedName("platform")
    public String mPlatform;

    @SerializedName("username")
    public String mUsername;

    @SerializedName("imageUrl")
    public String mImageUrl;

}
