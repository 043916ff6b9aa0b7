package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

/**
 * Stand-in for Google sign-in's account (stubs/): the device's Google account.
 */
public class GoogleSignInAccount {
    private final Account account;

    GoogleSignInAccount(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }
}
