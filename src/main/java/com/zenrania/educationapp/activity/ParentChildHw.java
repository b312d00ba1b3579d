/*
 * Fetches every homework submission for the student id passed in the intent and shows them in a
 * RecyclerView through SubmittedHwAdapter in "parent" mode. The server result is split into four
 * parallel lists that the adapter reads by position, and the order of the lists is reversed before
 * display.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;
import android.widget.ListView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.SubmittedHwAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.HomeworkStudent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParentChildHw extends BActivity {
    ListView listView;
    String studentId;
    ArrayList<HomeworkStudent> hwList=new ArrayList<>();
    /**
     * Parallel lists in which index i of each belongs to the same submission, so they are filled,
     * cleared and reordered together.
     */
    ArrayList<String> SubName =new ArrayList<>();
    ArrayList<String> hwText =new ArrayList<>();
    ArrayList<String> submitDate =new ArrayList<>();
    ArrayList<JSONArray> imageArray = new ArrayList<>();
    RecyclerView recyclerView;
    SubmittedHwAdapter adapterR;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_child_hw);
        recyclerView = findViewById(R.id.child_list);
        // Taken from the launching intent's "studentId" extra and sent as the only request
        // parameter.
        studentId = getIntent().getStringExtra("studentId");
       getChildHomework();
    }
    private void getChildHomework() {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("studentId", studentId);
            BServerTask.with(ParentChildHw.this).sendGetRequest("Please Wait...", "https://web.school.example:8080/EduAppNew/get/all-homework-submited-by-student", params, true, new BServerTask.TaskListener() {
                        @Override
                        public void onResponse(JSONObject data) throws Exception {
                            // Clearing first stops a repeated response from appending duplicates
                            // to the old rows.
                            SubName.clear();
                            hwText.clear();
                            imageArray.clear();
                            submitDate.clear();
                            if (!data.getBoolean("error")) {
                                JSONArray datArray = data.getJSONArray("result");
                                for (int i = 0; i < datArray.length(); i++) {
                                    JSONObject jsonObject = datArray.getJSONObject(i);
                                    SubName.add(jsonObject.getString("subjectName"));
                                    hwText.add(jsonObject.getString("homeworkText"));
                                    submitDate.add(jsonObject.getString("submissionDate"));
                                    // Each submission keeps its whole fileUrl array, so one row
                                    // can carry several files.
                                    JSONArray arr = jsonObject.getJSONArray("fileUrl");
                                    imageArray.add(arr);
                                }
                                // All four lists are reversed together so the rows stay aligned
                                // while the display order flips: server order A, B, C appears as
                                // C, B, A.
                                Collections.reverse(SubName);
                                Collections.reverse(hwText);
                                Collections.reverse(imageArray);
                                Collections.reverse(submitDate);
                                // The adapter and layout manager are only created when error is
                                // false, so an error reply leaves the RecyclerView without a new
                                // adapter.
                                adapterR = new SubmittedHwAdapter(ParentChildHw.this,imageArray,SubName,hwText,submitDate,"parent");
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(adapterR);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
