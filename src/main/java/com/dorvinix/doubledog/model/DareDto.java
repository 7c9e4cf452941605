/*
 * Gson-mapped dare contract with participants, current and completed tasks, documents, comments,
 * chat, share and payment data. The helper methods derive state from these fields. isRoulette and
 * isActive feed isYourTurn. getDocument picks a document by id or takes the latest one. isDouble
 * inspects the current task's form key. isShareable decides whether a given user may share the
 * dare. Several helpers treat the last element of mDocuments as the latest document.
 */
package com.dorvinix.doubledog.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DareDto extends ItemDto {

  @SerializedName("initiatorId")
  public long mInitiatorId;

  @SerializedName("partnerId")
  public long mPartnerId;

  @SerializedName("groupId")
  public long mGroupId;

  @SerializedName("instanceId")
  public String mInstanceId;

  @SerializedName("contractKey")
  public String mContractKey;

  @SerializedName("version")
  public long mVersion;

  @SerializedName("currentTask")
  public TaskDto mCurrentTask;

  @SerializedName("completedTasks")
  public List<TaskDto> mCompletedTasks;

  @SerializedName("name")
  public String mName;

  @SerializedName("documents")
  public List<DocumentDto> mDocuments;

  @SerializedName("comments")
  public List<CommentDto> mComments;

  @SerializedName("messages")
  public List<ChatDto> mMessages;

  @SerializedName("user")
  public UserDto mUser;

  @SerializedName("initiator")
  public UserDto mInitiator;

  @SerializedName("partner")
  public UserDto mPartner;

  @SerializedName("document")
  public DocumentDto mDocument;

  @SerializedName("share")
  public ShareDto mShare;

  @SerializedName("payment")
  public double mPayment;

  @SerializedName("expirationTime")
  public long mExpirationTime;

  @SerializedName("openEnded")
  public boolean mOpenEnded;

  @SerializedName("partnerAccepted")
  public boolean mPartnerAccepted;

  @SerializedName("cancelReason")
  public String mCancelReason;

  @SerializedName("nameId")
  public long mNameId;

  @SerializedName("documentId")
  public long mDocumentId;

  @SerializedName("payeeId")
  public long mPayeeId;

  @SerializedName("userLiked")
  public boolean mUserLiked;

  @SerializedName("likes")
  public int mLikes;

  @SerializedName("commentCount")
  public int mCommentCount;

  @SerializedName("contract")
  public DareDto mContract;

  /**
   * Gson reads the "endDateString" key into this field. isActive parses it with Long.parseLong, so
   * it must be null, empty or a decimal number.
   */
  @SerializedName("endDateString")
  public String mEndDate;

  @SerializedName("payTotal")
  public double mPayTotal;

  @SerializedName("currency")
  public String mCurrency;

  @SerializedName("approved")
  public boolean mApproved;

  @SerializedName("bgColor")
  public int mBgColor;

  @SerializedName("fontColor")
  public int mFontColor;

  /**
   * True when the dare is open-ended and has no nested partner record. A partner id set without a
   * nested partner object still counts as roulette.
   */
  public boolean isRoulette() {
    return mOpenEnded && mPartner == null;
  }

  /**
   * Active when there is no end date or the date parses to 0. For example, "0" gives true and
   * "1500" gives false. A non-numeric string throws NumberFormatException.
   */
  public boolean isActive() {
    return TextUtils.isEmpty(mEndDate) || Long.parseLong(mEndDate) == 0;
  }

  /**
   * A current task with a positive mAssignedId decides on its own by comparing that id to userId.
   * A current task whose mAssignedId is 0 or less falls through to false. With no current task,
   * any user other than the initiator may act on an active roulette dare.
   */
  public boolean isYourTurn(long userId) {
    if (mCurrentTask != null) {
      if (mCurrentTask.mAssignedId > 0) return mCurrentTask.mAssignedId == userId;
    } else if (isRoulette() && isActive() && mInitiatorId != userId) {
      return true;
    }
    return false;
  }

  /**
   * Searches mDocuments in order by mId. Returns null when the list is null or empty, or when no
   * id matches.
   */
  public DocumentDto getDocument(long documentId) {
    if (mDocuments != null && mDocuments.size() > 0) {
      for (DocumentDto doc : mDocuments) {
        if (doc.mId == documentId) {
          return doc;
        }
      }
    }
    return null;
  }

  /**
   * A set mDocument field wins. Otherwise the last list entry is returned, so documents [A, B]
   * give B. With neither, the result is null.
   */
  public DocumentDto getDocument() {
    if (mDocument != null) {
      return mDocument;
    }
    if (mDocuments != null && mDocuments.size() > 0) {
      return mDocuments.get(mDocuments.size() - 1);
    }
    return null;
  }

  /**
   * True for the form keys initiatorTask, partnerVerify and partnerContest. For publicVerify it is
   * true only when there are at least two documents and the last one has the initiator's user id.
   * No current task gives false.
   */
  public boolean isDouble() {
    if (mCurrentTask != null) {
      String formKey = mCurrentTask.mFormKey;
      return "initiatorTask".equals(formKey)
        || "partnerVerify".equals(formKey)
        || "partnerContest".equals(formKey)
        || ("publicVerify".equals(formKey)
          && mDocuments != null
          && mDocuments.size() > 1
          && mDocuments.get(mDocuments.size() - 1).mUserId == mInitiatorId);
    }
    return false;
  }

  /**
   * Decided only by the currency string: anything other than exactly "USD", including null or
   * "usd", gives false.
   */
  public boolean isElite() {
    return "USD".equals(mCurrency);
  }

  /**
   * An existing share returns true at once. Otherwise a cancelled dare, a dare the partner has not
   * accepted, or a dare whose payee is someone else returns false.
   */
  public boolean isShareable(long userId) {
    if (mShare != null) return true;
    if (!TextUtils.isEmpty(mCancelReason) || !mPartnerAccepted || mPayeeId != userId) return false;
    // The last document must belong to userId. For the partner, the payment must also differ from
    // a third of the total after int casts. For example, mPayTotal 9.0 with mPayment 3.0 gives 3
    // == 3 and returns false, while mPayment 4.0 returns true. The cast applies before the
    // division, so a total of 10.5 becomes 10 / 3 = 3.
    return mDocuments != null
        && !mDocuments.isEmpty()
        && mDocuments.get(mDocuments.size() - 1).mUserId == userId
        && ((mPartnerId != userId) || (int) mPayTotal / 3 != (int) mPayment);
  }
}
