// Stand-in for Play services' GoogleAuthException (needed by google-api-client-android).
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
