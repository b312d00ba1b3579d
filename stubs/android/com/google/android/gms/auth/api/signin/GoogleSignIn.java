/*
 * Stand-in for Google Sign-In (play-services-auth): a sign-in service is not rebuilt. The real
 * library needs Google Play services and Google's servers, neither of which can be had here (under
 * Robolectric the real getSignInIntent fails, and its SignInHubActivity cannot finish a sign-in).
 * Only the members the app calls. The sign-in intent opens GoogleSignInActivity, a plain screen
 * where the user types the Google email (and name); the account id is a number fixed by the email,
 * as a Google account keeps one id. The last signed-in account is kept on the device.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** Status code of a sign-in the user left unfinished. */
    static final int SIGN_IN_CANCELLED = 12501;
    private static final String STORE = "google_sign_in";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** @return the account of the last finished sign-in on this device, or null */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        String id = store.getString("id", null);
        return id == null ? null : new GoogleSignInAccount(store.getString("email", null), id, store.getString("name", null));
    }

    /** @return the account the sign-in screen returned, or a failed task when it returned none */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra("email"), data.getStringExtra("id"),
                data.getStringExtra("name")));
    }

    static void setLastSignedInAccount(Context context, String email, String id, String name) {
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit()
                .putString("email", email).putString("id", id).putString("name", name).apply();
    }
}
