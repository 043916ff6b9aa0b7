/*
 * Checks that a restore accepts only a real SQLite database file, and that numberSeparator groups
 * thousands with commas and drops decimals. The first test seeds one transaction and exports the
 * database. It then writes a text file whose opening looks like an SQLite header and confirms the
 * import refuses it.
 */
package com.selvonor.catatankeuangan;

import static com.selvonor.catatankeuangan.AppTestSupport.*;
import static org.junit.Assert.*;

import com.selvonor.catatankeuangan.helper.BackupAndRestore;
import com.selvonor.catatankeuangan.helper.Utils;
import com.selvonor.catatankeuangan.model.Tipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BackupAndRestoreTest {

    @Test
    public void onlyAnSqliteFileIsTakenForARestore() throws Exception {
        transaksi(category(Tipe.Pengeluaran, "Makan"), day(0), 15000, "Lunch");
        File backup = BackupAndRestore.exportDB(context());
        File other = new File(context().getCacheDir(), "notes.bak");
        // The text begins like the SQLite header but with 2 in place of 3, so a check on the words
        // "SQLite format" alone would accept it.
        Files.write(other.toPath(), "SQLite format 2 and some notes".getBytes());

        assertTrue(Utils.isValidSQLite(backup.getPath()));
        assertFalse(Utils.isValidSQLite(other.getPath()));
        assertFalse(BackupAndRestore.importDB(context(), other));
        // The refused import leaves the single seeded transaction where it was.
        assertEquals(1, db().getTransaksiCount());
    }

    @Test
    public void numberSeparatorGroupsThousandsAndDropsTheFraction() {
        assertEquals("1,234,567", Utils.numberSeparator(context(), 1234567.89));
        assertEquals("-2,500", Utils.numberSeparator(context(), -2500.0));
    }
}
