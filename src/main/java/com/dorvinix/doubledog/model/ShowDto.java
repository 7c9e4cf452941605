/*
 * A live show as sent by the server, mapped by Gson. It carries owner, counters, status, channel
 * and the list of its names. Fields are read by their JSON key, so renaming a Java field does not
 * change the mapping.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShowDto extends HasId {

    @SerializedName("ownerUserId")
    public long mOwnerUserId;

    @SerializedName("ownerUser")
    public LiveUserDto mOwnerUser;

    @SerializedName("watcherCount")
    public int mWatcherCount;

    @SerializedName("likeCount")
    public int mLikeCount;

    @SerializedName("commentCount")
    public int mCommentCount;

    @SerializedName("status")
    public String mStatus;

    /**
     * The field is spelled mChannelname but reads the "channelName" key, because the annotation
     * sets the mapping.
     */
    @SerializedName("channelName")
    public String mChannelname;

    @SerializedName("showNameList")
    public List<ShowNameDto> mShowNames;

}
