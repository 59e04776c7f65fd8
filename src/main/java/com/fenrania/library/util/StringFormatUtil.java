/*
 * Formats strings for display: masks characters with '*', and turns number strings into
 * fixed-scale or grouped forms by parsing them with BigDecimal after trimming.
 */
package com.fenrania.library.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Masking and number formats. Money strings have no grouping because formatMoney's result is also
 * the raw body of trade/fastPayRequest; only formatStringByThree groups thousands (for display).
 * The number formats throw NumberFormatException on text that is not a number.
 */
public class StringFormatUtil {

    /**
     * Masks s with '*': the tens digit of mode is how many leading characters stay, the units digit
     * how many trailing ones. 34: "138****0000" (phone), 10: "张**" (name), 4: "************1234"
     * (card). A string no longer than what stays is returned as it is.
     */
    public static String formatNum(String s, int mode) {
        // Example mode 4 gives head 0 and tail 4, so only the last four characters remain; mode 0
        // masks every character of a non-empty string.
        int head = mode / 10;
        int tail = mode % 10;
        // A null string also comes back as null instead of throwing.
        if (s == null || s.length() <= head + tail) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.substring(0, head));
        for (int i = head; i < s.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(s.substring(s.length() - tail)).toString();
    }

    /** Two decimals, rounded half up, no grouping: "1000" and "1000.0" give "1000.00". */
    public static String formatMoney(String s) {
        // HALF_UP makes "2.345" give "2.35" and "2.344" give "2.34"; a null argument throws
        // NullPointerException from trim.
        return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Whole yuan, decimals cut off, no grouping: "1000000.00" gives "1000000". */
    public static String formatMoneyWithoutDecimal(String s) {
        // DOWN truncates toward zero, so "-3.7" gives "-3".
        return new BigDecimal(s.trim()).setScale(0, RoundingMode.DOWN).toPlainString();
    }

    /** Integer part of a number string: "0.00" gives 0, "35.5" gives 35. */
    public static int formatStringToInt(String s) {
        // intValue drops the fraction toward zero, so "-35.5" gives -35.
        return new BigDecimal(s.trim()).intValue();
    }

    /** Whole number with thousands grouping: "1000000" gives "1,000,000". */
    public static String formatStringByThree(String s) {
        // toBigInteger drops the fraction, so "1234.9" gives "1,234"; Locale.US makes the
        // separator a comma whatever the device locale is.
        return String.format(Locale.US, "%,d", new BigDecimal(s.trim()).toBigInteger());
    }
}
