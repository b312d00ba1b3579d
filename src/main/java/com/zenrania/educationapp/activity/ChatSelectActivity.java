/*
 * Lets the user pick a chat group. On start it posts the user's role to fetch the roles that role
 * may chat with, and tapping select_role opens a list dialog of those roles. Picking a role writes
 * it into select_role and calls GetGrades. GetGrades posts an id that depends on the user's role
 * together with the role itself, fills class_name and class_id from the reply, and binds them with
 * the picked role to ChatGradeAdapter in grade_list.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.BetterSpinnerAdapter;
import com.zenrania.educationapp.adapter.ChatGradeAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.comp.BServerTask;

import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSelectActivity extends BActivity {

    TextView select_role;
    ListView grade_list;

    /**
     * role is filled by GetRoleCategory and read by the dialog. class_name and class_id are
     * parallel lists: entry i of one belongs to entry i of the other.
     */
    ArrayList<String> role = new ArrayList<>();
    ArrayList<String> class_name = new ArrayList<>();
    ArrayList<String> class_id = new ArrayList<>();

    ChatGradeAdapter adapter;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_chat_select);

        this.select_role = findViewById(R.id.select_role);
        this.grade_list = findViewById(R.id.grade_list);
        GetRoleCategory();

        select_role.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRole();
            }
        });
    }

    private void getRole() {

        // The dialog shows role as it stands at tap time, so a tap made before GetRoleCategory's
        // reply arrives shows whatever has been added so far.
        BDialog.showList(this, getString(R.string.select_role), new BetterSpinnerAdapter(this, role, null, null), new BDialog.OnClickListener<String>() {
            @Override
            public void onPositive(String selectedString) {
                select_role.setText(selectedString);
                GetGrades();
            }
        });
    }

    private void GetGrades() {

        MultipartEntity entity = null;
        try {
            entity = new MultipartEntity();
            // The userId sent depends on the role, compared ignoring case: Parent sends the parent
            // id, Teacher sends the teacher id, and any other role sends the student id.
            if (Profile.getUserRole().equalsIgnoreCase("Parent")) {
                entity.addPart("userId", new StringBody(Profile.getParentId()));
            } else if (Profile.getUserRole().equalsIgnoreCase("Teacher")) {
                entity.addPart("userId", new StringBody(Profile.getTeacherId()));
            } else {
                entity.addPart("userId", new StringBody(Profile.getStudentId()));
            }
            entity.addPart("userRole", new StringBody(Profile.getUserRole()));
            Log.i("yparams", Profile.getUserRole());
        } catch (Exception ignored) {

        }

        BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), "https://web.eduserver.example:8080/EduAppNew/get/grade-using-role", entity, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONArray jsonArray) throws Exception {

                Log.i("ycheck", jsonArray.toString());

                try {
                    // Both lists are cleared before being refilled, so picking another role
                    // replaces the grades rather than adding to them. A new adapter is built each
                    // time with the role text currently in select_role.
                    class_name.clear();
                    class_id.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        class_name.add(json.getString("className"));
                        class_id.add(json.getString("classId"));
                        Log.e("ycheck", class_name.get(i));
                    }

                    adapter = new ChatGradeAdapter(ChatSelectActivity.this, class_name, class_id, select_role.getText().toString());
                    grade_list.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void GetRoleCategory() {

        MultipartEntity entity = null;
        try {
            entity = new MultipartEntity();
            entity.addPart("role", new StringBody(Profile.getUserRole()));
            Log.i("yparams", Profile.getUserRole());
        } catch (Exception ignored) {

        }

        BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), "https://web.eduserver.example:8080/EduAppNew/get/chat-rule", entity, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONArray jsonArray) throws Exception {

                Log.i("yparams", jsonArray.toString());

                try {
                    // Each array element is turned to text with String.valueOf. The role list is
                    // not cleared here; it is filled by the single call made in onCreate.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        role.add(String.valueOf(jsonArray.get(i)));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }
}
