/*
 * Holds static values shared across the app: references to activities, A4 page size in points,
 * shared date formatters and action name strings. BackupAndRestore reads settingActivity,
 * null-checking it first, to refresh its list, and uses dateTimeDayMonthTimeFormat for the
 * last-backup text.
 */
package com.selvonor.catatankeuangan.helper;

import com.selvonor.catatankeuangan.activity.CategoryActivity;
import com.selvonor.catatankeuangan.activity.MainActivity;
import com.selvonor.catatankeuangan.activity.SettingActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class Constant {

    public static CategoryActivity categoryActivity;
    public static MainActivity mainActivity;
    public static SettingActivity settingActivity;
    /**
     * A4 in PostScript points (1/72 inch): 210 mm / 25.4 × 72 ≈ 595 wide and 297 mm / 25.4 × 72 ≈
     * 842 high.
     */
    public static final int widthPaperA4 = 595;
    public static final int heightPaperA4 = 842;

    /**
     * SimpleDateFormat instances are not synchronized, so these shared static formatters must be
     * used from one thread at a time. Month and day names come from the default locale.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final DateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final DateFormat dateTimeSecondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final DateFormat dateTimeDayMonthTimeFormat = new SimpleDateFormat( "EEE, MMM dd, yyyy, hh:mm aa");

    public static final DateFormat dayMonthYearFormat = new SimpleDateFormat("MMMM dd, yyyy");
    public static final DateFormat dayMonthFormat = new SimpleDateFormat("dd MMM");
    public static final DateFormat yearFormat = new SimpleDateFormat("yyyy");


    public static final String COMPLETE_ACTION = "COMPLETE_ACTION";
    public static final String REPEAT_ACTION = "REPEAT_ACTION";
    public static final String OPEN_APP_ACTION = "OPEN_APP_ACTION";
    public static final String REPEAT_AND_OPEN_ACTION = "REPEAT_AND_OPEN_ACTION";

    public static int CountAdsenseWillBeenShown = 0;
}
