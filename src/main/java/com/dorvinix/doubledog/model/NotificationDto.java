/*
 * Gson-mapped notification that pairs an action string with an actor and a target. Each is given
 * both as an id and as a nested record, next to the receiving user's id.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

public class NotificationDto extends ItemDto {

  @SerializedName("userId")
  public long mUserId;

  @SerializedName("actorId")
  public long mActorId;

  @SerializedName("targetId")
  public long mTargetId;

  @SerializedName("action")
  public String mAction;

  @SerializedName("target")
  public NotificationTargetDto mTarget;

  @SerializedName("actor")
  public UserDto mActor;

}
