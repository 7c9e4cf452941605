/*
 * Holds the backend hosts and the relative paths that the Retrofit interfaces name in their method
 * annotations. The host fields are mutable and start empty. init() must run before
 * RetrofitSingleton is first loaded, because that class reads BASE_URL once when its builder is
 * created. Path constants carry {name} placeholders that Retrofit fills from @Path arguments of
 * the same name. They must stay static final literals, because annotation values have to be
 * compile-time constants.
 */
package com.dorvinix.doubledog.restapi;

public class RestUrl {
    /**
     * A compile-time constant, so its value is inlined into callers; changing it takes effect only
     * after those callers are recompiled.
     */
    public static final boolean IS_DEV = false;
    public static final String CONTRACT_ID = "doubledog:1:e291244f-a195-11e5-ab2e-02615de95c6b";
    /**
     * Fixed absolute addresses that neither init() nor the doubledog.backend property changes.
     */
    public static final String SAFEMODE_LOGIN_URL = "https://backend.example/user/login";
    public static final String SAFEMODE_GUIDE = "http://www.site.example/blog/safe-mode";


    /**
     * Both are empty until init() runs, and init() always leaves BASE_SECOND_URL equal to
     * BASE_URL, whether or not the property is set.
     */
    public static String BASE_URL = "", BASE_SECOND_URL = "";

    /**
     * A streaming prefix. When the property is set, init() rebuilds it from the same host and port
     * as BASE_URL, with the scheme changed to rtmp.
     */
    public static String rtmpUrlPre = "";

    /**
     * Plain WebSocket Pusher endpoint for the realtime connections. Null unless the backend
     * setting is given, in which case PusherOptions are pointed here instead of the Pusher cluster.
     */
    public static String PUSHER_HOST = null;
    /**
     * Stays 0 while PUSHER_HOST is null; init() sets the two together, and only when the property
     * is present.
     */
    public static int PUSHER_PORT = 0;

