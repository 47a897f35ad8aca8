/*
 * Pins Utils' text helpers. Amounts get thousands separators and two decimals, millisecond strings
 * become dates, a future time becomes remaining days, hours and minutes, and a character range is
 * masked. It also checks the password rule and the check digit, birth date and age of 18-digit ID
 * numbers. Bad input gives "0.00", "", the string unchanged or false rather than an exception.
 */
package callalin.navelorange.tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void amountsAndDatesAreFormatted() {
        // Pads to two decimals and groups by thousands. An empty string gives "0.00" rather than
        // throwing.
        assertEquals("1,234,567.80", Utils.doCommaDecimalFormat("1234567.8"));
        assertEquals("0.00", Utils.doCommaDecimalFormat(""));
        // Rounds 12.345 up to 12.35. doIntegerFormat drops the fraction, turning "1000.0" into
        // "1000".
        assertEquals("12.35", Utils.doDecimalFormat("12.345"));
        assertEquals("1000", Utils.doIntegerFormat("1000.0"));
        Calendar day = Calendar.getInstance();
        // clear() zeroes the time of day, so the value is a midnight in the default time zone. The
        // formatter reads it back in that same zone.
        day.clear();
        day.set(2018, Calendar.MAY, 14);
        assertEquals("2018.05.14", Utils.doDateFormatt("yyyy.MM.dd", day.getTimeInMillis() + ""));
        // A string that is not a number of milliseconds formats to "".
        assertEquals("", Utils.doDateFormatt("yyyy.MM.dd", "not a time"));
        // (2*24+5)*60+30 = 3210 minutes gives 2 days 5 hours 30 minutes. The extra 30000 ms keeps
        // the minutes at 30 despite the time spent before the call. Fields are two digits followed
        // by 天, 小时 and 分.
        long inTwoDays = System.currentTimeMillis() + ((2 * 24 + 5) * 60 + 30) * 60000L + 30000;
        assertEquals("02天05小时30分", Utils.getTimeRemaining(inTwoDays + "", ""));
    }

    @Test
    public void maskingReplacesTheGivenRange() {
        // Indexes 3 to 8 become asterisks (end exclusive), so 6 stars leave "138" and "01". A
        // range past the end of the string leaves it unchanged.
        assertEquals("138******01", Utils.doAsteriskFormat("13800138001", 3, 9));
        assertEquals("张**", Utils.doAsteriskFormat("张三丰", 1, 3));
        assertEquals("123", Utils.doAsteriskFormat("123", 5, 9));
    }

    @Test
    public void passwordNeedsLettersAndDigitsSixToSixteen() {
        // Valid passwords have 6 to 16 characters with both letters and digits. "abc12" has 5 and
        // the last long one has 17; letters only, digits only or a space all fail.
        assertTrue(Utils.isCorrectPSW("abc123"));
        assertFalse(Utils.isCorrectPSW("abcdefg"));
        assertFalse(Utils.isCorrectPSW("1234567"));
        assertFalse(Utils.isCorrectPSW("abc12"));
        assertFalse(Utils.isCorrectPSW("abc1234567890abcd"));
        assertFalse(Utils.isCorrectPSW("abc 123"));
    }

    @Test
    public void idCardChecksumDateAndAge() {
        // The last character is a check digit and may be X. The 1239 and 1238 numbers differ only
        // there, and 19900230 fails on its birth date.
        assertTrue(Utils.isIDCard("11010519491231002X"));
        assertTrue(Utils.isIDCard("110105199003071239"));
        assertFalse(Utils.isIDCard("110105199003071238"));
        assertFalse(Utils.isIDCard("110105199002301231"));
        // Age is read from the birth date inside the number. The number with the later birth year
        // is under 18.
        assertTrue(Utils.isAdult("110105199003071239"));
        assertFalse(Utils.isAdult("110105201501010017"));
        // The lower and upper age bounds are passed as strings. A string that is not an ID number
        // fails.
        assertTrue(Utils.isConformAge("110105199003071239", "18", "75"));
        assertFalse(Utils.isConformAge("11010519491231002X", "", "75"));
        assertFalse(Utils.isConformAge("110105201501010017", "18", ""));
        assertFalse(Utils.isConformAge("bad", "", ""));
    }
}
