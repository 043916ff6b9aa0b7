package com.selvonor.catatankeuangan.model;

/**
 * A file on Google Drive; the id is null when no file was found.
 */
public class GoogleDriveFileHolder {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
