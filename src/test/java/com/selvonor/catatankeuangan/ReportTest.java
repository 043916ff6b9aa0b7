/*
 * Robolectric tests of the Report screen. Each test seeds categories and transactions through
 * AppTestSupport, opens the Report view of MainActivity and compares its totals, count and
 * top-category labels with sums worked out by hand. The date helpers build period boundaries from
 * day(0), so the expected values follow the date of the run. Some assertions branch for the days
 * when the first of the month or the week's first day is today. Spinners and the custom-range
 * dialog are driven directly, with idle() after each change and before any view is read.
 */
package com.selvonor.catatankeuangan;

import static com.selvonor.catatankeuangan.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvonor.catatankeuangan.activity.CustomListTransaksiActivity;
import com.selvonor.catatankeuangan.activity.MainActivity;
import com.selvonor.catatankeuangan.helper.Constant;
import com.selvonor.catatankeuangan.helper.Preferences;
import com.selvonor.catatankeuangan.model.Category;
import com.selvonor.catatankeuangan.model.Tipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /** Midnight of the first day of this month plus the given number of days. */
    private static Date monthDay(int offset) {
        // Starts from day(0) so the time of day matches the stored dates. It sets day 1 before
        // adding, so a negative offset crosses into the previous month: on 15 March, offset -1
        // gives the last day of February.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day(0));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar.getTime();
    }

    /** Midnight of this week's day of the given Calendar.DAY_OF_WEEK, in a week starting on it. */
    private static Date weekStart(int firstDayOfWeek) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day(0));
        // Steps back one day at a time, at most six times. When today already is that weekday it
        // returns today; on a Wednesday with MONDAY it goes back two days.
        while (calendar.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        return calendar.getTime();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void pick(DatePicker picker, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, which is what updateDate expects, so no adjustment is
        // needed.
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    private static MainActivity openReport() {
        MainActivity main = startApp().get();
        click(main, "Report");
        return main;
    }

    @Test
    public void reportShowsThisMonthsTotalsCountAndTopCategories() {
        Category gaji = category(Tipe.Pemasukan, "Gaji");
        Category bonus = category(Tipe.Pemasukan, "Bonus");
        Category makan = category(Tipe.Pengeluaran, "Makan");
        // Dated on the month's first day, so it counts for this month even when that day is not
        // today.
        transaksi(gaji, monthDay(0), 500000, "Salary");
        Category transport = category(Tipe.Pengeluaran, "Transport");
        transaksi(bonus, day(0), 100000, "Bonus");
        transaksi(bonus, day(0), 450000, "Bonus 2");
        transaksi(makan, day(0), 20000, "Lunch");
        transaksi(makan, day(0), 10000, "Snack");
        transaksi(transport, day(0), 25000, "Taxi");
        // Dated the last day of the previous month, so every this-month figure below must leave it
        // out.
        transaksi(makan, monthDay(-1), 70000, "Last month");
        MainActivity main = openReport();

        assertEquals(Constant.dayMonthFormat.format(monthDay(0)) + " - " + Constant.dayMonthFormat.format(new Date())
                + " " + Calendar.getInstance().get(Calendar.YEAR), text(main, R.id.textViewRangeDate));
        // Income is 500,000 + 100,000 + 450,000; expense is 20,000 + 10,000 + 25,000 without last
        // month's 70,000; the balance is 1,050,000 - 55,000.
        assertEquals("1,050,000", text(main, R.id.textViewTotalPemasukan));
        assertEquals("55,000", text(main, R.id.textViewTotalPengeluaran));
        assertEquals("995,000", text(main, R.id.textViewTotalAll));
        // Six of the seven transactions fall in this month.
        assertEquals("6", text(main, R.id.textViewTotalTransaksi));
        // The top category has the largest sum, not the largest single transaction.
        assertEquals("Bonus", text(main, R.id.textViewNameTopKategoriPemasukan));
        // Gaji holds the largest single income of 500,000, but Bonus sums to 100,000 + 450,000.
        assertEquals("550,000", text(main, R.id.textViewTotalTopKategoriPemasukan));
        assertEquals("Makan", text(main, R.id.textViewNameTopKategoriPengeluaran));
        // Makan sums 20,000 + 10,000, which beats the 25,000 of Transport.
        assertEquals("30,000", text(main, R.id.textViewTotalTopKategoriPengeluaran));
    }

    @Test
    public void weekStartsOnTheSettingsFirstDayAndTodayHoldsOnlyToday() {
        // Written before the app starts, so the Report takes Monday as the first day of the week.
        Preferences.writeString(context(), "FIRSTDAYOFTHEWEEK", "Monday");
        Category makan = category(Tipe.Pengeluaran, "Makan");
        Date monday = weekStart(Calendar.MONDAY);
        transaksi(makan, monday, 1000, "Monday");
        // One hour before Monday midnight, so it lies in the previous week and must not count.
        transaksi(makan, new Date(monday.getTime() - 3600000L), 20000, "Sunday before");
        transaksi(makan, day(0), 300000, "Today");
        MainActivity main = openReport();
        Spinner range = main.findViewById(R.id.spinnerReportDate);

        // Position 1 is this week, as the total of 1,000 + 300,000 shows.
        range.setSelection(1);
        idle();
        assertEquals("301,000", text(main, R.id.textViewTotalPengeluaran));
        range.setSelection(2);
        idle();
        // Position 2 is today. When today is Monday the Monday entry is also today's, so both
        // amounts count.
        assertEquals(monday.equals(day(0)) ? "301,000" : "300,000", text(main, R.id.textViewTotalPengeluaran));
        // No income was recorded, so the top-income name shows the empty-result text.
        assertEquals("No data", "Tidak ditemukan", text(main, R.id.textViewNameTopKategoriPemasukan));
    }

    @Test
    public void categoryFilterAndCustomRangeNarrowTheTotals() {
        Category gaji = category(Tipe.Pemasukan, "Gaji");
        Category makan = category(Tipe.Pengeluaran, "Makan");
        transaksi(gaji, day(0), 500000, "Salary");
        transaksi(makan, day(0), 20000, "Lunch");
        transaksi(makan, day(-40), 9000, "Old lunch");
        MainActivity main = openReport();

        Spinner category = main.findViewById(R.id.spinnerKategori);
        // Position 2 picks Makan, and the filter narrows every total to that category.
        category.setSelection(2);
        idle();
        assertEquals("0", text(main, R.id.textViewTotalPemasukan));
        assertEquals("20,000", text(main, R.id.textViewTotalPengeluaran));
        // The 9,000 from forty days ago is outside this month, because no month has forty days
        // before today.
        assertEquals("1", text(main, R.id.textViewTotalTransaksi));

        ((Spinner) main.findViewById(R.id.spinnerReportDate)).setSelection(3);
        idle();
        // Position 3 opens a dialog with two date pickers for a custom range.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        pick(dialog.findViewById(R.id.calendarViewFrom), day(-41));
        // The range day(-41) to day(-1) holds the old lunch but not today's, and the Makan filter
        // still applies.
        pick(dialog.findViewById(R.id.calendarViewUntil), day(-1));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("9,000", text(main, R.id.textViewTotalPengeluaran));
        assertEquals("1", text(main, R.id.textViewTotalTransaksi));
    }

    @Test
    public void detailListsThePeriodByAscendingDateWithItsBalance() {
        Category gaji = category(Tipe.Pemasukan, "Gaji");
        Category makan = category(Tipe.Pengeluaran, "Makan");
        transaksi(makan, day(0), 20000, "Lunch");
        transaksi(gaji, monthDay(0), 500000, "Salary");
        transaksi(makan, monthDay(-1), 70000, "Last month");
        ActivityController<MainActivity> main = startApp();
        click(main.get(), "Report");

        click(main.get(), "Detail");
        ActivityController<CustomListTransaksiActivity> controller = openNext(main, CustomListTransaksiActivity.class);
        CustomListTransaksiActivity detail = controller.get();
        // The detail covers the same this-month period: 500,000 - 20,000, with last month's 70,000
        // left out.
        assertEquals("Total : 480,000", ((TextView) detail.findViewById(R.id.textViewTotalAll)).getText().toString());
        String first = Constant.dayMonthYearFormat.format(monthDay(0));
        String today = Constant.dayMonthYearFormat.format(day(0));
        // When today is the 1st, both transactions share one date group marked Today. Otherwise
        // each date heads its own group, with the earlier one first.
        assertEquals(first.equals(today)
                        ? Arrays.asList(today + ", Today ( 2 Transaction )", "Lunch | 20,000", "Salary | 500,000")
                        : Arrays.asList(first + " ( 1 Transaction )", "Salary | 500,000", today + ", Today ( 1 Transaction )", "Lunch | 20,000"),
                rowTexts(detail.findViewById(R.id.recycler_view_task)));

        // Added while the detail screen is open, so the Report shows 480,000 - 30,000 only if it
        // reloads when the app returns to it.
        transaksi(makan, day(0), 30000, "Dinner");
        detail.finish();
        back(controller, main);
        assertEquals("450,000", text(main.get(), R.id.textViewTotalAll));
    }
}
