package com.google.android.gms.auth;

/**
 * Stand-in (stubs/) for the auth service's error, which GoogleAccountCredential catches.
 */
public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
