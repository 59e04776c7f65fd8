/*
 * Parses a date-time string with a pattern the caller gives into epoch milliseconds, so a result
 * of 0 cannot be told apart from the epoch itself.
 */
package com.fenrania.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeFormatUtil {

    /** Epoch millis of time read with pattern (local time zone); 0 if it is null or does not parse. */
    public static long formatTimeToLong(String time, String pattern) {
        if (time == null) {
            return 0;
        }
        try {
            // A new formatter on each call means no SimpleDateFormat instance is shared between
            // threads; an invalid pattern throws IllegalArgumentException, which is not caught.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
