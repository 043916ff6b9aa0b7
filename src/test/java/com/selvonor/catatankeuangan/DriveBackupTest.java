package com.selvonor.catatankeuangan;

import static com.selvonor.catatankeuangan.AppTestSupport.*;
import static com.selvonor.catatankeuangan.SettingActivityTest.row;
import static com.selvonor.catatankeuangan.SettingActivityTest.subtitle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Environment;

import com.selvonor.catatankeuangan.activity.MainActivity;
import com.selvonor.catatankeuangan.activity.SettingActivity;
import com.selvonor.catatankeuangan.helper.BackupAndRestore;
import com.selvonor.catatankeuangan.helper.Preferences;
import com.selvonor.catatankeuangan.host.DriveStandInServer;
import com.selvonor.catatankeuangan.model.Category;
import com.selvonor.catatankeuangan.model.Tipe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DriveBackupTest {
    private DriveStandInServer drive;

    @Before
    public void startDrive() throws Exception {
        drive = new DriveStandInServer(0);
        Preferences.writeString(context(), "DRIVEROOTURL", "http://127.0.0.1:" + drive.getPort() + "/");
    }

    @After
    public void stopDrive() {
        drive.stop();
    }

    /** Runs the main looper until the Drive calls have answered. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void backupUploadsTheDatabaseOnceAndRestoreBringsItBack() throws Exception {
        Category makan = category(Tipe.Pengeluaran, "Makan");
        transaksi(makan, day(0), 15000, "Lunch");
        ActivityController<MainActivity> main = startApp();
        shadowOf(main.get()).clickMenuItem(R.id.action_setting);
        ActivityController<SettingActivity> controller = openNext(main, SettingActivity.class);
        SettingActivity settings = controller.get();

        row(settings, "Backup to Google Drive").performClick();
        assertTrue("no account, nothing sent", drive.files.isEmpty());

        shadowOf(AccountManager.get(settings)).addAccount(new Account("owner@example.com", "com.google"));
        row(settings, "Backup to Google Drive").performClick();
        await(() -> !BackupAndRestore.isBackupRunning);
        row(settings, "Backup to Google Drive").performClick();
        await(() -> !BackupAndRestore.isBackupRunning);
        assertEquals(1, drive.files.size());
        DriveStandInServer.StoredFile backup = drive.files.values().iterator().next();
        assertEquals("CATKEUDatabase.bak", backup.name);
        assertEquals("SQLite format 3\u0000", new String(backup.content, 0, 16, "ISO-8859-1"));
        String lastBackup = Preferences.readString(settings, "LASTBACKUPDATE", "");
        assertEquals("Last backup : " + lastBackup, subtitle(row(settings, "Restore from Google Drive")));

        // The local export cannot be written: the backup ends and the one on Drive stays.
        File export = new File(Environment.getExternalStorageDirectory(), "CATKEUDatabase.bak");
        assertTrue(export.delete() && export.mkdir());
        row(settings, "Backup to Google Drive").performClick();
        await(() -> !BackupAndRestore.isBackupRunning);
        assertEquals(1, drive.files.size());
        assertSame(backup, drive.files.values().iterator().next());
        assertEquals(lastBackup, Preferences.readString(settings, "LASTBACKUPDATE", ""));

        db().deleteTransaksi(db().getAllTransaksis().get(0));
        transaksi(makan, day(0), 9000, "Snack");
        Preferences.writeString(settings, "LASTBACKUPDATE", "");
        row(settings, "Restore from Google Drive").performClick();
        await(() -> !Preferences.readString(settings, "LASTBACKUPDATE", "").isEmpty());
        settings.finish();
        back(controller, main);
        assertEquals(Arrays.asList("Lunch | 15,000"), rowTexts(main.get().findViewById(R.id.recycler_view_task)).subList(1, 2));
        assertEquals(1, db().getTransaksiCount());
    }
}