    /**
     * Assigns the mutable fields; calling it again only reassigns the same values. The system
     * property "doubledog.backend" (e.g. "http://127.0.0.1:8080"), when set, replaces the hosts
     * with that address.
     */
    public static void init() {
        // The defaults are assigned first so that the property, when present, overrides them.
        // Without the property, PUSHER_HOST and PUSHER_PORT keep whatever values they already
        // held.
        BASE_URL = "https://backend.example";
        BASE_SECOND_URL = "https://backend.example";
        rtmpUrlPre = "rtmp://203.0.113.10:1935/live/";

        String backend = System.getProperty("doubledog.backend");
        // A blank or whitespace-only value counts as unset. A malformed value makes URI.create
        // throw IllegalArgumentException out of init().
        if (backend != null && !backend.trim().isEmpty()) {
            java.net.URI uri = java.net.URI.create(backend.trim());
            int port = uri.getPort() != -1 ? uri.getPort() : ("https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80);
            BASE_URL = uri.getScheme() + "://" + uri.getHost() + ":" + port;
            BASE_SECOND_URL = BASE_URL;
            rtmpUrlPre = "rtmp://" + uri.getHost() + ":" + port + "/live/";
            // The backend serves its Pusher-protocol WebSocket on the next port.
            PUSHER_HOST = uri.getHost();
            PUSHER_PORT = port + 1;
        }
    }

    public static final String USER_ME = "/user/me";
    public static final String USER_THEM = "/user/them/{userId}";
    public static final String USER_SEARCH = "/user/search";
    public static final String NAMES = "/name/list/{userId}";
    public static final String UPDATE_USER = "/user/update";
    public static final String UPDATE_NSFW = "/user/update/nsfw";
    public static final String UPDATE_AGE = "/user/update/age";
    public static final String CHECK_USERNAME_EXIST = "/check-username-exist";
    public static final String DIGITS_LOGIN = "/digits/login";
    public static final String DIGITS_FIRBASE_LOGIN = "/firebase/login";
    public static final String LOGIN = "/login";
    public static final String RESET_PASSWORD = "/reset_password";
    public static final String SIGNUP = "/signup";
    public static final String UPDATE_DEVICE_TOKEN = "/user/device_token/{token}";
    public static final String UPLOAD_DOCUMENT = "/document/upload";
    public static final String PUSHER_GET_CHANNEL = "/user/subscribe-to-pusher";
    public static final String SIGNUP_UPLOAD_AVATAR = "/signup/avatar/upload";
    public static final String UPLOAD_AVATAR = "/user/avatar/upload";

    // DareRest
    public static final String INITIATE = "/contract/initiate";
    public static final String INITIATE_ACCEPTED = "/contract/initiate_accepted";
    public static final String CANCEL_DARE = "/contract/cancel/{contractId}"; //POST
    public static final String HIDE_DARE = "/contract/hide/{contractId}"; //POST
    public static final String COMPLETE_DARE = "/contract/complete/{contractId}";
    /**
     * Shares the /contract/complete/{contractId} prefix with COMPLETE_DARE; the extra {taskId}
     * segment is what separates the two routes.
     */
    public static final String COMPLETE_TASK = "/contract/complete/{contractId}/{taskId}"; //POST
    public static final String GET_DARE = "/contract/{contractId}";
    public static final String GET_ROULETTE_DARE = "/contract/open_ended_instance"; //GET
    public static final String GET_TRIAL_DARE = "/contract/public_instance"; //GET
    /**
     * Has two placeholders, filled by DareRest.startTimer from its userId and contractId
     * arguments.
     */
    public static final String START_TIMER = "/notification/nudge/{userId}/{contractId}"; //POST
    public static final String STOP_TIMER = "/notification/stop_nudge/{contractId}"; //POST
    public static final String SHARE_NAME = "/name/{action}/{nameId}";
    public static final String SHARE_BYNAME = "/name/by-name/{dare}";
    /**
     * The {action} segment is supplied by the caller, so this one constant serves whatever action
     * value is passed; UPDATE_RELATIONSHIP works the same way.
     */
    public static final String LIKE = "/social/{action}/{shareId}";

    public static final String DARE_NAME = "/name/{nameId}";
    public static final String DARE_NAME_STATUS = "/name/status"; //POST
    public static final String DARE_SEARCH = "/name/search"; //POST

    public static final String FAVORITE_DARE_SEARCH = "/name/search/favorite"; //POST
    public static final String FAVORITE_DARE = "/name/favorite/{name}"; //POST
    public static final String UNFAVORITE_DARE = "/name/unfavorite/{name}"; //POST

    public static final String ALL_DARES = "/contract/list";
    public static final String COMPLETED_DARES = "/contract/list/complete";
    /**
     * The placeholder is spelled userid in lowercase, unlike the userId used elsewhere, and
     * DareRest.getLikedDares uses the same lowercase spelling.
     */
    public static final String LIKED_DARES = "/social/likes/list/{userid}";
    public static final String TYPE_COUNTS = "/contract/type_counts";
    public static final String ALL_FRIENDS = "/contract/recent_partners";

    public static final String SHARE = "/social/share";
    public static final String UNSHARE = "/social/unshare/{shareId}";
    public static final String GET_SHARE = "/social/share/{shareId}";
    public static final String COMMENT = "/social/comment/{shareId}";
    public static final String LIKES = "/social/users_liked/{shareId}";
    public static final String SHARES = "/social/shares/list/{userId}";
    public static final String NAME_SHARES = "/social/name/shares/list/{nameId}";
    public static final String SHARES_LIST = "/social/shares/list";
    public static final String SEARCH_LIST = "/social/shares/curated-videos";
    public static final String TRENDING_SHARES = "/social/shares/trending-videos";
    public static final String TRENDING_NAMES = "/name/trending";
    public static final String MOST_LIKES = "/social/users/most_likes";
    public static final String TRENDING_USERS = "/user/trending";
    public static final String NEW_USERS = "/user/new_users";
    /**
     * Has no leading slash, so Retrofit resolves it relative to BASE_URL's path. With a host-only
     * base URL, as init() produces, the result is the same as "/contract/users/most_currency".
     */
    public static final String MOST_CURRENCY = "contract/users/most_currency";
    public static final String USER_RANK = "/user/rank";
    public static final String USER_RANK_ID = "/user/rank/{userId}";

    public static final String FOLLOWING = "/relationship/following/{userId}";
    public static final String FOLLOWERS = "/relationship/followers/{userId}";
    public static final String UPDATE_RELATIONSHIP = "/relationship/{action}/{userId}";
    public static final String LOAD_PARTNERS = "/relationship/potential_partners";
    public static final String BLOCK_USER = "/relationship/block/{userId}";
    public static final String BLOCKED = "/relationship/blocked";
    public static final String PENDING_FOLLOWERS = "/relationship/pending";

    public static final String CONTEST = "/doubledog/contest";
    public static final String DEPOSIT_STRIPE = "/transaction/payment_methods/stripe";
    public static final String DEPOSIT_GOOGLE = "/transaction/payment_methods/google";
    public static final String REDEEM = "/transaction/redeem/{code}";
    public static final String WITHDRAWAL = "/transaction/withdrawal";

    public static final String FEEDBACK = "/feedback"; //POST
    public static final String USER_DISABLE = "/user/disable";
    public static final String UPDATE_STATUS = "/user/update/status";
    public static final String COMMENT_SHOW = "/show/comment/{showId}";
    public static final String SHOW = "/show/{showId}";
    public static final String CANCEL_SHOW = "/show/cancel/{showId}";
    public static final String CANCEL_ALL_SHOW = "/show/cancel";
    public static final String CHECK_SHOW = "/show/check/{showId}";
    public static final String START_SHOW = "/show/start/{showId}";
    public static final String ADD_SHOWNAME = "/show/addName/{showId}";
    public static final String ACCEPT_SHOWNAME = "/show/acceptName/{showId}";
    public static final String LEAVE_SHOW = "/show/leave/{showId}";
    public static final String CLOSE_SHOW = "/show/close/{showId}";
    public static final String CLOSE_ALL_SHOW = "/show/close";
    public static final String COMPLETE_SHOWNAME = "/show/completeName/{showId}";
    public static final String REJECT_SHOWNAME = "/show/rejectName/{showId}";
    public static final String ACTIVATE_SHOWNAME = "/show/activateName/{showId}";
    public static final String INITIATE_SHOW = "/show/initiate";
    public static final String TIP_SHOW = "/show/tip/{showId}";
    public static final String LIKE_SHOW = "/show/like/{showId}";
    public static final String STREAMER_KEEP_ALIVE = "/show/keep-alive-streamer";
    public static final String GET_PRIVACY = "/privacy/DOUBLE_DOG";
    public static final String GET_RULES = "/doubledog/rules";
    public static final String GET_TERMS = "/terms/DOUBLE_DOG";
    public static final String LIVESOCKET = "/show-ws";
    public static final String LIST_SHOWS = "/show/list";
    public static final String ADD_FACEBOOK = "/social/facebook/add";
    public static final String ADD_TWITTER = "/social/twitter/add";
    public static final String GET_NOTIFICATION = "/notification/list";
    public static final String FEATURE_LIST = "/feature/list"; //POST
    public static final String FEATURE_COUNT = "/feature/count"; //POST
    /**
     * The shared {contractId} placeholder is filled from the id argument of the ShopRest use and
     * check methods.
     */
    public static final String FEATURE_USE_PEEK_POWER = "/feature/use/peek_power/{contractId}"; //POST
    public static final String FEATURE_USE_TIME_EXTENDER = "/feature/use/time_extender/{contractId}"; //POST
    public static final String FEATURE_CHECK_PEEK_POWER = "/feature/check/peek_power/{contractId}"; //POST
    /**
     * FEATURE_ITEM_PURCHASE below is this same template with method fixed to double_dog.
     */
    public static final String FEATURE_PURCHASE = "/feature/purchase/{method}";
    public static final String FEATURE_ITEM_PURCHASE = "/feature/purchase/double_dog";

    public static final String WEBSOCKET = "/websocket/listen";

    /**
     * Both placeholders are filled from the type and version arguments of AppRest.checkVersion.
     */
    public static final String CHECK_VERSION = "/doubledog/check_version/{type}/{version}"; //get
    public static final String CATEGORIES = "/doubledog/categories"; //get
    public static final String DARES = "/doubledog/dares"; //get
    public static final String GOOGLE_PRODUCTS = "/doubledog/products/google";
    public static final String STRIPE_PRODUCTS = "/doubledog/products/stripe";
    public static final String INITIAL_DARE = "/doubledog/initiate";
    public static final String SEND_INITIAL_DARES = "/doubledog/send_initial";
    public static final String REPORT = "/doubledog/report/{shareId}";

    public static final String JOIN_GROUP = "/group/join/{groupId}"; //POST
    public static final String LEAVE_GROUP = "/group/leave/{groupId}"; //POST
    public static final String MUTE_GROUP = "/group/mute/{groupId}"; //POST
    public static final String UNMUTE_GROUP = "/group/unmute/{groupId}"; //POST
    public static final String GROUP_SEARCH = "/group/search"; //POST
    public static final String GET_GROUP = "/group/{groupId}"; //GET
    /**
     * GET_CHAT and SEND_CHAT are the same path; GroupRest reads from it with GET and posts to it
     * with POST.
     */
    public static final String GET_CHAT = "/group/chat/{groupId}"; //GET
    public static final String GROUPS = "/group/list"; //GET
    /**
     * A literal "/complete" segment follows the placeholder, so the group id sits in the middle of
     * the path.
     */
    public static final String GROUP_CONTRACTS = "/group/contracts/{groupId}/complete"; //GET
    public static final String MARK_READ = "/group/mark_read/{groupId}"; //POST
    public static final String SEND_CHAT = "/group/chat/{groupId}"; //POST

}
