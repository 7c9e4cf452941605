/*
 * The flags and values of a task, read from the "variables" object of TaskDto. They cover whether
 * the user performs, verifies, views or trials it, a comment for a contest and the linked document
 * id.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VariableDto implements Serializable {

    @SerializedName("perform")
    public boolean mPerform;

    @SerializedName("verify")
    public boolean mVerify;

    @SerializedName("trial")
    public boolean mTrial;

    @SerializedName("contestComment")
    public String mContestComment;

    @SerializedName("view")
    public boolean mView;

    @SerializedName("documentId")
    public long mDocumentId;

}
