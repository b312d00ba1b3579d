/*
 * Lists a student's test records from the server. The student is either the one passed in or the
 * signed-in one. onCreate picks the student and calls getTestRecords, which posts testId and
 * studentId as a form. The response array is turned into Test objects in the list that
 * AnswerAdapter already holds. The empty-state text and the list then swap visibility.
 */
package com.zenrania.educationapp;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.Test;
import com.zenrania.educationapp.utils.To;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * The records of one test (extra "testId") for a student: the "studentId" extra (a parent's child)
 * or the signed-in student. Each record shows its percentage, and a tap opens its answers
 * (AnswerAdapter).
 */
public class ResultActivity extends BActivity {
    /**
     * The adapter holds this same list, so the response fills it in place and only needs a
     * notifyDataSetChanged call.
     */
    private ArrayList<Test> testList = new ArrayList<>();
    private AnswerAdapter answerAdapter;
    private ListView listResult;
    private TextView nullTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        setTitle(getString(R.string.test_records));

        listResult = findViewById(R.id.list_result);
        nullTxt = findViewById(R.id.null_txt);
        listResult.setAdapter(answerAdapter = new AnswerAdapter(this, testList));

        String studentId = getIntent().getStringExtra("studentId");
        // A missing or empty "studentId" extra falls back to the signed-in student.
        getTestRecords(getIntent().getStringExtra("testId"), To.isNullOrEmpty(studentId) ? Profile.getStudentId() : studentId);
    }

    private void getTestRecords(String testId, String studentId) {
        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("testId", testId));
            params.add(new BasicNameValuePair("studentId", studentId));

            BServerTask.with(this).sendPostRequest(getString(R.string.please_wait),
                    "https://api.school.example:8080/EduAppNew/getTestRecords",
                    new UrlEncodedFormEntity(params), true, new BServerTask.TaskListener() {
                        @Override
                        public void onResponse(JSONArray response) throws Exception {
                            // Cleared first, so a repeated response replaces the records instead
                            // of adding duplicates.
                            testList.clear();
                            for (int i = 0; i < response.length(); i++) {
                                testList.add(new Test(response.getJSONObject(i)));
                            }
                            answerAdapter.notifyDataSetChanged();
                            // Exactly one of the empty-state text and the list is visible; an
                            // empty array shows the text.
                            nullTxt.setVisibility(testList.isEmpty() ? View.VISIBLE : View.GONE);
                            listResult.setVisibility(testList.isEmpty() ? View.GONE : View.VISIBLE);
                        }
                    });
        } catch (Exception e) {
            // Building the form entity can throw. It is only logged, and no request is sent.
            e.printStackTrace();
        }
    }
}
