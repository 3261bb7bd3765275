/*
 * Checks checkMobilePhone from com.rendavik.util.Utils, written in full because the same-package
 * Utils supplies DateFormat and TimeToTimestamp.
 */
package com.privaro.school.dang.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void onlyElevenDigitMobileNumbersStartingWith13To19Pass() {
        for (String ok : new String[]{"13812345678", "19900000000", "15000000001"}) {
            assertTrue(ok, com.rendavik.util.Utils.checkMobilePhone(ok));
        }
        // Rejected inputs: a second digit below 3, ten and twelve digits, a first digit other than
        // 1, a letter, a leading space, the empty string and null.
        for (String bad : new String[]{"12812345678", "1381234567", "138123456789", "23812345678",
                "1381234567a", " 13812345678", "", null}) {
            assertFalse(bad, com.rendavik.util.Utils.checkMobilePhone(bad));
        }
    }

    @Test
    public void serverTimesAreReformattedAndTurnedIntoUnixSeconds() throws Exception {
        // The expected milliseconds are computed in the default time zone, so the assertions hold
        // in whatever zone the tests run in.
        long ms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-01 08:09:10").getTime();
        // DateFormat accepts dashed or slashed text, the /Date(ms)/ wrapper, raw milliseconds and
        // raw seconds, all for the same instant; text that is not a date comes back unchanged.
        assertEquals("05-01", Utils.DateFormat("2024-05-01 08:09:10", "MM-dd"));
        assertEquals("2024-05-01 08:09", Utils.DateFormat("2024/05/01 08:09:10", "yyyy-MM-dd HH:mm"));
        assertEquals("2024-05-01  08:09:10", Utils.DateFormat("/Date(" + ms + ")/", "yyyy-MM-dd  HH:mm:ss"));
        assertEquals("2024-05-01 08:09", Utils.DateFormat(String.valueOf(ms), "yyyy-MM-dd HH:mm"));
        assertEquals("2024-05-01 08:09", Utils.DateFormat(String.valueOf(ms / 1000), "yyyy-MM-dd HH:mm"));
        assertEquals("昨天", Utils.DateFormat("昨天", "MM-dd"));

        String seconds = Utils.TimeToTimestamp("2024-05-01 08:09:10", "yyyy-MM-dd HH:mm:ss");
        assertEquals(String.valueOf(ms / 1000), seconds);
        assertEquals("2024-05-01 08:09:10", Utils.DateFormat(seconds, "yyyy-MM-dd HH:mm:ss"));
        // Input that does not match the pattern is returned as given rather than converted.
        assertEquals("2024-05-01", Utils.TimeToTimestamp("2024-05-01", "yyyy-MM-dd HH:mm:ss"));
    }
}
