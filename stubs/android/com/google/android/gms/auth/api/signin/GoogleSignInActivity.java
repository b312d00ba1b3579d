/*
 * Part of the Google Sign-In stand-in (see GoogleSignIn): the sign-in screen. The user types the
 * Google email and a name; the result carries them with the account id, a 21-digit number fixed by
 * the email. Leaving the screen returns no account.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class GoogleSignInActivity extends Activity {
    static final String REQUEST_EMAIL = "requestEmail";

    private EditText email, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Sign in with Google");
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView note = new TextView(this);
        note.setText("Sign in with your Google account");
        email = new EditText(this);
        email.setHint("Email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        name = new EditText(this);
        name.setHint("Name");
        Button next = new Button(this);
        next.setText("Next");
        next.setOnClickListener(v -> onNext());
        layout.addView(note);
        layout.addView(email);
        layout.addView(name);
        layout.addView(next);
        setContentView(layout);
    }

    private void onNext() {
        String address = email.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            email.setError("Enter a valid email");
            return;
        }
        String id = accountId(address);
        String displayName = name.getText().toString().trim();
        GoogleSignIn.setLastSignedInAccount(this, address, id, displayName);
        Intent result = new Intent().putExtra("id", id).putExtra("name", displayName);
        if (getIntent().getBooleanExtra(REQUEST_EMAIL, false)) {
            result.putExtra("email", address);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /** @return a 21-digit id that is always the same for the same email */
    static String accountId(String email) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(email.toLowerCase().getBytes(StandardCharsets.UTF_8));
            return String.format("%021d", new BigInteger(1, hash).mod(BigInteger.TEN.pow(21)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
