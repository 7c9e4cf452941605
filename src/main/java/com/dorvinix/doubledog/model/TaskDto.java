/*
 * A task assigned to a user, mapped by Gson. Dates stay as raw strings, and the nested "variables"
 * object holds the task's flags.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TaskDto implements Serializable {

    @SerializedName("id")
    public String mId;

    @SerializedName("assignedId")
    public long mAssignedId;

    /**
     * Reads the "endDateString" key, not "endDate".
     */
    @SerializedName("endDateString")
    public String mEndDate;

    @SerializedName("createDate")
    public String mCreatedDate;

    @SerializedName("variables")
    public VariableDto mVariables;

    @SerializedName("formKey")
    public String mFormKey;

}
