/*
 * Calls DatabaseHelper queries directly. It covers how deleting a category, with or without its
 * transactions, changes what the list queries return, and checks that date ranges include both end
 * days. It also checks month matching by two-digit number and case-insensitive title search.
 * Results are compared as lists of titles, sorted wherever the order a query returns is not under
 * test.
 */
package com.selvonor.catatankeuangan;

import static com.selvonor.catatankeuangan.AppTestSupport.*;
import static com.selvonor.catatankeuangan.MainScreenTest.titles;
import static org.junit.Assert.*;

import com.selvonor.catatankeuangan.helper.DatabaseHelper;
import com.selvonor.catatankeuangan.model.Category;
import com.selvonor.catatankeuangan.model.Tipe;
import com.selvonor.catatankeuangan.model.Transaksi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Sorts the titles alphabetically so the assertion does not depend on the order the query
     * returns rows.
     */
    private static List<String> sorted(List<Transaksi> transaksis) {
        List<String> titles = titles(transaksis);
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void aTransactionShowsOnlyWhileItsCategoryExistsAndDeleteTransaksisRemovesIt() {
        DatabaseHelper db = db();
        Category makan = category(Tipe.Pengeluaran, "Makan");
        Category transport = category(Tipe.Pengeluaran, "Transport");
        Transaksi lunch = transaksi(makan, day(0), 15000, "Lunch");
        transaksi(transport, day(0), 5000, "Bus");

        // With false, the transaction row stays: Lunch drops out of getAllTransaksis and
        // getTransaksi returns null, yet getTransaksiCount still counts 2.
        db.deleteCategory(makan, false);
        assertEquals(Arrays.asList("Bus"), titles(db.getAllTransaksis()));
        assertNull(db.getTransaksi(lunch.getId()));
        assertEquals(2, db.getTransaksiCount());

        // With true, Bus is removed along with its category, so the count falls to 1. Afterwards
        // getCategoryById returns an object whose id is null, not null itself.
        db.deleteCategory(transport, true);
        assertEquals(1, db.getTransaksiCount());
        assertNull(db.getCategoryById(transport.getId()).getId());
    }

    @Test
    public void dateRangesIncludeBothEndDaysAndLeaveOutUndatedRows() {
        DatabaseHelper db = db();
        Category makan = category(Tipe.Pengeluaran, "Makan");
        Category gaji = category(Tipe.Pemasukan, "Gaji");
        transaksi(makan, day(-10), 1, "First day");
        // One second before day(-4) begins is the last second of day(-5). "Before" is likewise one
        // second ahead of day(-10).
        transaksi(makan, new Date(day(-4).getTime() - 1000), 2, "Last day, 23:59:59");
        transaksi(makan, new Date(day(-10).getTime() - 1000), 3, "Before");
        transaksi(makan, day(-4), 4, "After");
        transaksi(makan, null, 5, "Undated");
        transaksi(gaji, day(-7), 6, "Salary");

        // The range day(-10) to day(-5) keeps the first-day row, the last-day row and Salary at
        // day(-7). It drops Before, After and the undated row.
        assertEquals(Arrays.asList("First day", "Last day, 23:59:59", "Salary"),
                sorted(db.getAllTransaksisByDate(day(-10), day(-5))));
        assertEquals(Arrays.asList("First day", "Last day, 23:59:59"),
                sorted(db.getAllTransaksisByCategoryAndDate(makan.getId(), day(-10), day(-5))));
        // No income falls between day(-3) and today, so the top income category is null.
        assertNull(db.getTopKategoriPemasukanByDate(day(-3), day(0)));
    }

    @Test
    public void monthMatchesItsTwoDigitNumberAndSearchMatchesPartOfATitle() {
        DatabaseHelper db = db();
        Category makan = category(Tipe.Pengeluaran, "Makan");
        Calendar march = Calendar.getInstance();
        march.set(2025, Calendar.MARCH, 5, 0, 0, 0);
        transaksi(makan, march.getTime(), 1, "Nasi goreng");
        march.set(Calendar.MONTH, Calendar.APRIL);
        transaksi(makan, march.getTime(), 2, "Mie goreng");

        // The month matches only as the zero-padded string "03"; "3" finds nothing.
        assertEquals(Arrays.asList("Nasi goreng"), titles(db.getAllTransaksisByMonth("03")));
        assertTrue(db.getAllTransaksisByMonth("3").isEmpty());
        // "GORENG" finds both titles, so search ignores case. "ie g" matches inside "Mie goreng"
        // only.
        assertEquals(Arrays.asList("Mie goreng", "Nasi goreng"), sorted(db.searchTransaksi("GORENG")));
        assertEquals(Arrays.asList("Mie goreng"), titles(db.searchTransaksi("ie g")));
    }
}
