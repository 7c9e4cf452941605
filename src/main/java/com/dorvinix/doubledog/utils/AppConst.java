package com.dorvinix.doubledog.utils;

import com.dorvinix.doubledog.R;

/**
 * Intent/Bundle keys and the fixed values the screens and the server share.
 */
public class AppConst {

    // Intent and Bundle keys. DARE, AMOUNT, TITLE and URL equal the literal keys used elsewhere.
    public static final String DARE = "dare";
    public static final String AMOUNT = "amount";
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String USER = "user";
    public static final String USER_ID = "user_id";
    public static final String GROUP = "group";
    public static final String GROUP_ID = "group_id";
    public static final String DARE_NAME_ID = "dare_name_id";
    public static final String RELATED_TO = "related_to";
    public static final String IS_LIVE = "is_live";
    public static final String IS_SUGGEST = "is_suggest";
    public static final String IS_ELITE = "is_elite";
    public static final String EDITABLE = "editable";
    public static final String FROM_FORGOT = "from_forgot";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String CATEGORY = "category";
    public static final String TYPE = "type";
    public static final String TYPE_ITEM = "type_item";

    public static final int REQUEST_PHONE_VERIFY = 1001;

    // EventDto.entityType values of realtime events.
    public static final String EVENT_CHAT = "CHAT";
    public static final String EVENT_DARE = "CONTRACT";

    // FeatureDto.name values, also sent as productId (same names as FeatureCountDTO's keys).
    public static final String FEATURE_CUSTOM = "CUSTOM_CONTRACT_NAME";
    public static final String FEATURE_VIP_PASS = "VIP_PASS";

    // ShowNameDto.status values.
    public static final String SHOW_ACTIVE = "ACTIVE";
    public static final String SHOW_ACCEPTED = "ACCEPTED";
    public static final String SHOW_COMPLETED = "COMPLETED";
    public static final String SHOW_REJECTED = "REJECTED";

    /**
     * Shop item images indexed by ShopItemsDto.itemImageID: 0 time extender, 1 peek power,
     * 2 premium trials, 3 VIP club, 4 custom dares, 5 a pack of bones.
     */
    public static final int[] SHOPITEMS = {
            R.drawable.time_extender_old,
            R.drawable.sight_power_old,
            R.drawable.premimum_trials_old,
            R.drawable.vip_club_small,
            R.drawable.blank_item,
            R.drawable.ic_bone
    };
    public static final int[] SMALLSHOPITEMS = {
            R.drawable.time_extender_old,
            R.drawable.sight_power_old,
            R.drawable.premimum_trials_old,
            R.drawable.vip_club_small,
            R.drawable.blank_item,
            R.drawable.ic_bone
    };

    // Leaderboard banners (Glide models).
    public static final int BANNER_STAR = R.drawable.star_selected;
    public static final int BANNER_BANKER = R.drawable.double_dog_logo_pink;
    public static final int BANNER_NEWBIE = R.drawable.rank_badge_puppy;

    // User list types (UsersListActivity).
    public static final String TYPE_FOLLOWING = "following";
    public static final String TYPE_FOLLOWER = "follower";
    public static final String TYPE_PENDING = "pending";
    public static final String TYPE_BLOCKED = "blocked";
    public static final String TYPE_LIKED = "liked";

    // Leaderboards. TYPE_BONES and TYPE_CASH are also the currency query values.
    public static final String TYPE_STAR = "star";
    public static final String TYPE_BANKKER = "banker";
    public static final String TYPE_NEWBIE = "newbie";
    public static final String TYPE_BONES = "BONES";
    public static final String TYPE_CASH = "USD";

    // Share lists.
    public static final String TYPE_HOT = "hot";
    public static final String TYPE_VIP = "vip";
    public static final String TYPE_NONE = "none";

    // Dare name search pages.
    public static final String TYPE_ALL = "all";
    public static final String TYPE_FAVORITE = "favorite";

    // Dare name page tabs.
    public static final String TYPE_MOST_POPULAR = "most_popular";
    public static final String TYPE_MOST_RECENT = "most_recent";

    // Shop grid kinds.
    public static final String TYPE_SHOP_ITEM = "shop_item";
    public static final String TYPE_SHOP_BONE = "shop_bone";
}
