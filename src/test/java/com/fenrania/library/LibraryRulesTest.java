/*
 * Pins the library utilities' rules for masking, money formatting, validation, date parsing and
 * the digit-string form of lock patterns.
 */
package com.fenrania.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrania.library.util.StringFormatUtil;
import com.fenrania.library.util.TimeFormatUtil;
import com.fenrania.library.util.ValidateUtil;
import com.fenrania.library.widget.LockPatternView;

import org.junit.Test;

import java.util.List;

public class LibraryRulesTest {

    @Test
    public void masksKeepTheDigitsTheModeNames() {
        // The expected strings fix each mode's output; the three-character case shows that mode 34
        // returns input too short to mask unchanged.
        assertEquals("138****5678", StringFormatUtil.formatNum("13812345678", 34));
        assertEquals("张**", StringFormatUtil.formatNum("张三丰", 10));
        assertEquals("************1234", StringFormatUtil.formatNum("6222020200001234", 4));
        assertEquals("123", StringFormatUtil.formatNum("123", 34));
    }

    @Test
    public void moneyFormats() {
        assertEquals("1000.00", StringFormatUtil.formatMoney("1000"));
        assertEquals("123.46", StringFormatUtil.formatMoney("123.456"));
        // Money without decimals and the int form both drop the fraction instead of rounding:
        // 1000000.99 gives 1000000 and 35.5 gives 35.
        assertEquals("1000000", StringFormatUtil.formatMoneyWithoutDecimal("1000000.99"));
        assertEquals(35, StringFormatUtil.formatStringToInt("35.5"));
        assertEquals(0, StringFormatUtil.formatStringToInt("0.00"));
        assertEquals("1,234,567", StringFormatUtil.formatStringByThree("1234567"));
        assertEquals("120", StringFormatUtil.formatStringByThree("120"));
    }

    @Test(expected = NumberFormatException.class)
    public void moneyRefusesText() {
        StringFormatUtil.formatMoney("abc");
    }

    @Test
    public void validation() {
        assertTrue(ValidateUtil.isMobile("13812345678"));
        assertFalse(ValidateUtil.isMobile("1381234567"));
        assertFalse(ValidateUtil.isMobile("23812345678"));
        assertTrue(ValidateUtil.isAvailablePwd("abc123"));
        assertFalse(ValidateUtil.isAvailablePwd("abc12"));
        assertFalse(ValidateUtil.isAvailablePwd("abc123!"));
        assertTrue(ValidateUtil.isIDCard("11010519491231002X"));
        // These two 18-character numbers differ only in the final character, so the test depends
        // on the check character being validated; the 15-digit form is still accepted.
        assertFalse(ValidateUtil.isIDCard("110105194912310021"));
        assertTrue(ValidateUtil.isIDCard("110105491231002"));
    }

    @Test
    public void timeParsing() {
        long day = TimeFormatUtil.formatTimeToLong("20300101", "yyyyMMdd");
        long noon = TimeFormatUtil.formatTimeToLong("2030-01-01 12:00:00", "yyyy-MM-dd HH:mm:ss");
        // Both strings are read in the same default time zone, so only their twelve-hour
        // difference is checked.
        assertEquals(12 * 3600 * 1000L, noon - day);
        // An unparseable date gives 0 instead of an exception.
        assertEquals(0, TimeFormatUtil.formatTimeToLong("not a date", "yyyyMMdd"));
    }

    @Test
    public void patternStringRoundTrip() {
        List<LockPatternView.Cell> cells = LockPatternView.stringToPattern("04852");
        assertEquals("04852", LockPatternView.patternToString(cells));
        assertEquals(LockPatternView.stringToPattern("04852"), cells);
        // Pattern equality depends on order: the same five cells with the last two swapped do not
        // match.
        assertFalse(LockPatternView.stringToPattern("04825").equals(cells));
    }
}
