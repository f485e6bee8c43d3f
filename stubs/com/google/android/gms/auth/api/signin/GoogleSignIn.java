// Stand-in for Google Sign-In: keeps the last signed-in account (email and granted scopes) in the
// app's own preferences; no Google service is asked.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context.getApplicationContext(), options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_EMAIL);
        if (TextUtils.isEmpty(email)) {
            return Tasks.forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_FAILED, "No account to sign in with"));
        }
        Set<Scope> scopes = new LinkedHashSet<>();
        List<String> uris = data.getStringArrayListExtra(GoogleSignInClient.EXTRA_SCOPES);
        if (uris != null) {
            for (String uri : uris) {
                scopes.add(new Scope(uri));
            }
        }
        GoogleSignInAccount account = new GoogleSignInAccount(email, scopes);
        // No Context is passed in, so the app is found through ActivityThread.currentApplication;
        // if that lookup fails, this throws IllegalStateException instead of giving a failed task.
        store(currentApplication(), account);
        return Tasks.forResult(account);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String email = prefs.getString("email", null);
        if (email == null) {
            return null;
        }
        Set<Scope> scopes = new LinkedHashSet<>();
        for (String uri : prefs.getString("scopes", "").split(" ")) {
            if (!uri.isEmpty()) {
                scopes.add(new Scope(uri));
            }
        }
        return new GoogleSignInAccount(email, scopes);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.getGrantedScopes().containsAll(Arrays.asList(scopes));
    }

    static void store(Context context, GoogleSignInAccount account) {
        SharedPreferences.Editor editor = prefs(context).edit().clear();
        if (account != null) {
            editor.putString("email", account.getEmail())
                    .putString("scopes", TextUtils.join(" ", account.getGrantedScopes()));
        }
        editor.apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("stub_google_sign_in", Context.MODE_PRIVATE);
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
