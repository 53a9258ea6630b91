/*
 * Checks HijriCalendar against two known first days of a Hijri month and checks its moon phase
 * around a new moon. check converts in both directions and needs each round trip to land on the
 * same date.
 */
package com.welrevan.muslimsislamicapp.dateconversion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class HijriCalendarTest {
    private final HijriCalendar hijri = new HijriCalendar();

    /** The Hijri date falls within a day of the Gregorian one, and each converts back. */
    private void check(int year, int month, int day, int hYear, int hMonth, int hDay) {
        Calendar g = hijri.toGregorian(hYear, hMonth, hDay);
        // Calendar.MONTH is zero-based, so 1 is added to get the 1 to 12 month that toHijri and
        // Mjd take.
        int[] gDate = {g.get(Calendar.YEAR), g.get(Calendar.MONTH) + 1, g.get(Calendar.DAY_OF_MONTH)};
        // Comparing Modified Julian Days allows a one-day gap even across a month end, such as 31
        // March against 1 April, which field-by-field comparison would reject.
        assertTrue(Math.abs(APC_Time.Mjd(gDate[0], gDate[1], gDate[2], 0, 0, 0) - APC_Time.Mjd(year, month, day, 0, 0, 0)) <= 1);
        assertArrayEquals(new int[]{hYear, hMonth, hDay}, hijri.toHijri(gDate[0], gDate[1], gDate[2]));
        int[] h = hijri.toHijri(year, month, day);
        Calendar back = hijri.toGregorian(h[0], h[1], h[2]);
        assertArrayEquals(new int[]{year, month, day}, new int[]{back.get(Calendar.YEAR), back.get(Calendar.MONTH) + 1, back.get(Calendar.DAY_OF_MONTH)});
    }

    @Test
    public void ramadan1445() {
        check(2024, 3, 11, 1445, 9, 1);
    }

    @Test
    public void muharram1446() {
        check(2024, 7, 7, 1446, 1, 1);
    }

    @Test
    public void phaseIsZeroAtNewMoon() {
        // New moon of 2024-03-10 09:00 UTC.
        assertTrue(Math.abs(hijri.calculatePhase(2460379.875)) < 0.005);
        // 7.4 days is about a quarter of a lunar month, so the phase must have grown well away
        // from zero.
        assertTrue(hijri.calculatePhase(2460379.875 + 7.4) > 0.2);
    }
}
