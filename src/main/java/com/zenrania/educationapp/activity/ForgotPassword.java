/*
 * Sends an account's email address to the server's forgot-password endpoint after checking it on
 * the device. onSendPassword trims the input and rejects an empty or badly formed address with a
 * toast. Otherwise it posts a one-part multipart form. The server's "message" is shown for every
 * reply, and only a reply without error closes the screen.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * "Forgot password" from the login screen: the user gives the email of the account and the
 * server sends the password to it. The server's message is shown; on success the screen closes.
 */
public class ForgotPassword extends BActivity {
    private EditText emailEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        setTitle(R.string.forgot_password);

        emailEdit = findViewById(R.id.forgot_email);
    }

    public void onSendPassword(View view) {
        String email = emailEdit.getText().toString().trim();
        // Both checks stop before any request is made; for example, an address without "@" fails
        // the pattern check.
        if (To.isNullOrEmpty(email)) {
            Util.showToast(this, getString(R.string.enter_email));
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Util.showToast(this, getString(R.string.invalid_email));
            return;
        }

        try {
            MultipartEntity entity = new MultipartEntity();
            // The address is encoded as UTF-8.
            entity.addPart("email", new StringBody(email, Charset.forName("UTF-8")));

            BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), "https://web.eduapp.example:8080/EduAppNew/forgot/password", entity, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(JSONObject response) throws Exception {
                    Util.showToast(ForgotPassword.this, response.getString("message"));
                    if (!response.getBoolean("error")) {
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building or sending the request is only logged, with no toast.
            e.printStackTrace();
        }
    }
}
