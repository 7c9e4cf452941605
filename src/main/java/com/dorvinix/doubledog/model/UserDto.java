/*
 * A user account mapped by Gson, plus helpers that derive display values from the raw fields.
 * Funds come from two BalanceDto objects, balances and escrows, in either "usd" or "bones". Level,
 * badge and badge color come from scanning the achievements list. Feature checks scan the features
 * list. The helpers treat a missing list or object as empty or zero instead of throwing.
 */
package com.dorvinix.doubledog.model;

import android.text.TextUtils;

import com.dorvinix.doubledog.utils.AppConst;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserDto extends ItemDto {

    @SerializedName("username")
    public String mUsername;

    @SerializedName("avatarUrl")
    public String mAvatarUrl;

    @SerializedName("pending")
    public boolean mPending;

    @SerializedName("points")
    public long mPoints;

    @SerializedName("email")
    public String mEmail;

    @SerializedName("phone")
    public String mPhone;

    @SerializedName("fullName")
    public String mFullName;

    @SerializedName("status")
    public String mStatus;

    @SerializedName("notificationId")
    public long mNotificationId;

    @SerializedName("balances")
    public BalanceDto mBalances;

    @SerializedName("escrows")
    public BalanceDto mEscrows;

    @SerializedName("completedContract")
    public boolean mCompletedContract;

    @SerializedName("importantGroupCount")
    public int mImportantGroupCount;

    @SerializedName("nsfw")
    public boolean mNsfw;

    @SerializedName("safeMode")
    public boolean mSafeMode;

    @SerializedName("birthYear")
    public int mBirthYear;

    @SerializedName("createdContract")
    public boolean mCreatedContract;

    @SerializedName("followerCount")
    public int mFollowerCount;

    @SerializedName("pendingFollowerCount")
    public int mPendingFollowerCount;

    @SerializedName("followingCount")
    public int mFollowingCount;

    @SerializedName("apps")
    public List<AppDto> mApps;

    @SerializedName("achievements")
    public List<AchievementDto> mAchievements;

    @SerializedName("features")
    public List<FeatureDto> mFeatures;

    @SerializedName("profiles")
    public List<SocialProfileDto> mProfiles;

    @SerializedName("relationshipStatus")
    public String mRelationshipStatus;

    @SerializedName("contractCount")
    public int mContractCount;

    @SerializedName("appData")
    public AppDataDto mAppData;

    @SerializedName("likeCount")
    public int mLikeCount;

    @SerializedName("rank")
    public int mRank;

    @SerializedName("userFeatureCounts")
    public FeatureCountDTO mUserFeatureCounts;

    /**
     * Creates and stores an empty list the first time, so items a caller adds are kept on this
     * object. hasFacebook and hasTwitter read mProfiles directly and do not create it.
     */
    public List<SocialProfileDto> getProfiles() {
        if (mProfiles == null) {
            mProfiles = new ArrayList<>();
        }
        return mProfiles;
    }

    /**
     * A negative id or a missing full name yields "user". Otherwise the text before the first
     * space is returned: "Ann Lee" gives "Ann", and a name without spaces comes back whole.
     */
    public String getFirstName() {
        if (mId < 0 || mFullName == null) return "user";
        // An empty name gives "", and so does a name with a leading space: " Ann" splits to ["",
        // "Ann"].
        String[] parsedName = mFullName.split(" ");
        String firstName = parsedName[0];
        return firstName;
    }

    /**
     * Both amounts are cut to int before subtracting. A balance of 12.9 with 5.7 in escrow gives
     * 12 - 5 = 7. The result goes negative when escrow is larger than the balance.
     */
    public int getAvailableFunds(boolean isUsd) {
        return (int)getBalance(isUsd) - getActiveFunds(isUsd);
    }

    /**
     * Missing escrows count as 0. Otherwise the chosen currency is cut toward zero to an int.
     */
    public int getActiveFunds(boolean isUsd) {
        if (mEscrows == null) {
            return 0;
        }
        if (isUsd) {
            return (int)mEscrows.mUsd;
        }
        else {
            return (int)mEscrows.mBones;
        }
    }

    /**
     * Returns 0 when no balances were sent, so getAvailableFunds never fails on a missing object.
     */
    public double getBalance(boolean isUsd) {
        if (mBalances != null) {
            if(isUsd) {
                return(mBalances.mUsd);
            }
            else {
                return(mBalances.mBones);
            }
        }
        return(0);
    }

    /**
     * Creates the BalanceDto when it is missing, so the first call works on a user with no
     * balances. Only the chosen currency changes.
     */
    public void setBalance(boolean isUsd, Double amount) {
        if (mBalances == null) {
            mBalances = new BalanceDto();
        }
        if (isUsd) {
            mBalances.mUsd = amount;
        }
        else {
            mBalances.mBones = amount;
        }
    }

    /**
     * Any non-empty status except "UNKNOWN" counts as following.
     */
    public boolean isFollowing() {
        return !TextUtils.isEmpty(mRelationshipStatus) && !"UNKNOWN".equals(mRelationshipStatus);
    }

    /**
     * The match is exact and case-sensitive, so "facebook" would not count.
     */
    public boolean hasFacebook() {
        if (mProfiles != null) {
            for (SocialProfileDto p : mProfiles) {
                if ("FACEBOOK".equals(p.mPlatform)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasTwitter() {
        if (mProfiles != null && mProfiles.size() > 0) {
            for (SocialProfileDto p : mProfiles) {
                if (!TextUtils.isEmpty(p.mPlatform) && "TWITTER".equals(p.mPlatform)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares against getLevel, which falls back to "PUPPY".
     */
    public boolean isTopDog() {
        return getLevel().equals("TOP_DOG");
    }

    public boolean isPuppy() {
        return getLevel().equals("PUPPY");
    }

    /**
     * Uses the last completed LEVEL achievement with positive precedence in list order. If there
     * is none, the result is "PUPPY".
     */
    public String getLevel() {
        AchievementDto lvl = getLevelAchievement(true);
        if (lvl != null) {
            return lvl.mName;
        }
        return "PUPPY";
    }

    /**
     * Takes entries whether completed or not, so progress and goal can come from a different entry
     * than getLevel. With [A completed, B open], getLevel gives A's name and this gives B's
     * progress.
     */
    public int getLevelProgress() {
        AchievementDto lvl = getLevelAchievement(false);
        if (lvl != null) {
            return lvl.mProgress;
        }
        return 0;
    }

    public int getLevelGoal() {
        AchievementDto lvl = getLevelAchievement(false);
        if (lvl != null) {
            return lvl.mGoal;
        }
        return 0;
    }

    /**
     * Looks at completed achievements of any type, not only LEVEL. The last one with positive
     * precedence wins, and the fallback is "Puppy" with a capital P.
     */
    public String getBadge() {
        String rank = "Puppy";
        if (mAchievements != null) {
            for (AchievementDto ach : mAchievements) {
                int precedence = ach.mPrecedence;
                if (ach.mCompleted && precedence > 0) {
                    rank = ach.mDisplay;
                }
            }
        }
        return rank;
    }

    /**
     * Runs the same scan as getBadge, so the color comes from the same entry as the badge text.
     * The fallback color goes with the "Puppy" badge.
     */
    public String getBadgeColor() {
        String color = "#FF6666";
        if (mAchievements != null) {
            for (AchievementDto ach : mAchievements) {
                int precedence = ach.mPrecedence;
                if (ach.mCompleted && precedence > 0) {
                    color = ach.mColor;
                }
            }
        }
        return color;
    }

    public boolean hasVipPass() {
        return hasFeature(AppConst.FEATURE_VIP_PASS);
    }

    public boolean canCreateCustomDares() {
        return hasFeature(AppConst.FEATURE_CUSTOM);
    }

    public boolean hasHighQualityVideo() {
        return hasFeature("HIGH_QUALITY_VIDEO");
    }

    /**
     * Later matches overwrite earlier ones, so list order picks the result, not the size of the
     * precedence. Entries with precedence 0 or below are skipped.
     */
    private AchievementDto getLevelAchievement(boolean completedOnly) {
        AchievementDto bestFit = null;
        if (mAchievements != null) {
            for (AchievementDto ach : mAchievements) {
                int precedence = ach.mPrecedence;
                if ("LEVEL".equals(ach.mType) && (!completedOnly || ach.mCompleted) && precedence > 0) {
                    bestFit = ach;
                }
            }
        }
        return bestFit;
    }

    /**
     * An exact, case-sensitive match on the feature name. A null or empty features list gives
     * false.
     */
    private boolean hasFeature(String featureName) {
        if (mFeatures != null) {
            for (FeatureDto feature : mFeatures) {
                if (featureName.equals(feature.mName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
