/*
 * Checks mobile numbers, passwords and ID card numbers with regular expressions, plus a
 * weighted-sum check character for 18-character ID numbers.
 */
package com.fenrania.library.util;

public class ValidateUtil {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /** 11-digit mainland mobile number starting with 1. */
    public static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /** 6 to 18 letters and digits (LoginFragment toasts "密码长度为6-18位"). */
    public static boolean isAvailablePwd(String s) {
        return s != null && s.matches("[A-Za-z0-9]{6,18}");
    }

    /** 15-digit ID card, or 18 characters whose last one is the GB 11643 check code (0-9 or X). */
    public static boolean isIDCard(String s) {
        if (s == null) {
            return false;
        }
        // 15-digit numbers are accepted on format alone, with no checksum.
        if (s.matches("\\d{15}")) {
            return true;
        }
        // A lowercase x passes this test and is compared upper-cased below.
        if (!s.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 digits is multiplied by its weight, and sum % 11 picks the
            // expected last character from ID_CHECK_CODES; for example, remainder 2 expects 'X'.
            sum += (s.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(s.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }
}
