/*
 * Stand-in for Google Play services' ApiException (see GoogleSignIn): a failed call with its
 * status code, e.g. 12501 when the user left the sign-in screen.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
