/*
 * Action strings for broadcasts; senders and receivers must use identical values.
 */
package com.braneza.android.util;

public class BroadcastAction {

    public static final String  CHANGE_MENU_MEMBER = "com.braneza.android.CHANGE_MENU_MEMBER";
    public static final String  LOGOUT = "com.braneza.android.LOGOUT";
}
