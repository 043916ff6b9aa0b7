package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in (stubs/) for the auth service's error that asks the user to act; GoogleAccountCredential
 * catches it. The stand-in auth service never throws it.
 */
public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
