/*
 * Shows the signed-in teacher's classes and subjects in a list. It fetches them from the server by
 * the current user id and builds TeacherClasswork records from the "result" array. It passes the
 * Intent's "type" mode to the adapter, which decides what each row leads to.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.TeacherGradesubAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.TeacherClasswork;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherGradeSubList extends BActivity {
    Button home;
    String check;
    ListView listView;
    ArrayList<TeacherClasswork> classList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_grade_sub_list);
        listView = findViewById(R.id.T_list);

        // Mode handed over by the caller, such as TeacherAssignCw after a submit; it is passed
        // through unchanged to the adapter.
        check = getIntent().getStringExtra("type");


        getGradeSubject();
    }

    private void getGradeSubject() {
        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("userId", Profile.getUserId());


            BServerTask.with(this).sendGetRequest("Fetching Subject Wait...", "https://api.example:8080/EduAppNew/get/teacher-class", param, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(JSONObject result) throws Exception {
                    Log.i("ysubs", result.toString());

                    // Cleared before the error check, so an error response leaves the list empty
                    // instead of showing stale rows.
                    classList.clear();
                    if (result.getBoolean("error") == false) {
                        JSONArray jsonResult = result.getJSONArray("result");
                        for (int i = 0; i < jsonResult.length(); i++) {
                            JSONObject obj = jsonResult.getJSONObject(i);
                            TeacherClasswork subjectModel = new TeacherClasswork(obj);
                            classList.add(subjectModel);
                        }
                    }
                    // When nothing was parsed no adapter is set, so the ListView keeps whatever it
                    // showed before, which is blank on first load.
                    if (classList.size() == 0) {
                        return;
                    }
                    listView.setAdapter(new TeacherGradesubAdapter(TeacherGradeSubList.this, classList, check));

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
