/*
 * Checks PrayTime's seven daily times for Makkah on 2024-06-21 at UTC+3 against values computed
 * separately, then checks that the calculation method, the Asr juristic setting, the 12-hour
 * format and the high-latitude rules change the results as the tests expect. The helper makkah
 * sets the method and juristic, high-latitude adjustment 0 and format 1. The helper minutes turns
 * each "hh:mm a.m." string back into minutes after midnight, so times compare as numbers. List
 * positions 0 to 6 are read as Fajr, sunrise, Dhuhr, Asr, sunset, Maghrib and Isha.
 */
package com.welrevan.muslimsislamicapp.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

public class PrayTimeTest {

    private static List<String> makkah(int method, int juristic) {
        PrayTime p = new PrayTime();
        p.setCalcMethod(method);
        p.setAsrJuristic(juristic);
        p.setAdjustHighLats(0);
        p.setTimeFormat(1);
        Calendar day = new GregorianCalendar(TimeZone.getTimeZone("Asia/Riyadh"));
        day.set(2024, Calendar.JUNE, 21);
        // The 3 is the UTC offset in hours, which matches the Asia/Riyadh calendar.
        return p.getPrayerTimes(day, 21.4225, 39.8262, 3, false);
    }

    /** Minutes after midnight of a "hh:mm a.m." time. */
    private static int minutes(String t) {
        // The % 12 maps 12 to 0 before the p.m. shift, so "12:23 p.m." gives 0 + 12 = 12 h and 743
        // minutes, and "03:42 p.m." gives 15 h and 942 minutes.
        int h = Integer.parseInt(t.substring(0, 2)) % 12 + (t.endsWith("p.m.") ? 12 : 0);
        return h * 60 + Integer.parseInt(t.substring(3, 5));
    }

    // Expected: NOAA solar formulas, computed separately (Makkah, 2024-06-21, UTC+3), in minutes.
    @Test
    public void mwlTimesMatchIndependentCalculation() {
        List<String> t = makkah(3, 0);
        // Sunset and Maghrib are both expected at 19:06, and each value may be off by up to 2
        // minutes.
        int[] expected = {4 * 60 + 14, 5 * 60 + 39, 12 * 60 + 23, 15 * 60 + 42, 19 * 60 + 6, 19 * 60 + 6, 20 * 60 + 26};
        for (int i = 0; i < 7; i++)
            assertEquals(t.get(i), expected[i], minutes(t.get(i)), 2);
    }

    @Test
    public void methodsAndJuristicsDiffer() {
        // Method 5's Fajr must fall at least 21 minutes before method 2's Fajr.
        assertTrue(minutes(makkah(5, 0).get(0)) < minutes(makkah(2, 0).get(0)) - 20);
        assertEquals(17 * 60 + 2, minutes(makkah(3, 1).get(3)), 2);
        List<String> ummAlQura = makkah(4, 0);
        // Umm al-Qura Isha is exactly 90 minutes after Maghrib, with no tolerance.
        assertEquals(minutes(ummAlQura.get(5)) + 90, minutes(ummAlQura.get(6)));
        List<String> jafari = makkah(0, 0);
        assertTrue(minutes(jafari.get(5)) > minutes(jafari.get(4)) + 10);
    }

    @Test
    public void formatOneIsTwoDigitTwelveHour() {
        List<String> t = makkah(3, 0);
        for (String s : t)
            assertTrue(s, s.matches("(0[1-9]|1[0-2]):[0-5]\\d [ap]\\.m\\."));
        assertTrue(t.get(0).startsWith("04:") && t.get(0).endsWith("a.m."));
        assertTrue(t.get(2), t.get(2).startsWith("12:") && t.get(2).endsWith("p.m."));
    }

    @Test
    public void highLatitudesGiveEveryTime() {
        PrayTime p = new PrayTime();
        p.setCalcMethod(3);
        Calendar day = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        day.set(2024, Calendar.JUNE, 21);
        p.setAdjustHighLats(2);
        List<String> t = p.getPrayerTimes(day, 60, 0, 0, false);
        // The night runs from sunset to the next sunrise, so a sunrise at 180 and a sunset at 1260
        // give 180 + 1440 - 1260 = 360 minutes.
        int night = minutes(t.get(1)) + 24 * 60 - minutes(t.get(4));
        // With adjustment 2, Fajr is expected one seventh of the night before sunrise.
        assertEquals(minutes(t.get(1)) - night / 7.0, minutes(t.get(0)), 1.5);

        // London in June with the defaults (Karachi, no rule): the 18 degrees Fajr and Isha never
        // come, so they take the angle-based rule's 18/60 of the night
        PrayTime london = new PrayTime();
        london.setCalcMethod(1);
        day = new GregorianCalendar(TimeZone.getTimeZone("Europe/London"));
        day.set(2026, Calendar.JUNE, 21);
        t = london.getPrayerTimes(day, 51.51, -0.13, 0, false);
        night = minutes(t.get(1)) + 24 * 60 - minutes(t.get(4));
        // For an 8-hour night of 480 minutes, 0.3 puts Fajr 144 minutes before sunrise.
        assertEquals(minutes(t.get(1)) - night * 0.3, minutes(t.get(0)), 1.5);
        assertEquals(minutes(t.get(4)) + night * 0.3, minutes(t.get(6)), 1.5);

        // polar day and night at 69.6 N: every time is still a clock time
        for (int month : new int[]{Calendar.JUNE, Calendar.DECEMBER}) {
            // The day keeps its Europe/London zone while the offset passed is 1, and only the
            // format of each time is checked.
            day.set(2026, month, 21);
            for (String s : london.getPrayerTimes(day, 69.6, 19, 1, false))
                assertTrue(s, s.matches("(0[1-9]|1[0-2]):[0-5]\\d [ap]\\.m\\."));
        }
    }
}
