/*
 * Robolectric tests drive the tasbeeh counter and the prayers table through their screens: clicks,
 * spinner choices, the pager and the date picker dialog, and then they read back the counts shown.
 * The first tasbeeh test builds a second TasbeehActivity after finishing the first and expects the
 * earlier taps to be there, so the counts must outlive the activity. The prayers test registers a
 * day, is refused a second time for the same day, registers a picked day, and then sums over
 * ranges on the statics page. The helpers look views up by id through the whole activity, so the
 * first view in the hierarchy with that id is the one used.
 */
package com.welrevan.muslimsislamicapp.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.view.View;
import android.widget.TextView;

import com.welrevan.muslimsislamicapp.LocalClock;
import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.databases.DatabaseHelper;
import com.welrevan.muslimsislamicapp.fragments.PrayersTableStaticsFragment;
import com.welrevan.muslimsislamicapp.fragments.TasbeehStaticsFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RegistersTest {
    /**
     * The view must be a TextView or a subclass such as a Button (btnTasbeeh is read this way); a
     * missing id gives null and the cast or getText fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Only the dhikr spinner is changed; position 0 and 1 are the two dhikrs the first test taps
     * apart.
     */
    private static void select(Activity activity, int position) {
        ((Spinner) activity.findViewById(R.id.tsbee7Spinner)).setSelection(position);
        // A Spinner delivers its selection callback through the main looper, so without idling the
        // count shown would still belong to the previous dhikr.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Item 1 is the pager's second page; idling lets that page's fragment be attached before its
     * result button is clicked.
     */
    private static void showStatics(Activity activity) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        click(activity, R.id.view_result_button);
    }

    /** The view of the activity's page of the given fragment class. */
    private static View page(FragmentActivity activity, Class<?> type) {
        // Returns the first attached fragment of the class, or null when none is attached; callers
        // use the result at once, so a missing page fails with a NullPointerException.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment)) return fragment.getView();
        return null;
    }

    /** Taps a date field, picks the date in the picker that opens and presses OK (months from 0). */
    private static void pick(Activity activity, View field, int year, int month, int day) {
        // The click opens the picker as a framework fragment, hence getFragmentManager rather than
        // the support one; executing pending transactions makes it findable by its tag straight
        // away.
        field.performClick();
        activity.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // Sets the date as a tap in the calendar would, with a zero-based month, so (2000, 0, 1)
        // is 1 January 2000.
        picker.onDayOfMonthSelected(year, month, day);
        // Pressing OK is what hands the date to the screen; selecting a day alone does not close
        // the dialog.
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // Flushes the dialog's removal so the next pick can open a fresh picker under the same
        // tag.
        activity.getFragmentManager().executePendingTransactions();
    }

    @Test
    public void tasbeehCountsEachDhikrApartAndSumsToday() {
        TasbeehActivity activity = Robolectric.buildActivity(TasbeehActivity.class).setup().get();
        click(activity, R.id.btnTasbeeh);
        click(activity, R.id.btnTasbeeh);
        select(activity, 1);
        click(activity, R.id.btnTasbeeh);
        activity.finish();

        activity = Robolectric.buildActivity(TasbeehActivity.class).setup().get();
        // Lets work posted during setup, such as restoring the stored count, reach the views
        // before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals("2", text(activity, R.id.btnTasbeeh));
        select(activity, 1);
        assertEquals("1", text(activity, R.id.btnTasbeeh));
        click(activity, R.id.btnReset);
        assertEquals("0", text(activity, R.id.btnTasbeeh));
        select(activity, 0);
        assertEquals("2", text(activity, R.id.btnTasbeeh));

        showStatics(activity);
        assertEquals("2", text(activity, R.id.subhan_allah_count));
        assertEquals("1", text(activity, R.id.hamdullah_allah_tv));
        assertEquals("0", text(activity, R.id.allah_akbar_tv));

        // The statics page's own view is searched, which ties day_tv to that page whatever else in
        // the activity has the same id.
        View statics = page(activity, TasbeehStaticsFragment.class);
        pick(activity, statics.findViewById(R.id.day_tv), 2000, 0, 1);
        pick(activity, statics.findViewById(R.id.day2_tv), 2000, 0, 2);
        // The date field shows the picked day of the month, here 2 from 2 January 2000.
        assertEquals("2", text(activity, R.id.day2_tv));
        click(activity, R.id.view_result_button);
        // No taps fall between 1 and 2 January 2000, so every count in that range is 0.
        assertEquals("0", text(activity, R.id.subhan_allah_count));
        assertEquals("0", text(activity, R.id.hamdullah_allah_tv));
    }

    @Test
    public void tasbeehTapsAfterMidnightCountForTheNewDay() {
        // The screen opens on one day (zone -12) and is tapped on the next (zone +12).
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
        try {
            TasbeehActivity activity = Robolectric.buildActivity(TasbeehActivity.class).setup().get();
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+12:00"));
            click(activity, R.id.btnTasbeeh);
            Date today = new Date();
            // The counts come back as strings, so "1" is compared, queried for today only.
            assertEquals("1", new DatabaseHelper(activity).getTasbeehStatics(today, today).getSubhanAllah());
        } finally {
            // In the finally block LocalClock.restore runs whether or not the assertion passes.
            LocalClock.restore();
        }
    }

    @Test
    public void prayersRegisterADayOnceAndSumIt() {
        PrayersTable activity = Robolectric.buildActivity(PrayersTable.class).setup().get();
        for (int id : new int[]{R.id.fagr_mosque_radio_button, R.id.duhr_mosque_radio_button, R.id.asr_out_radio_button,
                R.id.maghrib_mosque_radio_button, R.id.eshaa_mosque_radio_button})
            ((RadioButton) activity.findViewById(id)).setChecked(true);
        ((TextView) activity.findViewById(R.id.fagr_sunan_befor)).setText("2");
        // A count beyond int range is refused with a message; digits with spaces around them count.
        ((TextView) activity.findViewById(R.id.witer_pray)).setText("99999999999");
        // 99999999999 is larger than Integer.MAX_VALUE (2147483647), so parsing fails and the
        // refusal toast is shown.
        click(activity, R.id.register_button);
        assertEquals(activity.getString(R.string.sunan_not_number), ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.witer_pray)).setText(" 3 ");
        click(activity, R.id.register_button);
        assertEquals(activity.getString(R.string.today_pray_registerd), ShadowToast.getTextOfLatestToast());
        click(activity, R.id.register_button);
        // Registering the same day a second time is refused with its own message.
        assertEquals(activity.getString(R.string.you_register_today_pray), ShadowToast.getTextOfLatestToast());
        // Another day, picked in the date picker, registers apart.
        pick(activity, activity.findViewById(R.id.day_tv), 2000, 0, 1);
        click(activity, R.id.register_button);
        assertEquals(activity.getString(R.string.today_pray_registerd), ShadowToast.getTextOfLatestToast());

        showStatics(activity);
        // The default range holds one registered day: 4 in mosque and 1 outside make 5, 80 is 4 of
        // 5 as a percent, and sunan are 2 + 3 = 5.
        assertEquals("4", text(activity, R.id.imposed_mosque_tv));
        assertEquals("1", text(activity, R.id.imposed_out_tv));
        assertEquals("5", text(activity, R.id.imposed_total_tv));
        assertEquals("80", text(activity, R.id.imposed_percent_tv));
        assertEquals("5", text(activity, R.id.sunan));

        View statics = page(activity, PrayersTableStaticsFragment.class);
        pick(activity, statics.findViewById(R.id.day_tv), 2000, 0, 1);
        click(activity, R.id.view_result_button);
        // With the start moved back to 1 January 2000 the range spans both registered days, so the
        // mosque count doubles to 8 and sunan to 10.
        assertEquals("8", ((TextView) statics.findViewById(R.id.imposed_mosque_tv)).getText().toString());
        assertEquals("10", ((TextView) statics.findViewById(R.id.sunan)).getText().toString());
    }
}
