/*
 * Lets the user edit their name. onCreate fills three fields from the JSON details in the intent
 * and loads the avatar, and onUpdateProfile validates and posts the names as a multipart form,
 * closing the screen on success. Teachers also get their classes, fetched with a GET whose
 * callback builds the RecyclerView. Profile supplies the user id and role, and its first name is
 * updated after a successful save.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.ProfileTeacherAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.Teacher;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Edit profile, opened from SettingsActivity with extra "objectString": the user's details as
 * read from get/userDetails (firstName, middleName, lastName, profileImage). Shows them and sends
 * the edited names back to the server; Settings reloads the details when it resumes. A teacher
 * also sees their classes and subjects here.
 */
public class ProfileActivity extends BActivity {
    /**
     * These are read again by onUpdateProfile, so they are fields rather than locals.
     */
    private EditText firstName, middleName, lastName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setTitle(R.string.edit_profile);

        firstName = findViewById(R.id.profile_first_name);
        middleName = findViewById(R.id.profile_middle_name);
        lastName = findViewById(R.id.profile_last_name);
        CircleImageView image = findViewById(R.id.profile_image);

        // A failure while parsing the extra is only logged, so the screen still opens; any field
        // not yet filled stays empty.
        try {
            JSONObject details = new JSONObject(getIntent().getStringExtra("objectString"));
            firstName.setText(getText(details, "firstName"));
            middleName.setText(getText(details, "middleName"));
            lastName.setText(getText(details, "lastName"));
            // Glide is given the application context, so the load is not tied to this activity's
            // lifecycle.
            Glide.with(getApplicationContext()).load(getText(details, "profileImage"))
                    .placeholder(R.drawable.user_photo).into(image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Profile.isTeacher()) {
            loadTeacherClasses();
        }
    }

    /**
     * A teacher's classes and subjects, each of which can be removed while more than one is left.
     */
    private void loadTeacherClasses() {
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", Profile.getUserId());
        BServerTask.with(this).sendGetRequest(null, "https://web.eduportal.example:8080/EduAppNew/get/teacher-class", param, false, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONObject response) throws Exception {
                ArrayList<Teacher> teacherList = new ArrayList<>();
                // optJSONArray returns null when "result" is absent or not an array, and the loop
                // condition checks that. An error response therefore yields an empty list instead
                // of throwing.
                JSONArray result = response.optJSONArray("result");
                for (int i = 0; result != null && i < result.length(); i++) {
                    teacherList.add(new Teacher(result.getJSONObject(i)));
                }
                // The RecyclerView gets its layout manager and adapter here, after the data has
                // arrived, each time the request completes.
                RecyclerView classes = findViewById(R.id.profile_classes);
                classes.setLayoutManager(new LinearLayoutManager(ProfileActivity.this));
                classes.setAdapter(new ProfileTeacherAdapter(ProfileActivity.this, teacherList));
            }
        });
    }

    /**
     * @return the value, or "" when it is missing or a JSON null
     */
    private String getText(JSONObject details, String key) {
        String value = details.optString(key);
        return To.isNullOrEmpty(value, true) ? "" : value;
    }

    public void onUpdateProfile(View view) {
        // The values are trimmed, so " Ann " is saved as "Ann" and input made only of spaces
        // counts as empty in the check below. The first name is final so the response callback can
        // read it.
        final String first = firstName.getText().toString().trim();
        String middle = middleName.getText().toString().trim();
        String last = lastName.getText().toString().trim();
        // Only the first and last names are required; an empty middle name is sent as is.
        if (To.isNullOrEmpty(first) || To.isNullOrEmpty(last)) {
            Util.showToast(this, getString(R.string.enter_all_fields));
            return;
        }

        try {
            // The name parts use an explicit UTF-8 charset so non-ASCII letters survive. The user
            // id part uses StringBody's default charset.
            Charset utf8 = Charset.forName("UTF-8");
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("userId", new StringBody(Profile.getUserId()));
            entity.addPart("firstName", new StringBody(first, utf8));
            entity.addPart("middleName", new StringBody(middle, utf8));
            entity.addPart("lastName", new StringBody(last, utf8));

            BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), "https://web.eduportal.example:8080/EduAppNew/update/userDetails", entity, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(JSONObject response) throws Exception {
                    if (!response.getBoolean("error")) {
                        // Only the first name is written back to Profile; the other names live
                        // only on the server.
                        Profile.setFirstName(getApplicationContext(), first);
                        Util.showToast(ProfileActivity.this, getString(R.string.profile_updated_successfully));
                        finish();
                    } else {
                        // The generic error text is used when the server sends no message.
                        Util.showToast(ProfileActivity.this, response.optString("message", getString(R.string.error_occurred)));
                    }
                }
            });
        } catch (Exception e) {
            // If building the form fails, the failure is only logged and no request is sent.
            e.printStackTrace();
        }
    }
}
