/*
 * Plain Serializable bundle with no Gson names. It groups a contract, an owner user, a document,
 * like and comment counts, ids, liked and shared flags, and comments.
 */
package com.dorvinix.doubledog.model;

import java.io.Serializable;
import java.util.List;

public class DareplayDto implements Serializable {
  public DareDto contractDto;
  public UserDto ownerUser;
  public DocumentDto document;
  public int likeCount, commentCount;
  public long mId, shareId;
  public boolean isLiked, isShared;
  public List<CommentDto> mComments;
}
