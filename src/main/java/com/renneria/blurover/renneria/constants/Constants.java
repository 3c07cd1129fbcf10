/*
 * Shared integer codes and one string key, all compile-time constants. ServerRequests reads
 * REQUEST_TIMEOUT as milliseconds for its connection and socket timeouts. It also posts
 * SHOW_DIALOG, CLOSE_DIALOG and SERVICE_RESPONSE as Message.what values to a caller's Handler.
 */
package com.renneria.blurover.renneria.constants;

public class Constants {
    public static final int LOCATION_FINDING_TIME = 15;
    /**
     * Passed to HttpConnectionParams, which counts in milliseconds, so 20000 gives 20 seconds.
     */
    public static final int REQUEST_TIMEOUT = 20000;
    /**
     * SHOW_DIALOG, CLOSE_DIALOG and SERVICE_RESPONSE all reach the same Handler, which tells them
     * apart only by what, so these values must stay distinct.
     */
    public static final int SERVICE_RESPONSE = 1000;

    public static final int SHOW_DIALOG = 1001;
    public static final int CLOSE_DIALOG = 1002;
    public static final int ERROR_MSG = 1003;

    public static final int REFRESH = 1005;
    public static final int ADD_CLIENT = 1006;
    public static final int REQUEST_FLATS = 1007;
    public static final int ADD_TANKER = 1008;
    public static final int LOGOUT = 1009;
    /**
     * 1004 fills the gap between ERROR_MSG and REFRESH, so the 1000s group stays free of
     * duplicates despite the order here.
     */
    public static final int FROM_SAVED = 1004;

    public static final int ALL_ISSUES_API = 101;
    public static final int PUSH_LOGIN_DETAILS = 102;
    public static final int NEW_ISSUE_API = 103;
    public static final int MY_ISSUE_API = 104;
    public static final int	EDIT_MY_ISSUE_API = 105;
    public static final int	DELETE_MY_ISSUE_API = 106;
    public static final int PUSH_COMMENT_DETAILS = 107;

    public static final int	ALL_COMMENTS_LIST = 108;
    public static final int	SEARCH_LIST = 109;
    public static final int	SUPPORT_COUNT = 110;
    public static final int	VIEWS_COUNT = 111;
    public static final int	ISSUE_RESOLVED = 112;
    public static final int	DISLIKE_COUNT = 113;
    public static final int	ALL_CITIES_API = 114;
    public static final int	SAVING_HASH_KEY_API = 115;

    public static final int LOGIN_REQUEST = 3000;
    public static final int GENERAL_REQUEST = 3001;
    public static final int ACCEPT_BUZZ = 3002;
    public static final int CANCEL_BUZZ = 3003;
    public static final int FLATS_INFO = 3004;
    public static final int UPDATE_VISITOR = 3005;
    public static final int UPDATE_ALERTS = 3006;
    public static final int UPDATE_TANKERS = 3007;
    public static final int UPDATE_LOCATIONS = 3008;

    public static final int CITIES = 4000;

    /**
     * Plain string key; callers pass it by reference, so renaming the constant is safe but
     * changing the text changes the key.
     */
    public static final String FLATS_PREFERENCES = "flats";
}
