package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * Stand-in for Google sign-in (stubs/): the signed-in account is the device's first Google
 * account (AccountManager, type "com.google"), or none when the device has none.
 */
public class GoogleSignIn {

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        return accounts.length > 0 ? new GoogleSignInAccount(accounts[0]) : null;
    }
}
