package com.google.android.gms.auth;

import android.content.Context;

/**
 * Stand-in for Google's auth service (stubs/), as GoogleAccountCredential calls it: the access
 * token names the signed-in account; the Drive stand-in server takes any token.
 */
public class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("No account selected");
        }
        return "stand-in-token:" + accountName;
    }

    public static void clearToken(Context context, String token) {
    }
}
