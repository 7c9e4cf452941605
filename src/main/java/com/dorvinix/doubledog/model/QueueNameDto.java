/*
 * Serializable wrapper that reads the JSON "queueName" key into the field named name.
 */
package com.dorvinix.doubledog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QueueNameDto implements Serializable {

  @SerializedName("queueName")
  public String name;
}
