/*
 * Loads and shows the online tests for one subject and the current student. onCreate reads the
 * subject from the Intent, picks the student id by role, binds TestTopicAdapter to topicList, then
 * calls getTopicList. The response refills topicList in place and switches between the content,
 * empty-text and error layouts. onTryAgain hides all three layouts and repeats the same request.
 */
package com.zenrania.educationapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.adapter.TestTopicAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.Pair;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineTestActivity extends BActivity {

    private ArrayList<Pair> testList = new ArrayList<>();
    private RecyclerView recyclerTopic;
    private ArrayList<Pair> classList = new ArrayList<>();
    private ArrayList<Pair> subjectList = new ArrayList<>();
    /**
     * Shared by reference with testTopicAdapter, so it is cleared and refilled in place; assigning
     * a new list would leave the adapter showing the old one.
     */
    private ArrayList<JSONObject> topicList = new ArrayList<>();
    private TestTopicAdapter testTopicAdapter;
    public String subjectId;
    /**
     * Chosen once in onCreate, then sent with every topic request and passed to the adapter.
     */
    public String studentId;
    public String subjectName;
    private Pair pairClass;
    private SubjectAdapter subjectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sch_on_test);

        subjectName = getIntent().getStringExtra("subjectName");
        //noinspection ConstantConditions
        studentId = Profile.getUserRole().equalsIgnoreCase("student") ? Profile.getStudentId() : Profile.getChildId();

        subjectId = getIntent().getStringExtra("subjectId");
        // Falls back to the generic title when the extra is missing or empty.
        setTitle(To.isNullOrEmpty(subjectName) ? getString(R.string.online_tests) : subjectName);

        RecyclerView recyclerTopic = findViewById(R.id.recycler_topic);
        recyclerTopic.setLayoutManager(new LinearLayoutManager(this));
        recyclerTopic.setAdapter(testTopicAdapter = new TestTopicAdapter(this, topicList, studentId));

        subjectAdapter = new SubjectAdapter(this, subjectList, null);
        // subjectId may be null if the extra was not set; getTopicList then sends an empty string.
        getTopicList(subjectId);
    }

    /**
     * Hides all three state layouts so none shows until the new response or error picks one.
     */
    public void onTryAgain(View view) {
        findViewById(R.id.null_txt).setVisibility(View.GONE);
        findViewById(R.id.layout_error).setVisibility(View.GONE);
        findViewById(R.id.layout_content).setVisibility(View.GONE);
        getTopicList(subjectId);
    }

    public void onMathTest(View view) {
        startActivity(new Intent(this, GeneralMathTestActivity.class));
    }

    /**
     * Posts classId as a form field and rebuilds subjectList as (subjectId, subjectName) pairs;
     * testList is also emptied on each response.
     */
    private void getSubject(final String selectedId) {
        UrlEncodedFormEntity urlEncodedFormEntity = null;

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("classId", selectedId));
            urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);
        } catch (Exception ex) {
        }

        String url = "https://app.example:8080/EduAppNewTest/getSubject";
        BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), url, urlEncodedFormEntity, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONArray response) throws Exception {
                subjectList.clear();
                testList.clear();

                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    //noinspection unchecked
                    subjectList.add(new Pair(jsonObject.getString("subjectId"), jsonObject.getString("subjectName")));
                }

                // A response with no subjects only shows a toast; subjectList stays empty.
                if (subjectList.size() <= 0)
                    Util.showToast(getApplicationContext(), getString(R.string.no_subject_found));
            }
        });
    }

    /**
     * Posts subjectId and studentId as multipart fields; a null or empty subjectId is sent as "".
     */
    private void getTopicList(String subjectId) {
        try {
            MultipartEntity multipartEntity = new MultipartEntity();
            multipartEntity.addPart("subjectId", new StringBody(To.isNullOrEmpty(subjectId)? "" : subjectId));
            multipartEntity.addPart("studentId", new StringBody(studentId));
            String url = "https://app.example:8080/EduAppNew/getTestDetails";
            BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), url, multipartEntity, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(JSONArray response) throws Exception {
                    // A successful response hides the error layout that a previous failure may
                    // have left visible.
                    findViewById(R.id.layout_error).setVisibility(View.GONE);
                    topicList.clear();
                    for (int i = 0; i < response.length(); i++) {
                        topicList.add(response.getJSONObject(i));
                    }

                    // An empty array shows the null_txt placeholder instead of the list.
                    if (topicList.isEmpty()) {
                        findViewById(R.id.layout_content).setVisibility(View.GONE);
                        findViewById(R.id.null_txt).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
                        findViewById(R.id.null_txt).setVisibility(View.GONE);

                        // The adapter reads topicList directly, so it only needs a notify after
                        // the refill.
                        testTopicAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onErrorResponse(Exception error) {
                    findViewById(R.id.layout_content).setVisibility(View.GONE);
                    findViewById(R.id.null_txt).setVisibility(View.GONE);
                    findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception ex) {
        }
    }
}
