/*
 * Copies the app's SQLite database file between its database path and backup files, both a local
 * one at the external storage root and one on Google Drive reached through DriveServiceHelper. A
 * Drive backup searches for the existing "CATKEUDatabase.bak", exports a fresh local copy, uploads
 * it and then deletes the old Drive file. A Drive restore searches for the same name, downloads it
 * into the cache directory and hands it to importDB, which overwrites the live database. Both
 * Drive flows run as chained asynchronous task listeners. They share the "LASTBACKUPDATE"
 * preference, the optional progress dialog and the settings list refresh, and the backup flow also
 * sets and clears isBackupRunning.
 */
package com.selvonor.catatankeuangan.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.selvonor.catatankeuangan.model.GoogleDriveFileHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.Date;

public class BackupAndRestore {

    /**
     * Set to true when a signed-in Drive backup starts and set back to false in each final branch
     * of that backup's listener chain; in this class the restore flow never touches it.
     */
    public static Boolean isBackupRunning = false;

    /**
     * Returns true only when the external storage root is writable and Utils.isValidSQLite accepts
     * the backup file. It then overwrites the database file with the backup's bytes. Any exception
     * is printed and turns into false, as does a failed check.
     */
    public static Boolean importDB(Context context , File backupFile)
    {
        try {
            File sd = Environment.getExternalStorageDirectory();

            if (sd.canWrite() && Utils.isValidSQLite(backupFile.getPath())) {
                File currentDB = context.getDatabasePath("CATKEUDatabase");

                // FileOutputStream truncates the current database file before the copy, so a
                // shorter backup leaves no old trailing bytes; try-with-resources closes both
                // channels even when the copy throws.
                try (FileChannel src = new FileInputStream(backupFile).getChannel();
                     FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                    // Copies from position 0 for src.size() bytes; for example, a 40960-byte
                    // backup makes the database 40960 bytes long.
                    dst.transferFrom(src, 0, src.size());
                }

                // Stale WAL side files would override the restored database
                File shmFile = new File(currentDB.getPath() + "-shm");
                File walFile = new File(currentDB.getPath() + "-wal");

                if(shmFile.exists()){
                    shmFile.delete();
                }
                if(walFile.exists()){
                    walFile.delete();
                }

                Log.e(BackupAndRestore.class.getSimpleName(), "Import Successful!");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes a copy of the live database to the root of external storage, replacing any earlier
     * copy, and returns that File. It returns null when storage is not writable or the copy
     * throws.
     */
    public static File exportDB(Context context) {
        // For storing in SDCard
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            if (sd.canWrite()) {
                // Produces "CATKEUDatabase.bak", the same name the Drive search and the restore
                // cache file use.
                String backupDBPath = String.format("%s.bak", "CATKEUDatabase");
                File currentDBPath = context.getDatabasePath("CATKEUDatabase");
                File backupDB = new File(sd, backupDBPath);


                try (FileChannel src = new FileInputStream(currentDBPath).getChannel();
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
                Log.e(BackupAndRestore.class.getSimpleName(), "Backup Successful!");
                return backupDB;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does nothing unless an account is already signed in. The Drive client uses the DRIVE_FILE
     * scope, and its root URL comes from the "DRIVEROOTURL" preference, falling back to
     * Drive.DEFAULT_ROOT_URL. The method returns before any Drive work finishes; the listeners
     * below complete it.
     */
    public static void backupDBToGoogleDrive(final Context context , Boolean isUsingProgressDialog)
    {
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(context);

        if(signInAccount != null)
        {
            isBackupRunning = true;
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                    context, Collections.singleton(DriveScopes.DRIVE_FILE));
            credential.setSelectedAccount(signInAccount.getAccount());
            Drive googleDriveService = new Drive.Builder(
                    AndroidHttp.newCompatibleTransport(),
                    new GsonFactory(),
                    credential)
                    .setRootUrl(Preferences.readString(context, "DRIVEROOTURL", Drive.DEFAULT_ROOT_URL))
                    .setApplicationName("To Do List Extra")
                    .build();

            // The dialog is always created but only shown when isUsingProgressDialog is true, and
            // every dismiss below checks the same flag.
            final AlertDialog alertDialog = Utils.setProgressDialog(context);
            if(isUsingProgressDialog)
            alertDialog.show();

            // Replace the existing backup: search, upload a fresh export, then delete the old one,
            // so that a failed export or upload leaves the old backup in place
            final DriveServiceHelper mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
            // The id in the search result names the old backup that is deleted after the new
            // upload; if the search fails, nothing is exported or uploaded.
            mDriveServiceHelper.searchFile("CATKEUDatabase.bak", "application/x-sqlite3")

            .addOnCompleteListener(new OnCompleteListener<GoogleDriveFileHolder>() {
                @Override
                public void onComplete(Task<GoogleDriveFileHolder> task) {
                    if(task.isSuccessful())
                    {
                        Log.e("filename ", "filename id "+ task.getResult().getId());
                        // Kept in a final local so the nested upload listener can still delete
                        // this file once the new copy is on Drive.
                        final String oldBackupId = task.getResult().getId();
                        // exportDB runs inside this listener, so the database is copied only after
                        // the search has succeeded; its File, or null, goes straight to
                        // uploadFile.
                        mDriveServiceHelper.uploadFile(BackupAndRestore.exportDB(context), "application/x-sqlite3", null)
                                .addOnCompleteListener(new OnCompleteListener<GoogleDriveFileHolder>() {
                                    @Override
                                    public void onComplete(Task<GoogleDriveFileHolder> task) {
                                        if(task.isSuccessful())
                                        {
                                            // Only a successful delete records a new
                                            // "LASTBACKUPDATE"; a failed delete leaves both the
                                            // new and the old Drive copies and keeps the previous
                                            // date.
                                            mDriveServiceHelper.deleteFolderFile(oldBackupId)
                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(Task<Void> task) {
                                                            if (task.isSuccessful()) {
                                                                // The stored text follows
                                                                // dateTimeDayMonthTimeFormat: weekday, month, day,
                                                                // year, then 12-hour time with an AM/PM marker.
                                                                Preferences.writeString(context, "LASTBACKUPDATE", Constant.dateTimeDayMonthTimeFormat.format(new Date()));
                                                                // settingActivity is null whenever no settings
                                                                // screen is registered; invalidateViews makes its
                                                                // list redraw and show the new backup date.
                                                                if(Constant.settingActivity!=null)
                                                                Constant.settingActivity.listView.invalidateViews();
                                                                if(isUsingProgressDialog)
                                                                alertDialog.dismiss();
                                                                isBackupRunning = false;
                                            } else{
                                                                if(isUsingProgressDialog)
                                                                alertDialog.dismiss();
                                                                if(Constant.settingActivity!=null)
                                                                Constant.settingActivity.listView.invalidateViews();
                                                                isBackupRunning = false;
                                            }

                                        }
                                    });
                                }
                            else{
                                // Upload failed: the old Drive backup was never deleted, so it
                                // stays the current one.
                                if(isUsingProgressDialog)
                                alertDialog.dismiss();
                                if(Constant.settingActivity!=null)
                                Constant.settingActivity.listView.invalidateViews();
                                isBackupRunning = false;
                            }
                        }
                    });
                    }
                    else{
                        // Search failed: clean up the dialog, list and flag without exporting
                        // anything.
                        if(isUsingProgressDialog)
                        alertDialog.dismiss();
                        if(Constant.settingActivity!=null)
                        Constant.settingActivity.listView.invalidateViews();
                        isBackupRunning = false;
                    }

                }
            });
        }

    }

    /**
     * Mirrors the backup flow without touching isBackupRunning. It finds the Drive backup,
     * downloads it into the cache directory and imports it over the live database.
     * "LASTBACKUPDATE" is updated only when the import returns true.
     */
    public static void restoreDBFromGoogleDrive(final Context context, Boolean isUsingProgressDialog)
    {
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(context);
        if(signInAccount != null)
        {
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                    context, Collections.singleton(DriveScopes.DRIVE_FILE));
            credential.setSelectedAccount(signInAccount.getAccount());
            Drive googleDriveService = new Drive.Builder(
                    AndroidHttp.newCompatibleTransport(),
                    new GsonFactory(),
                    credential)
                    .setRootUrl(Preferences.readString(context, "DRIVEROOTURL", Drive.DEFAULT_ROOT_URL))
                    .setApplicationName("To Do List Extra")
                    .build();

            final AlertDialog alertDialog = Utils.setProgressDialog(context);
            if(isUsingProgressDialog)
            alertDialog.show();

            final DriveServiceHelper mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
            mDriveServiceHelper.searchFile("CATKEUDatabase.bak", "application/x-sqlite3")
                    .addOnCompleteListener(new OnCompleteListener<GoogleDriveFileHolder>() {
                        @Override
                        public void onComplete(Task<GoogleDriveFileHolder> task) {
                            if(task.isSuccessful()) {
                                // The download target is "<cacheDir>/CATKEUDatabase.bak", and each
                                // restore overwrites it.
                                File backupFile = new File(context.getCacheDir().getPath()+"/CATKEUDatabase.bak");

                                mDriveServiceHelper.downloadFile(backupFile, task.getResult().getId())
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {

                                                if(task.isSuccessful())
                                                {
                                                    // Points at the same cache path the download just
                                                    // wrote.
                                                    File backupFile = new File(context.getCacheDir().getPath()+"/CATKEUDatabase.bak");
                                                    // importDB checks that the file is SQLite before
                                                    // copying, so a download that is not a valid
                                                    // database leaves the live file alone and returns
                                                    // false.
                                                    Boolean isImportSuccessful = importDB(context ,backupFile );
                                                    Log.e("status backup ", "status backup "+isImportSuccessful);
                                                    if(isImportSuccessful)
                                                    {
                                                        Preferences.writeString(context, "LASTBACKUPDATE", Constant.dateTimeDayMonthTimeFormat.format(new Date()));
                                                        if(Constant.settingActivity!=null)
                                                        Constant.settingActivity.listView.invalidateViews();
                                                    }
                                                    // The dialog is dismissed whether or not the import
                                                    // worked; only the date and list refresh depend on
                                                    // it.
                                                    if(isUsingProgressDialog)
                                                    alertDialog.dismiss();
                                                }
                                                else
                                                {
                                                    // Download failed: the live database was not
                                                    // touched.
                                                    if(isUsingProgressDialog)
                                                    alertDialog.dismiss();
                                                    if(Constant.settingActivity!=null)
                                                    Constant.settingActivity.listView.invalidateViews();
                                                }
                                            }
                                        });


                            }
                            else{
                                // Search failed: nothing is downloaded.
                                if(isUsingProgressDialog)
                                alertDialog.dismiss();
                                if(Constant.settingActivity!=null)
                                Constant.settingActivity.listView.invalidateViews();
                            }
                        }
                    });
        }
    }
}
