/*
 * Shows past classwork entries for the class id passed in the intent. getPastClassWork fetches
 * them and copies each field into six parallel lists. It then reverses the lists and hands them to
 * PastClassworkAdapter with the fixed "classwork" type. An empty result swaps the ListView for an
 * empty-state view.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.PastClassworkAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParentPastClasswork extends BActivity
{
    String classId;
    String type;
    ListView listView;
    TextView subGrade;
    LinearLayout empty_txt;
    /**
     * Parallel lists that the adapter reads by position: element i of each describes the same
     * classwork entry.
     */
    ArrayList<String> date =new ArrayList<>();
    ArrayList<String> chapterNo =new ArrayList<>();
    ArrayList<String> chapterName =new ArrayList<>();
    ArrayList<String> pointName =new ArrayList<>();
    ArrayList<String> details =new ArrayList<>();
    ArrayList<String> teacherName =new ArrayList<>();
    PastClassworkAdapter adapter = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_past_classwork);
        subGrade = findViewById(R.id.subject_grade);
        listView = findViewById(R.id.hw_list);
        empty_txt = findViewById(R.id.empty_txt);
        classId = getIntent().getStringExtra("classId");
        // Fixed mode string passed to the adapter on every load.
        type="classwork";
        getPastClassWork();
    }
    private void getPastClassWork() {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("classId", classId);
            BServerTask.with(ParentPastClasswork.this).sendGetRequest("Fetching Subject Wait...", "https://web.school.example:8080/EduAppNew/get/classwork-using-grade-id", params, true, new BServerTask.TaskListener() {
                        @Override
                        public void onResponse(JSONObject data) throws Exception {
                            // The lists are emptied before each reply is read, so a reload never
                            // duplicates rows.
                            date.clear();
                            chapterName.clear();
                            chapterNo.clear();
                            details.clear();
                            pointName.clear();
                            teacherName.clear();
                            if (!data.getBoolean("error")) {
                                JSONArray classworkArray = data.getJSONArray("result");

                                // Both branches set both views, so the screen matches this reply
                                // whatever state an earlier reply left behind.
                                if(classworkArray.length()==0)
                                {
                                    listView.setVisibility(View.GONE);
                                    empty_txt.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    listView.setVisibility(View.VISIBLE);
                                    empty_txt.setVisibility(View.GONE);
                                    for (int i = 0; i < classworkArray.length(); i++) {
                                        JSONObject classwork = classworkArray.getJSONObject(i);
                                        date.add(classwork.getString("date"));
                                        chapterName.add(classwork.getString("chapterName"));
                                        chapterNo.add(classwork.getString("chapterNumber"));
                                        pointName.add(classwork.getString("pointName"));
                                        details.add(classwork.getString("details"));
                                        String teacherFirst = classwork.getString("teacherFirstName");
                                        String teacherLast=  classwork.getString("teacherLastName");
                                        // The teacher's first and last names are joined with a
                                        // single space, so "A" and "B" become "A B".
                                        teacherName.add(teacherFirst+" "+teacherLast);
                                    }
                                }

                            }
                            // Reversal and adapter setup also run when error is true. The lists
                            // were just cleared, so the ListView then gets an empty adapter.
                            // Reversing all six lists together keeps each entry's fields at the
                            // same index.
                            Collections.reverse(date);
                            Collections.reverse(chapterName);
                            Collections.reverse(chapterNo);
                            Collections.reverse(pointName);
                            Collections.reverse(details);
                            Collections.reverse(teacherName);
                            adapter = new PastClassworkAdapter(ParentPastClasswork.this,chapterName,date,chapterNo,details,pointName,teacherName,type,null);
                            listView.setAdapter(adapter);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
