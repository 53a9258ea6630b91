package com.welrevan.muslimsislamicapp.common;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared helpers: dp conversion, the separated-string lists kept in "ifarz", and the tasbeeh
 * counters.
 */
public class ConstantsClass {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Splits a stored string into a list the caller may change. The empty string stored when
     * nothing is saved gives an empty list; ListToString gives the same list back.
     */
    public static List<String> StringToList(String text, String separator) {
        if (text.isEmpty())
            return new ArrayList<String>();
        return new ArrayList<String>(Arrays.asList(text.split(java.util.regex.Pattern.quote(separator), -1)));
    }

    public static String ListToString(List<String> list, char separator) {
        return TextUtils.join(String.valueOf(separator), list);
    }

    /** The running count of the dhikr at this position of R.array.tsbee7, kept in "ifarz". */
    public static int GetTasbee7(Context context, int index) {
        return context.getSharedPreferences("ifarz", Context.MODE_PRIVATE).getInt("tasbee7_" + index, 0);
    }

    public static void SetTasbee7(Context context, int index, int count) {
        context.getSharedPreferences("ifarz", Context.MODE_PRIVATE).edit().putInt("tasbee7_" + index, count).commit();
    }
}
