package com.selvonor.catatankeuangan.helper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.selvonor.catatankeuangan.model.GoogleDriveFileHolder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Drive v3 calls, each run off the main thread as a Task.
 */
public class DriveServiceHelper {
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Drive mDriveService;

    public DriveServiceHelper(Drive driveService) {
        mDriveService = driveService;
    }

    /**
     * Finds the first file with this name and type; the holder's id stays null when there is none.
     */
    public Task<GoogleDriveFileHolder> searchFile(final String fileName, final String mimeType) {
        return Tasks.call(mExecutor, new Callable<GoogleDriveFileHolder>() {
            @Override
            public GoogleDriveFileHolder call() throws Exception {
                FileList result = mDriveService.files().list()
                        .setQ("name = '" + fileName + "' and mimeType = '" + mimeType + "' and trashed = false")
                        .setSpaces("drive")
                        .setFields("files(id, name)")
                        .execute();
                GoogleDriveFileHolder holder = new GoogleDriveFileHolder();
                if (result.getFiles() != null && !result.getFiles().isEmpty()) {
                    holder.setId(result.getFiles().get(0).getId());
                }
                return holder;
            }
        });
    }

    /**
     * Deletes the file; a null id, as from a search that found nothing, deletes nothing.
     */
    public Task<Void> deleteFolderFile(final String fileId) {
        return Tasks.call(mExecutor, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (fileId != null) {
                    mDriveService.files().delete(fileId).execute();
                }
                return null;
            }
        });
    }

    public Task<GoogleDriveFileHolder> uploadFile(final java.io.File localFile, final String mimeType, final String folderId) {
        return Tasks.call(mExecutor, new Callable<GoogleDriveFileHolder>() {
            @Override
            public GoogleDriveFileHolder call() throws Exception {
                File metadata = new File().setName(localFile.getName()).setMimeType(mimeType);
                if (folderId != null) {
                    metadata.setParents(Collections.singletonList(folderId));
                }
                Drive.Files.Create create = mDriveService.files().create(metadata, new FileContent(mimeType, localFile));
                // One multipart request carries the metadata and the content.
                create.getMediaHttpUploader().setDirectUploadEnabled(true);
                File uploaded = create.setFields("id").execute();
                GoogleDriveFileHolder holder = new GoogleDriveFileHolder();
                holder.setId(uploaded.getId());
                return holder;
            }
        });
    }

    /**
     * Writes the file's content to targetFile; fails when fileId is null.
     */
    public Task<Void> downloadFile(final java.io.File targetFile, final String fileId) {
        return Tasks.call(mExecutor, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (fileId == null) {
                    throw new FileNotFoundException("No file on Google Drive");
                }
                OutputStream outputStream = new FileOutputStream(targetFile);
                try {
                    mDriveService.files().get(fileId).executeMediaAndDownloadTo(outputStream);
                } finally {
                    outputStream.close();
                }
                return null;
            }
        });
    }
}
