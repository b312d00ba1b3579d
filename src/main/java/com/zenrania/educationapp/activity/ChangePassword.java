/*
 * Lets a signed-in user change their password using three masked fields (old, new, confirmation),
 * each with an eye icon that toggles whether its text is shown. On submit, onChangePassword checks
 * the fields on the device and then posts the user id, the old password and the new password as a
 * multipart form through BServerTask. When the JSON reply has error false, its result text is
 * shown as a toast and the screen closes through onBackPressed.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class ChangePassword extends BActivity {

    /**
     * Each field has its own flag, and each starts true because the fields begin masked. Each
     * click listener reads and flips only its own flag, so the icon and the masking of that field
     * stay in step.
     */
    boolean isPasswordNotVisible = true;
    boolean isRePasswordNotVisible = true;
    boolean isOldPasswordNotVisible = true;

    private EditText oldPass, newPass, confirmPass;


    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_change_password);

        oldPass = findViewById(R.id.profile_old_pass);
        newPass = findViewById(R.id.profile_new_pass);
        confirmPass = findViewById(R.id.profile_confirm_pass);

        findViewById(R.id.profile_change_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChangePassword();
            }
        });

        findViewById(R.id.visible_old_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping while masked switches to HideReturnsTransformationMethod so the
                // characters show plainly, swaps in the grey eye and sets the flag false, so the
                // next tap takes the else branch and masks the field again.
                if (isOldPasswordNotVisible) {
                    oldPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ((ImageView) findViewById(R.id.visible_old_password)).setImageResource(R.drawable.ic_remove_red_eye_grey_24dp);
                    isOldPasswordNotVisible = false;

                } else {
                    oldPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ((ImageView) findViewById(R.id.visible_old_password)).setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                    isOldPasswordNotVisible = true;
                }
            }
        });

        findViewById(R.id.visible_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isPasswordNotVisible) {
                    newPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ((ImageView) findViewById(R.id.visible_password)).setImageResource(R.drawable.ic_remove_red_eye_grey_24dp);
                    isPasswordNotVisible = false;

                } else {
                    newPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ((ImageView) findViewById(R.id.visible_password)).setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                    isPasswordNotVisible = true;
                }
            }
        });

        findViewById(R.id.visible_re_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isRePasswordNotVisible) {
                    confirmPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ((ImageView) findViewById(R.id.visible_re_password)).setImageResource(R.drawable.ic_remove_red_eye_grey_24dp);
                    isRePasswordNotVisible = false;

                } else {
                    confirmPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ((ImageView) findViewById(R.id.visible_re_password)).setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                    isRePasswordNotVisible = true;
                }
            }
        });
    }

    /**
     * Checks stop at the first empty field with a plain return, so no request is sent and no
     * message is shown. The old, new and confirmation fields are checked in that order.
     */
    private void onChangePassword() {

        if (To.isNullOrEmpty(oldPass.getText().toString(), false))
            return;
        if (To.isNullOrEmpty(newPass.getText().toString(), false))
            return;
        if (To.isNullOrEmpty(confirmPass.getText().toString(), false))
            return;

        // The comparison uses String.equals, so it is exact and case-sensitive. On a mismatch all
        // three fields are cleared, including the old password, so the user must retype
        // everything.
        if (!newPass.getText().toString().equals(confirmPass.getText().toString())) {

            oldPass.setText("");
            newPass.setText("");
            confirmPass.setText("");

            Util.showToast(this, getString(R.string.Passwords_are_not_Matching));
            return;
        }

        // The StringBody constructors can throw, and any exception in this block is only printed,
        // so the user sees nothing.
        try {
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("userId", new StringBody(Profile.getUserId()));
            entity.addPart("password", new StringBody(oldPass.getText().toString()));
            entity.addPart("newPassword", new StringBody(newPass.getText().toString()));

            BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), "https://web.eduserver.example:8080/EduAppNew/update/login-details", entity, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(JSONObject json) throws Exception {
                    // When error is true, this screen does nothing and the fields keep their text.
                    boolean is_error = json.getBoolean("error");

                    if (!is_error) {
                        Util.showToast(ChangePassword.this, json.getString("result"));
                        onBackPressed();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
