// Stand-in for Play services' GoogleAuthUtil, which google-api-client-android's
// GoogleAccountCredential asks for tokens: it gives the sign-in stand-in's token for the
// signed-in account when the scope was granted to it, and refuses otherwise.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    /** scope is "oauth2:" followed by space-separated scope URIs. */
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null || !account.getEmail().equals(accountName)) {
            throw new GoogleAuthException("Account is not signed in: " + accountName);
        }
        for (String uri : scope.replaceFirst("^oauth2:", "").trim().split("\\s+")) {
            if (!GoogleSignIn.hasPermissions(account, new Scope(uri))) {
                throw new GoogleAuthException("Scope not granted: " + uri);
            }
        }
        return "stub-token:" + accountName;
    }

    /** Tokens are made afresh on each call and never cached, so there is nothing to drop. */
    public static void clearToken(Context context, String token) {
    }
}
