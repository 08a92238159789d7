package com.selletia.nabzebazaar.data;

/**
 * Screen ids passed in the "EFN" extra. Callers put the id minus one: BrowseActivity looks the
 * screen up in values(), MainActivity in getFragmentTypes().
 */
public final class AppConstants {

    // Screens of BrowseActivity (values()[id - 1] == id)
    public static final int NEWS = 1;
    public static final int ABOUT = 2;
    public static final int FEEDBACK = 3;
    public static final int SETTINGS = 4;
    public static final int PRODUCT_LIST = 5;
    public static final int INSTANCE_LIST = 6;
    public static final int HISTORY_CHART = 7;
    public static final int COMMENT_REPLY = 8;
    public static final int WEB_VIEW = 9;

    public static final int FRAGMENT_URL = WEB_VIEW;
    public static final int HISTORY_PAGE = INSTANCE_LIST;
    public static final int FRAGMENT_HISTORY = INSTANCE_LIST;
    public static final int CHART_PAGE = HISTORY_CHART;
    public static final int FRAGMENT_CHART = HISTORY_CHART;
    public static final int FRAGMENT_COMMENT_REPLIES = COMMENT_REPLY;

    // Screen types of MainActivity, found at getFragmentTypes()[id - 1]
    public static final int PRODUCTS = 10;
    public static final int FAVORITES = 11;

    public static final int FRAGMENT_ABOUTUS = 2;
    public static final int FRAGMENT_FEEDBACK = 3;
    public static final int FRAGMENT_OPTIONS = 4;
    public static final int FRAGMENT_BUNDLE = 5;
    public static final int FRAGMENT_SINGLE = 5;
    public static final int fragmentCount = 5;

    private AppConstants() {
    }

    public static int[] values() {
        return new int[]{NEWS, ABOUT, FEEDBACK, SETTINGS, PRODUCT_LIST, INSTANCE_LIST, HISTORY_CHART, COMMENT_REPLY, WEB_VIEW};
    }

    public static int[] getFragmentTypes() {
        return new int[]{NEWS, ABOUT, FAVORITES, SETTINGS, PRODUCTS};
    }
}
