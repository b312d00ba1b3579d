/*
 * Shows a teacher's past classwork or past homework for one class and subject. onCreate reads a
 * TeacherClasswork ("subModel") and a "type" string from the intent, then picks a loader. Both
 * loaders send teacherId, subjectId and classId. Each copies every result object into the shared
 * field lists, reverses them and hands them with type to PastClassworkAdapter.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.PastClassworkAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.TeacherClasswork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PastClasswork extends BActivity {
    Toolbar toolbar;
    TextView toolbar_title;
TextView title, subGrade;
ListView listView;
    TeacherClasswork teacherCW = null;
    /**
     * These lists are indexed together by the adapter. Each loop step adds to all of them, so the
     * i-th entries describe one item.
     */
    ArrayList<String> date = new ArrayList<>();
    ArrayList<String> chapterNo = new ArrayList<>();
    ArrayList<String> chapterName = new ArrayList<>();
    ArrayList<String> pointName = new ArrayList<>();
    ArrayList<String> details = new ArrayList<>();
    ArrayList<String> teacherName = new ArrayList<>();
    ArrayList<String> hwId = new ArrayList<>();
    String type;
    PastClassworkAdapter adapter = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_classwork);
        toolbar = findViewById(R.id.toolbar);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.past_classwork);
        subGrade = findViewById(R.id.subject_grade);
        listView = findViewById(R.id.hw_list);
        teacherCW = getIntent().getParcelableExtra("subModel");
        type = getIntent().getStringExtra("type");
        // teacherCW must be non-null here. A missing "subModel" extra makes getParcelableExtra
        // return null, and this call then throws.
        subGrade.setText(teacherCW.getClassName() + " - " + teacherCW.getSubject());
        // Only the exact string "classwork" selects classwork, and every other value falls to the
        // homework branch. A missing extra leaves type null, so equals throws.
        if (type.equals("classwork")) {
            getPastClassWork();
        }
        else{


            toolbar_title.setText(R.string.past_hw);
            getPastHomeWork();
        }
    }

    /**
     * Loads homework for the teacher, subject and class in teacherCW. Unlike the classwork loader,
     * it also records each hwId, and its JSON fills chapterNo and pointName from the keys
     * "chapterNo" and "pointNumber".
     */
    private void getPastHomeWork() {
        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("teacherId",teacherCW.getTeacherId());
            param.put("subjectId",teacherCW.getSubjectId());
            param.put("classId",teacherCW.getClassId());

            BServerTask.with(this).sendGetRequest("Fetching Subject Wait...", "https://api.example:8080/EduAppNew/get/teacher-homework", param, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(JSONObject jsonObject) throws Exception {
                    // The date, chapter, detail and point lists are emptied before parsing. When
                    // error is true they stay empty, and the code below still rebuilds the
                    // adapter.
                    date.clear();
                    chapterName.clear();
                    chapterNo.clear();
                    details.clear();
                    pointName.clear();
                    if (!jsonObject.getBoolean("error")) {
                        JSONArray array = jsonObject.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            date.add(obj.getString("date"));
                            chapterName.add(obj.getString("chapterName"));
                            chapterNo.add(obj.getString("chapterNo"));
                            pointName.add(obj.getString("pointNumber"));
                            details.add(obj.getString("details"));
                            hwId.add(obj.getString("hwId"));
                            String tfname = obj.getString("teacherFirstName");
                            String tlname = obj.getString("teacherLastName");
                            // The teacher name is the first and last name joined by a space: "X"
                            // and "Y" give "X Y".
                            String tName = tfname + " " + tlname;
                            teacherName.add(tName);
                        }
                    }
                    // All lists are reversed together so their indexes stay aligned: results A, B,
                    // C become rows C, B, A.
                    Collections.reverse(date);
                    Collections.reverse(chapterName);
                    Collections.reverse(chapterNo);
                    Collections.reverse(pointName);
                    Collections.reverse(details);
                    Collections.reverse(teacherName);
                    Collections.reverse(hwId);


                    // type goes to the adapter with the lists so it receives which kind of entry
                    // it shows. hwId arrives in the same reversed order as the other lists.
                    adapter = new PastClassworkAdapter(PastClasswork.this,chapterName,date,chapterNo,details,pointName,teacherName,type,hwId);
                    listView.setAdapter(adapter);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads classwork with the same three parameters. Its JSON supplies "chapterNumber" and
     * "pointName", which are read into the same chapterNo and pointName lists, and no hwId is
     * read.
     */
    private void getPastClassWork() {
        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("teacherId",teacherCW.getTeacherId());
            param.put("subjectId",teacherCW.getSubjectId());
            param.put("classId",teacherCW.getClassId());

            BServerTask.with(this).sendGetRequest("Fetching Subject Wait...", "https://api.example:8080/EduAppNew/get/classwork-by-teacher-id", param, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(JSONObject jsonObject) throws Exception {
                        date.clear();
                        chapterName.clear();
                        chapterNo.clear();
                        details.clear();
                        pointName.clear();
                    if (!jsonObject.getBoolean("error")) {
                        JSONArray array = jsonObject.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                                date.add(obj.getString("date"));
                                chapterName.add(obj.getString("chapterName"));
                                chapterNo.add(obj.getString("chapterNumber"));
                                pointName.add(obj.getString("pointName"));
                                details.add(obj.getString("details"));
                                String tfname = obj.getString("teacherFirstName");
                                String tlname = obj.getString("teacherLastName");
                                String tName = tfname + " " + tlname;
                                teacherName.add(tName);
                        }
                    }
                    // These lists are reversed like the homework lists, so the last result object
                    // becomes the first row.
                    Collections.reverse(date);
                    Collections.reverse(chapterName);
                    Collections.reverse(chapterNo);
                    Collections.reverse(pointName);
                    Collections.reverse(details);
                    Collections.reverse(teacherName);
                    // The adapter is replaced on every response, including one with the error flag
                    // set.
                    adapter = new PastClassworkAdapter(PastClasswork.this,chapterName,date,chapterNo,details,pointName,teacherName,type,hwId);
                    listView.setAdapter(adapter);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
