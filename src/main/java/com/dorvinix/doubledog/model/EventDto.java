/*
 * Gson-mapped event that names an event type, a group, an actor, a value, and an entity by type
 * and id. mEntity is declared as Object, so Gson fills it with generic maps, lists or primitives
 * rather than a model class.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventDto implements Serializable {

  @SerializedName("eventType")
  public String mEventType;

  @SerializedName("groupId")
  public long mGroupId;

  @SerializedName("entityType")
  public String mEntityType;

  @SerializedName("entityId")
  public long mEntityId;

  @SerializedName("entity")
  public Object mEntity;

  @SerializedName("actorId")
  public long mActorId;

  @SerializedName("value")
  public String mValue;
}
