/*
 * Robolectric tests of the create and update transaction screens, driven from MainActivity. They
 * fill the form fields, date dialog and spinners, press menu items, and then check the toast,
 * whether the screen finishes, the stored rows read through db(), and the list shown after
 * openNext and back. Preferences written before a screen is built control the week's first day,
 * the ads and the font size. The list assertions rely on row 0 being a date header, with the
 * transaction rows after it.
 */
package com.selvonor.catatankeuangan;

import static com.selvonor.catatankeuangan.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.selvonor.catatankeuangan.activity.CreateTransaksiActivity;
import com.selvonor.catatankeuangan.activity.MainActivity;
import com.selvonor.catatankeuangan.activity.UpdateTransaksiActivity;
import com.selvonor.catatankeuangan.helper.Constant;
import com.selvonor.catatankeuangan.helper.Preferences;
import com.selvonor.catatankeuangan.model.Category;
import com.selvonor.catatankeuangan.model.Tipe;
import com.selvonor.catatankeuangan.model.Transaksi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransaksiScreensTest {

    /**
     * Reads the current content of an EditText by its id.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void createSavesTheTypedTransactionAndTheListShowsIt() {
        // Stored before the app starts, so the date dialog opens with Monday as the first day of
        // the week.
        Preferences.writeString(context(), "FIRSTDAYOFTHEWEEK", "Monday");
        category(Tipe.Pemasukan, "Gaji");
        category(Tipe.Pengeluaran, "Makan");
        ActivityController<MainActivity> main = startApp();
        click(main.get(), "Create Transaction");
        ActivityController<CreateTransaksiActivity> create = openNext(main, CreateTransaksiActivity.class);
        CreateTransaksiActivity screen = create.get();
        // The date field starts at today, in the same format used for the stored date.
        assertEquals(Constant.dayMonthYearFormat.format(day(0)), text(screen, R.id.editTextTanggal));

        screen.findViewById(R.id.editTextTanggal).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(Calendar.MONDAY, picker.getDatePicker().getFirstDayOfWeek());
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(day(-1));
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        // Confirming the dialog writes the picked date back into the field.
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Constant.dayMonthYearFormat.format(day(-1)), text(screen, R.id.editTextTanggal));

        ((EditText) screen.findViewById(R.id.editTextJumlah)).setText("1250000");
        // The amount field reformats what is typed with thousands separators.
        assertEquals("1,250,000", text(screen, R.id.editTextJumlah));
        ((EditText) screen.findViewById(R.id.editTextJudul)).setText("Bakso");
        ((Spinner) screen.findViewById(R.id.spinnerTipe)).setSelection(1);
        // Type position 1 is Pengeluaran, so the category falls on Makan, the only expense
        // category.
        idle();
        shadowOf(screen).clickMenuItem(R.id.buttonCreateTask);
        assertEquals("Transaction created", ShadowToast.getTextOfLatestToast());
        // A valid save shows the toast and finishes the screen.
        assertTrue(screen.isFinishing());
        back(create, main);

        Transaksi saved = db().getAllTransaksis().get(0);
        assertEquals(1250000.0, saved.getJumlah(), 0);
        assertEquals("Makan", saved.getCategory().getCategory());
        // The stored date is the picked day with no time of day.
        assertEquals(day(-1), saved.getDate());
        // Row 0 is the date header, so the new transaction is row 1.
        assertEquals("Bakso | 1,250,000", rowTexts(main.get().findViewById(R.id.recycler_view_task)).get(1));

        click(main.get(), "Create Transaction");
        CreateTransaksiActivity second = openNext(main, CreateTransaksiActivity.class).get();
        // A second create screen opens with the type chosen last time.
        assertEquals("remembered type", 1, ((Spinner) second.findViewById(R.id.spinnerTipe)).getSelectedItemPosition());
        ((EditText) second.findViewById(R.id.editTextJumlah)).setText("5000");
        shadowOf(second).clickMenuItem(R.id.buttonCreateTask);
        // Only the amount is filled, so the screen refuses to save and stays open.
        assertEquals("Amount and title must be filled", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());
        // The refused save stored nothing.
        assertEquals(1, db().getTransaksiCount());
    }

    @Test
    public void updateDuplicateAndDeleteChangeTheListAsTheySay() {
        Category makan = category(Tipe.Pengeluaran, "Makan");
        category(Tipe.Pengeluaran, "Transport");
        transaksi(makan, day(0), 15000, "Lunch");
        ActivityController<MainActivity> main = startApp();
        RecyclerView list = main.get().findViewById(R.id.recycler_view_task);

        rowTexts(list);
        // Child 1 is the Lunch row, which follows its date header.
        list.getChildAt(1).performClick();
        ActivityController<UpdateTransaksiActivity> update = openNext(main, UpdateTransaksiActivity.class);
        UpdateTransaksiActivity screen = update.get();
        assertEquals("15,000", text(screen, R.id.editTextJumlah));
        assertEquals("Lunch", text(screen, R.id.editTextJudul));
        assertEquals(Constant.dayMonthYearFormat.format(day(0)), text(screen, R.id.editTextTanggal));
        // Position 1 is Pengeluaran, the type of Makan.
        assertEquals(1, ((Spinner) screen.findViewById(R.id.spinnerTipe)).getSelectedItemPosition());
        ((EditText) screen.findViewById(R.id.editTextJudul)).setText("Taxi");
        ((EditText) screen.findViewById(R.id.editTextJumlah)).setText("18000");
        ((Spinner) screen.findViewById(R.id.spinnerKategori)).setSelection(1);
        // Category position 1 is Transport, the second expense category.
        idle();
        shadowOf(screen).clickMenuItem(R.id.buttonUpdateTask);
        assertEquals("Transaction updated", ShadowToast.getTextOfLatestToast());
        back(update, main);
        assertEquals(Arrays.asList("Taxi | 18,000"), rowTexts(list).subList(1, 2));
        assertEquals("Transport", db().getAllTransaksis().get(0).getCategory().getCategory());

        list.getChildAt(1).performClick();
        update = openNext(main, UpdateTransaksiActivity.class);
        // Duplicating stores a second copy with the same title and amount.
        shadowOf(update.get()).clickMenuItem(R.id.duplicateTask);
        back(update, main);
        assertEquals(Arrays.asList("Taxi | 18,000", "Taxi | 18,000"), rowTexts(list).subList(1, 3));

        list.getChildAt(1).performClick();
        update = openNext(main, UpdateTransaksiActivity.class);
        // Deleting one copy leaves the header and one row, and one stored transaction.
        shadowOf(update.get()).clickMenuItem(R.id.deleteTask);
        back(update, main);
        List<String> rows = rowTexts(list);
        assertEquals(2, rows.size());
        assertEquals(1, db().getTransaksiCount());
    }

    @Test
    public void removeAdsHidesTheBannerAndLargeFontEnlargesTheFields() {
        category(Tipe.Pemasukan, "Gaji");
        CreateTransaksiActivity withAds = org.robolectric.Robolectric.buildActivity(CreateTransaksiActivity.class).setup().get();
        // With no preferences written, the banner shows and the title field is 18 sp.
        assertEquals(View.VISIBLE, withAds.findViewById(R.id.adView).getVisibility());
        assertEquals(18, spSize(withAds, R.id.editTextJudul), 0.01);

        // Written before a new activity is built, because the activity reads them when it is
        // created.
        Preferences.writeBoolean(context(), "REMOVEADS", true);
        Preferences.writeString(context(), "FONTSIZE", "Large");
        CreateTransaksiActivity withoutAds = org.robolectric.Robolectric.buildActivity(CreateTransaksiActivity.class).setup().get();
        assertEquals(View.GONE, withoutAds.findViewById(R.id.adView).getVisibility());
        // Large raises the title field from 18 to 22 sp.
        assertEquals(22, spSize(withoutAds, R.id.editTextJudul), 0.01);
    }

    static float spSize(android.app.Activity activity, int id) {
        // Divides the pixel size by the pixels in 1 sp, so a 44 px field at 2 px per sp gives 22.
        return ((EditText) activity.findViewById(id)).getTextSize()
                / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, activity.getResources().getDisplayMetrics());
    }
}
