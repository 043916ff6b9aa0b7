package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in (stubs/) for the auth service's "Play services missing" error, which
 * GoogleAccountCredential catches. The stand-in auth service never throws it.
 */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
