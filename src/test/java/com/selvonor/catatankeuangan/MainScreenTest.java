/*
 * Tests the main screen: the intro shown only on first run, the transaction list grouped under
 * date headers, and the empty view. It also covers multi-selection with delete, search, and the
 * calendar tab with its marked days and the week start chosen in settings. Data is seeded through
 * AppTestSupport before the activity starts, and the UI is driven by clicks, looper runs and
 * view-tree searches. The static helpers walk the view tree depth-first to find the week header, a
 * calendar day cell and the search view. titles is also used by DatabaseHelperTest.
 */
package com.selvonor.catatankeuangan;

import static com.selvonor.catatankeuangan.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selvonor.catatankeuangan.activity.IntroActivity;
import com.selvonor.catatankeuangan.activity.MainActivity;
import com.selvonor.catatankeuangan.helper.Constant;
import com.selvonor.catatankeuangan.helper.Preferences;
import com.selvonor.catatankeuangan.model.Category;
import com.selvonor.catatankeuangan.model.Tipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void firstRunShowsIntroOnceThenTheListGroupedByDate() {
        Category gaji = category(Tipe.Pemasukan, "Gaji");
        Category makan = category(Tipe.Pengeluaran, "Makan");
        transaksi(makan, day(-3), 20000, "Old lunch");
        transaksi(gaji, day(0), 500000, "Salary");
        transaksi(makan, null, 1000, "Undated");
        transaksi(makan, day(-1), 15000, "Dinner");
        transaksi(makan, day(-1), 7000, "Snack");

        // The main activity is built directly, and the intro is the next activity it starts.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        ActivityController<IntroActivity> intro = openNext(main, IntroActivity.class);
        // Two NEXT taps and then DONE step through the intro, and DONE finishes it.
        click(intro.get(), "NEXT");
        click(intro.get(), "NEXT");
        click(intro.get(), "DONE");
        assertTrue(intro.get().isFinishing());
        back(intro, main);

        List<String> rows = rowTexts(main.get().findViewById(R.id.recycler_view_task));
        // Groups run newest first: today is labelled Hari ini, yesterday Kemarin, older dates have
        // no label, and undated rows come last under No Date. Each header counts its rows. Within
        // yesterday, Snack, added after Dinner, is listed first.
        assertEquals(Arrays.asList(
                Constant.dayMonthYearFormat.format(day(0)) + ", Hari ini ( 1 Transaksi )", "Salary | 500,000",
                Constant.dayMonthYearFormat.format(day(-1)) + ", Kemarin ( 2 Transaksi )", "Snack | 7,000", "Dinner | 15,000",
                Constant.dayMonthYearFormat.format(day(-3)) + " ( 1 Transaksi )", "Old lunch | 20,000",
                "No Date ( 1 Transaksi )", "Undated | 1,000"), rows);

        // Empties the queue of started activities, so the next check only sees what the second
        // launch starts.
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // The intro's permission request.
        }
        // A second launch starts no activity, so the intro appears only once.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(again.get()).getNextStartedActivity());
    }

    @Test
    public void anEmptyListShowsTheEmptyView() {
        MainActivity main = startApp().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());
        // With no transactions, the list itself is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.recycler_view_task).getVisibility());
    }

    @Test
    public void longPressSelectsRowsAndDeleteRemovesThemAfterAsking() {
        Category makan = category(Tipe.Pengeluaran, "Makan");
        transaksi(makan, day(0), 15000, "Lunch");
        transaksi(makan, day(0), 7000, "Snack");
        transaksi(makan, day(-1), 9000, "Breakfast");
        MainActivity main = startApp().get();
        RecyclerView list = main.findViewById(R.id.recycler_view_task);
        rowTexts(list);

        // Child 0 is today's header, so child 1 is the first row, Snack. The long press starts
        // selection with one item.
        list.getChildAt(1).performLongClick();
        idle();
        assertNotNull(viewWithText(main.getWindow().getDecorView(), "1 SELECTED"));
        assertEquals(View.VISIBLE, main.relativeLayoutSelectDeselectAll.getVisibility());
        // Select all takes the three transactions, not the date headers.
        click(main, "Select all");
        assertNotNull(viewWithText(main.getWindow().getDecorView(), "3 SELECTED"));
        // Child 2 is Lunch; tapping it in selection mode unselects it, leaving Snack and
        // Breakfast, so 2 are selected.
        list.getChildAt(2).performClick();
        idle();
        assertNotNull(viewWithText(main.getWindow().getDecorView(), "2 SELECTED"));

        click(main, "Delete");
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete 2 Transactions", shadowOf(dialog).getTitle().toString());
        assertReadable(dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE));
        assertReadable(dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Only Lunch, the row that was unselected, survives the delete.
        assertEquals(Arrays.asList("Lunch"), titles(db().getAllTransaksis()));
        assertEquals(View.GONE, main.relativeLayoutSelectDeselectAll.getVisibility());
        // The two rows left are today's header and Lunch.
        assertEquals(2, rowTexts(list).size());

        list.getChildAt(1).performLongClick();
        idle();
        // Deselect all ends selection mode and leaves no item checked.
        click(main, "Deselect all");
        assertEquals(View.GONE, main.relativeLayoutSelectDeselectAll.getVisibility());
        assertEquals(0, main.listTransaksiFragment.adapter.getMultiChoiceHelper().getCheckedItemCount());
    }

    @Test
    public void searchFiltersByTitleInAFlatListAndClosingBringsTheGroupsBack() {
        Category makan = category(Tipe.Pengeluaran, "Makan");
        transaksi(makan, day(0), 15000, "Lunch at office");
        transaksi(makan, day(-1), 9000, "Breakfast");
        transaksi(makan, day(-2), 12000, "lunch with friends");
        MainActivity main = startApp().get();

        click(main, "Search");
        // Opening search hides the bottom navigation.
        assertEquals(View.GONE, main.bottomNavigationView.getVisibility());
        androidx.appcompat.widget.SearchView searchView = findSearchView(main.getWindow().getDecorView());
        // "unch" matches both lunch titles whatever their case, and the matches are listed without
        // date headers.
        searchView.setQuery("unch", false);
        idle();
        assertEquals(Arrays.asList("Lunch at office | 15,000", "lunch with friends | 12,000"),
                rowTexts(main.findViewById(R.id.recycler_view_task)));

        View collapse = null;
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // The button that closes search is found by its content description.
        main.getWindow().getDecorView().findViewsWithText(found, "Collapse", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        idle();
        assertEquals(View.VISIBLE, main.bottomNavigationView.getVisibility());
        // Closing search brings the grouping back: three date headers plus three rows.
        assertEquals(6, rowTexts(main.findViewById(R.id.recycler_view_task)).size());
    }

    @Test
    public void calendarMarksEachDayWithATransactionAndATapShowsThatDayInTheList() {
        Category makan = category(Tipe.Pengeluaran, "Makan");
        transaksi(makan, day(-20), 15000, "Lunch");
        transaksi(makan, day(-5), 7000, "Snack");
        transaksi(makan, day(-5), 9000, "Dinner");
        transaksi(makan, null, 1000, "Undated");
        ActivityController<MainActivity> controller = startApp();
        MainActivity main = controller.get();
        click(main, "Calendar");
        com.savvi.rangedatepicker.CalendarPickerView calendar = main.findViewById(R.id.calendar_view);
        // The days that have transactions are the calendar's selected dates; the undated row marks
        // no day.
        assertEquals(Arrays.asList(day(-20), day(-5)), calendar.getSelectedDates());
        // The week starts on Sunday before any setting is changed.
        assertTrue(weekHeader(calendar).startsWith("Sun"));

        // Back from the settings and from a create, the open tab shows what changed meanwhile.
        shadowOf(main).clickMenuItem(R.id.action_setting);
        ActivityController<com.selvonor.catatankeuangan.activity.SettingActivity> settings =
                openNext(controller, com.selvonor.catatankeuangan.activity.SettingActivity.class);
        SettingActivityTest.row(settings.get(), "First day of week").performClick();
        // Choosing the third entry of the first-day-of-week list makes the header start on
        // Saturday after returning.
        SettingActivityTest.choose(2);
        back(settings, controller);
        calendar = main.findViewById(R.id.calendar_view);
        assertTrue(weekHeader(calendar).startsWith("Sat"));

        click(main, "Create Transaction");
        ActivityController<com.selvonor.catatankeuangan.activity.CreateTransaksiActivity> create =
                openNext(controller, com.selvonor.catatankeuangan.activity.CreateTransaksiActivity.class);
        ((android.widget.EditText) create.get().findViewById(R.id.editTextJumlah)).setText("5000");
        ((android.widget.EditText) create.get().findViewById(R.id.editTextJudul)).setText("Coffee");
        ((android.widget.Spinner) create.get().findViewById(R.id.spinnerTipe)).setSelection(1);
        idle();
        // No date is entered for Coffee; the next check shows it was stored on today, which adds
        // day(0) to the marked dates.
        shadowOf(create.get()).clickMenuItem(R.id.buttonCreateTask);
        back(create, controller);
        calendar = main.findViewById(R.id.calendar_view);
        assertEquals(Arrays.asList(day(-20), day(-5), day(0)), calendar.getSelectedDates());

        // Scrolls to the month first, so the day's cell exists in the view tree.
        calendar.scrollToDate(day(-5));
        idle();
        cellOf(calendar, day(-5)).performClick();
        // The tab switches, then the list scrolls 500 ms later and its header blinks 100 ms after.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Tapping a day switches to the list tab.
        assertEquals(R.id.action_list, main.bottomNavigationView.getSelectedItemId());
        View header = viewWithText(main.findViewById(R.id.recycler_view_task), Constant.dayMonthYearFormat.format(day(-5)) + " ( 2 Transaction )");
        // The blink shows up as an animation attached to that day's header.
        assertNotNull(header.getAnimation());
    }

    /** The weekday names above the calendar's first month. */
    private static String weekHeader(View view) {
        // Returns the joined texts of the first CalendarRowView found depth-first, or null when
        // the tree has none.
        if (view instanceof com.squareup.timessquare.CalendarRowView) {
            return joinTexts(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                String header = weekHeader(((android.view.ViewGroup) view).getChildAt(i));
                if (header != null) {
                    return header;
                }
            }
        }
        return null;
    }

    /**
     * Finds the cell tagged with a MonthCellDescriptor for this date that also belongs to its
     * month's own grid, so a copy of the date in a neighbouring month's grid is skipped. The tag
     * is matched by class name and read through reflection; returns null when nothing matches.
     */
    private static View cellOf(View view, java.util.Date date) {
        Object tag = view.getTag();
        if (tag != null && tag.getClass().getSimpleName().equals("MonthCellDescriptor")
                && date.equals(org.robolectric.util.ReflectionHelpers.callInstanceMethod(tag, "getDate"))
                && (Boolean) org.robolectric.util.ReflectionHelpers.callInstanceMethod(tag, "isCurrentMonth")) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View cell = cellOf(((android.view.ViewGroup) view).getChildAt(i), date);
                if (cell != null) {
                    return cell;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first SearchView found depth-first, or null.
     */
    private static androidx.appcompat.widget.SearchView findSearchView(View view) {
        if (view instanceof androidx.appcompat.widget.SearchView) {
            return (androidx.appcompat.widget.SearchView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                androidx.appcompat.widget.SearchView found = findSearchView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects titles in the order the list gives them.
     */
    static List<String> titles(List<com.selvonor.catatankeuangan.model.Transaksi> transaksis) {
        List<String> titles = new java.util.ArrayList<>();
        for (com.selvonor.catatankeuangan.model.Transaksi transaksi : transaksis) {
            titles.add(transaksi.getJudul());
        }
        return titles;
    }
}
