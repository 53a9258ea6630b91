/*
 * Stores daily prayer and tasbeeh counts in a local SQLite database and adds them up over date
 * ranges. The open helper creates both tables on first use and drops and recreates them when
 * DB_VERSION changes. Every insert and query turns a Date into text through Utils.getStringDate.
 * The two statistics methods select rows whose date text lies between two such strings and sum
 * their counts into PrayStatics or TasbeehStatic, marked available or not. insertPray runs
 * getPrayStatics for the same day first, so it writes a row only for a date string that has none
 * yet.
 */
package com.welrevan.muslimsislamicapp.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welrevan.muslimsislamicapp.model.PrayStatics;
import com.welrevan.muslimsislamicapp.model.TasbeehStatic;
import com.welrevan.muslimsislamicapp.utils.Utils;

import java.util.Date;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "islamishamel";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which discards all stored rows in
     * both tables.
     */
    private static final int DB_VERSION = 2;
    private static final String PRAYERS_TABLE = "prayers_table";
    private static final String TASBEEH_TABLE = "tasbeeh_table";
    /**
     * prayers_table table columns
     */
    private static final String P_ID_COLUMN = "id";
    private static final String P_DATE_COLUMN = "date";
    private static final String P_IMPOSED_MOSQUE_COLUMN = "imposed_mosque";
    private static final String P_IMPOSED_OUT_COLUMN = "imposed_out";
    private static final String P_SUNAN_COLUMN = "sunan";

    /**
     * tasbeeh_table table columns
     */

    private static final String T_ID_COLUMN = "id";
    private static final String T_DATE_COLUMN = "date";
    private static final String T_SUBHAN_ALAH_COLUMN = "subhan_allah";
    private static final String T_HAMDULLAH_COLUMN = "hamdullah";
    private static final String T_LA_ELAHA_ELA_ALLAH_COLUMN = "la_elah_ela_allah";
    private static final String T_ALLAH_AKBAR_COLUMN = " allah_akbar";
    private static final String T_ASTGHFR_ALLAH_COLUMN = " Astghfer_allah";
    private static final String T_SUBHAN_ALLAH_WEBHAMDH_SUBHAN_ALLAH_ALAZIM_COLUMN = "subhan_alazim";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createPrayersTable = "CREATE TABLE " + PRAYERS_TABLE + " (" + P_ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT  ," + P_DATE_COLUMN + " TEXT ," + P_IMPOSED_MOSQUE_COLUMN + " INTEGER ," + P_IMPOSED_OUT_COLUMN + " INTEGER ," + P_SUNAN_COLUMN + " INTEGER );";
        // getTasbeehStatics reads the counts by position (2 to 7), so this column order has to
        // stay: id, date, then the six counts.
        String createTasbeehTable = "CREATE TABLE " + TASBEEH_TABLE + " (" + T_ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT  ," + T_DATE_COLUMN + " TEXT ," + T_SUBHAN_ALAH_COLUMN + " INTEGER ," + T_HAMDULLAH_COLUMN + " INTEGER ," + T_LA_ELAHA_ELA_ALLAH_COLUMN + " INTEGER ," + T_ALLAH_AKBAR_COLUMN + " INTEGER ," + T_ASTGHFR_ALLAH_COLUMN + " INTEGER ," + T_SUBHAN_ALLAH_WEBHAMDH_SUBHAN_ALLAH_ALAZIM_COLUMN + " INTEGER );";


        db.execSQL(createPrayersTable);
        db.execSQL(createTasbeehTable);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped and rebuilt through onCreate, so an upgrade keeps no earlier
        // counts.
        db.execSQL("DROP TABLE " + PRAYERS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + TASBEEH_TABLE);
        onCreate(db);

    }

    /**
     * Adds a new row on every call, even when the same date string already has one;
     * getTasbeehStatics then sums those rows together. The returned 1 is the same on every call,
     * and the row id from insert is not used.
     */
    public int insertTasbeeh(Date date, int subhanAlahCount, int hamdullahCount, int laelahellaAllahCount, int allahAkbrCount, int astghfrAllahCount, int subhanAllahAzimCount) {
        SQLiteDatabase db = this.getWritableDatabase();
        String insertDate = Utils.getStringDate(date);

        ContentValues insertValues = new ContentValues();
        insertValues.put(T_DATE_COLUMN, insertDate);
        insertValues.put(T_SUBHAN_ALAH_COLUMN, subhanAlahCount);
        insertValues.put(T_HAMDULLAH_COLUMN, hamdullahCount);
        insertValues.put(T_LA_ELAHA_ELA_ALLAH_COLUMN, laelahellaAllahCount);
        insertValues.put(T_ALLAH_AKBAR_COLUMN, allahAkbrCount);
        insertValues.put(T_ASTGHFR_ALLAH_COLUMN, astghfrAllahCount);
        insertValues.put(T_SUBHAN_ALLAH_WEBHAMDH_SUBHAN_ALLAH_ALAZIM_COLUMN, subhanAllahAzimCount);

        db.insert(TASBEEH_TABLE, null, insertValues);

        return 1;
    }

    /**
     * Dates are compared as text, so the range follows the ordering of the strings getStringDate
     * produces. Both ends are inclusive. For example, two rows in range with subhan_allah 33 and
     * 10 give a subhanAllah total of 43.
     */
    public TasbeehStatic getTasbeehStatics(Date from, Date to) {
        SQLiteDatabase db = this.getReadableDatabase();
        String fromDate = Utils.getStringDate(from);

        String toDate = Utils.getStringDate(to);

        Cursor cursor;

        String query = "SELECT * FROM " + TASBEEH_TABLE +
                " WHERE " + T_DATE_COLUMN + ">= " + "'" + fromDate + "'" + " AND " + T_DATE_COLUMN + " <= " + "'" + toDate + "' ";

        cursor = db.rawQuery(query, null);

        TasbeehStatic tasbeehStatic;
        int subhanAllah = 0;
        int hamdullah = 0;
        int laelahellaAllah = 0;
        int allahAkbr = 0;
        int astghfrAllah = 0;
        int subhanAzim = 0;

        // With no matching rows, the no-argument TasbeehStatic is returned with available set to
        // false, so callers should check that flag before using the counts.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Positions 0 and 1 are id and date, so 2 to 7 are the six counts in the order
                // onCreate declares them.
                subhanAllah += cursor.getInt(2);
                hamdullah += cursor.getInt(3);
                laelahellaAllah += cursor.getInt(4);
                allahAkbr += cursor.getInt(5);
                astghfrAllah += cursor.getInt(6);
                subhanAzim += cursor.getInt(7);
            }

            tasbeehStatic = new TasbeehStatic(subhanAllah, hamdullah, laelahellaAllah, allahAkbr, astghfrAllah, subhanAzim);
            tasbeehStatic.setAvailable(true);


        } else {
            tasbeehStatic = new TasbeehStatic();
            tasbeehStatic.setAvailable(false);

        }
        cursor.close();

        return tasbeehStatic;
    }

    /**
     * Returns 2 when a row was inserted and 1 when the day already had a row; in that case the new
     * counts are dropped and the stored row is not updated.
     */
    public int insertPray(Date date, int mosq, int out, int sunan) {
        SQLiteDatabase db = this.getWritableDatabase();
        String insertDate = Utils.getStringDate(date);
        int insertState;

        // Passing the same date as both bounds selects only rows whose date string equals this
        // day's string.
        if (!getPrayStatics(date, date).isAvailable()) {
            ContentValues insertValues = new ContentValues();
            insertValues.put(P_DATE_COLUMN, insertDate);
            insertValues.put(P_IMPOSED_MOSQUE_COLUMN, mosq);
            insertValues.put(P_IMPOSED_OUT_COLUMN, out);
            insertValues.put(P_SUNAN_COLUMN, sunan);

            db.insert(PRAYERS_TABLE, null, insertValues);
            insertState = 2;

        } else insertState = 1;
        return insertState;
    }

    public PrayStatics getPrayStatics(Date from, Date to) {
        SQLiteDatabase db = this.getReadableDatabase();
        String fromDate = Utils.getStringDate(from);

        String toDate = Utils.getStringDate(to);

        PrayStatics prayStatics = new PrayStatics();
        Cursor cursor = db.rawQuery("SELECT * FROM " + PRAYERS_TABLE +
                " WHERE " + P_DATE_COLUMN + ">= " + "'" + fromDate + "'" + " AND " + P_DATE_COLUMN + " <= " + "'" + toDate + "' ", null);
        int imposedMosque = 0;
        int imposedOut = 0;
        int sunan = 0;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Columns are found by name here, so this method does not depend on column order
                // the way getTasbeehStatics does.
                imposedMosque += cursor.getInt(cursor.getColumnIndex(P_IMPOSED_MOSQUE_COLUMN));
                imposedOut += cursor.getInt(cursor.getColumnIndex(P_IMPOSED_OUT_COLUMN));
                sunan += cursor.getInt(cursor.getColumnIndex(P_SUNAN_COLUMN));

            }

//          set  data to the staticss
            prayStatics.setImposedMosque(imposedMosque);
            prayStatics.setImposedOUT(imposedOut);
            prayStatics.setImposedTotal(imposedMosque + imposedOut);
            // Both operands are converted to double so the division keeps its fraction. For
            // example, 3 mosque and 2 outside give 0.6, which becomes 60. If both are zero,
            // 0.0/0.0 is NaN, and the int cast below turns it into 0.
            double d = Double.valueOf(imposedMosque) / Double.valueOf(imposedMosque + imposedOut);
            // The cast truncates rather than rounds, so 2 of 3 gives 66.
            prayStatics.setPrayMosquePercent((int) (100.0 * d));
            prayStatics.setSunan(sunan);
            prayStatics.setAvailable(true);


        } else prayStatics.setAvailable(false);
        cursor.close();

        return prayStatics;
    }
}
