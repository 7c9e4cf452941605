/*
 * Gson-mapped achievement record with a goal, the current progress, a completed flag, and display,
 * color and precedence data. It also gets an id and date strings from ItemDto. The code here does
 * not tie mCompleted to mProgress reaching mGoal.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AchievementDto extends ItemDto implements Serializable {

  @SerializedName("userId")
  public long mUserId;

  @SerializedName("type")
  public String mType;

  @SerializedName("name")
  public String mName;

  @SerializedName("display")
  public String mDisplay;

  @SerializedName("goal")
  public int mGoal;

  @SerializedName("progress")
  public int mProgress;

  @SerializedName("completed")
  public boolean mCompleted;

  @SerializedName("color")
  public String mColor;

  @SerializedName("precedence")
  public int mPrecedence;
}
