package com.valrifen.uh_pf.classes;

/**
 * Just a quick class to store some constants needed in the app.
 */

public class Constants {
    /**
     * Bundle argument key under which the result fragments read the searched full name.
     */
    public static final String ARG_FULL_NAME = "full_name";
    public static final String ARG_SEARCH_NAME = "search_name";
    public static final String LOG_TAG = "marks_log_tag";
}
