/*
 * Stand-in for Google Sign-In's account (see GoogleSignIn): the email, the account id and the
 * name the user gave on the sign-in screen.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email, id, displayName;

    GoogleSignInAccount(String email, String id, String displayName) {
        this.email = email;
        this.id = id;
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
