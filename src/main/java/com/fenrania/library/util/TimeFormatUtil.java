package com.fenrania.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeFormatUtil {

    /** Epoch millis of time read with pattern (local time zone); 0 if it does not parse. */
    public static long formatTimeToLong(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
