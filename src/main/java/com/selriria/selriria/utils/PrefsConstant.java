/*
 * Holds only public string and int constants: a file name, a set of plain key names, a parallel
 * set whose values begin with ref_, two more names, and one integer default. No code here reads or
 * writes any of them.
 */
package com.selriria.selriria.utils;

public class PrefsConstant {

    public static final String SHARED_PREFS_FILE                      = "selected_pref";
    public static final String SHARED_PREFS_SEARCH_HISTORY            = "search_history";
    public static final String SHARED_PREFS_SEARCH_HOME_HISTORY       = "home_search_history";
    public static final String SHARED_PREFS_SEARCH_WORK_HISTORY       = "work_search_history";
    public static final String SHARED_PREFS_LOGIN_USER                = "cached_login";
    public static final String SHARED_PREFS_FIRST_OPEN_APP            = "first_open_app";
    public static final String SHARED_PREFS_GET_BACK_TO_CAR           = "first_get_back_to_car";
    public static final String SHARED_PREFS_PARKING_NAVIGATION_TICKET = "parking_navigation_ticket";

    /**
     * Each of these values is its plain counterpart above with a ref_ prefix, except the last,
     * which is ref_ticket_detail.
     */
    public static final String SHARED_PREFS_REF_SEARCH_HOME_HISTORY = "ref_home_search_history";
    public static final String SHARED_PREFS_REF_SEARCH_WORK_HISTORY = "ref_work_search_history";
    public static final String SHARED_PREFS_REF_LOGIN_USER = "ref_cached_login";
    public static final String SHARED_PREFS_REF_FIRST_OPEN_APP = "ref_first_open_app";
    public static final String SHARED_PREFS_REF_GET_BACK_TO_CAR = "ref_get_back_to_car";
    public static final String SHARED_PREFS_REF_NAVIGATION_TICKET = "ref_ticket_detail";

    public static final String SELECTED_TIME_SHARED_PREF              = "selected_time";
    public static final String FAVORITE_COUNTRY                       = "favorite_country";

    /**
     * An integer paired with SELECTED_TIME_SHARED_PREF; nothing here states its unit.
     */
    public static final int DEFAULT_SELECTED_TIME = 120;
    public PrefsConstant() {
    }
}
