/*
 * A comment on a show, filled by Gson from the JSON keys named in the annotations. The author
 * comes both as a bare id and as an embedded LiveUserDto.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShowCommentDto extends HasId implements Serializable {

    @SerializedName("userId")
    public long mUserId;

    @SerializedName("commentText")
    public String mCommentText;

    @SerializedName("deleted")
    public boolean mDeleted;

    @SerializedName("showId")
    public long mShowId;

    @SerializedName("user")
    public LiveUserDto mUser;
}
