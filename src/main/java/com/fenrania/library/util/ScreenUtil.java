/*
 * Finds the platform's status bar height by its resource name at runtime; getIdentifier returns 0
 * for an unknown name, which is the case guarded below.
 */
package com.fenrania.library.util;

import android.content.Context;

public class ScreenUtil {

    /** Status bar height in px from the system dimen status_bar_height, 0 if there is none. */
    public static int getStatusHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
