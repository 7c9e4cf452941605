/*
 * One trending shared document with its share and watcher counts and whether the current user has
 * it as a favourite.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

public class TrendingShareDto extends ItemDto {

    @SerializedName("shareCount")
    public int mShareCount;

    @SerializedName("documentId")
    public long mDocumentId;

    @SerializedName("name")
    public String mName;

    @SerializedName("userFavourited")
    public boolean mUserFavourited;

    @SerializedName("watcherCount")
    public int mWatcherCount;
}
