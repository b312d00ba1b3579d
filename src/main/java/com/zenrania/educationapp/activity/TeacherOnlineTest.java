/*
 * Lists the signed-in teacher's classes and subjects for online tests, using the same
 * teacher-class request as TeacherGradeSubList. The adapter is attached once in onCreate over the
 * shared classList, and each response refills that list in place and notifies the adapter.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.OnlineTestAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.TeacherClasswork;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherOnlineTest extends BActivity {
    private ListView testListView;
    private OnlineTestAdapter onlineTestAdapter;
    private ArrayList<TeacherClasswork> classList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_online_test);
        testListView = findViewById(R.id.teacher_test_list);
        // The adapter holds this same list instance, so later updates must clear and add to
        // classList rather than assign a new list.
        onlineTestAdapter = new OnlineTestAdapter(this, classList);
        testListView.setAdapter(onlineTestAdapter);
        loadGradeSubject();
    }

    private void loadGradeSubject() {
        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("userId", Profile.getUserId());
            BServerTask.with(this).sendGetRequest("Fetching Subject Wait...", "https://api.example:8080/EduAppNew/get/teacher-class", param, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(JSONObject result) throws Exception {
                    // Cleared even when the response reports an error, so a failed fetch shows an
                    // empty list after the notify below.
                    classList.clear();
                    if (result.getBoolean("error") == false) {
                        JSONArray jsonResult = result.getJSONArray("result");
                        for (int i = 0; i < jsonResult.length(); i++) {
                            JSONObject obj = jsonResult.getJSONObject(i);
                            TeacherClasswork subjectModel = new TeacherClasswork(obj);
                            classList.add(subjectModel);
                        }
                    }
                    // Called on every response, including empty or error ones, so the view always
                    // matches classList.
                    onlineTestAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
