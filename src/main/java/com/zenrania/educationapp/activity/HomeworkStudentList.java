/*
 * Shows, for one homework item, the submissions made by students. The chapter, point, details and
 * date at the top come straight from the launching intent's extras, and the hwId extra keys a
 * single server GET request. The response is turned both into HomeworkStudent objects for a
 * ListView and into parallel lists for a RecyclerView. Both views are therefore built from the
 * same records in the same order.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.HwStudentAdapter;
import com.zenrania.educationapp.adapter.SubmittedHwAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.HomeworkStudent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkStudentList extends BActivity {

    HwStudentAdapter adapter;
    SubmittedHwAdapter adapterR;

    TextView chap_name, point, cw_date, cw_details,teacher_name, view_more;

    RecyclerView recyclerView;
    ListView listView;

    ArrayList<String> SubName = new ArrayList<>();
    ArrayList<String> hwText = new ArrayList<>();
    ArrayList<String> fullName = new ArrayList<>();

    /**
     * imageArray and students grow alongside SubName, hwText and fullName, one entry per response
     * element, so index i matches across all five lists.
     */
    ArrayList<JSONArray> imageArray = new ArrayList<>();
    ArrayList<HomeworkStudent> students = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_student_list);

        chap_name = findViewById(R.id.chap_name);
        point = findViewById(R.id.point_name);
        cw_details = findViewById(R.id.cw_details);
        cw_date = findViewById(R.id.cw_date);
        teacher_name = findViewById(R.id.teacher_name);
        view_more = findViewById(R.id.view_more);
        recyclerView = findViewById(R.id.stud_list);
        listView = findViewById(R.id.hw_student_list);

        // The header is filled from extras supplied by the launching screen before the request is
        // sent, so it shows without waiting for the server.
        chap_name.setText(getIntent().getStringExtra("chapName"));
        point.setText(getIntent().getStringExtra("point"));
        cw_details.setText(getIntent().getStringExtra("details"));
        cw_date.setText(getIntent().getStringExtra("date"));

        getStudentHomework();


    }

    /**
     * Requests the submissions for the homework id passed as the hwId extra and, when the response
     * carries no error, rebuilds both adapters.
     */
    private void getStudentHomework() {
        try {
            final HashMap<String, String> reqData = new HashMap<>();
            reqData.put("homeWorkId", getIntent().getStringExtra("hwId"));
            Log.i("hwId", getIntent().getStringExtra("hwId"));
            BServerTask.with(this)
                    .sendGetRequest("Fetching Subject Wait...", "https://web.school-server.example:8080/EduAppNew/get/student-submited-homework", reqData, true, new BServerTask.TaskListener() {
                        @Override
                        public void onResponse(JSONObject result) throws Exception {

                            // All five lists are cleared on each response, before the error check,
                            // so an error response leaves them empty without touching the views.
                            SubName.clear();
                            hwText.clear();
                            imageArray.clear();
                            fullName.clear();
                            students.clear();

                            if (result.getBoolean("error") == false) {

                                JSONArray array = result.getJSONArray("result");
                                // There is no empty check here: an empty result array still
                                // produces both adapters, each with no rows.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    SubName.add(obj.getString("subjectName"));
                                    hwText.add(obj.getString("homeworkText"));

                                    String firstName = obj.getString("studentFirstName");
                                    String lastName = obj.getString("studentLastName");
                                    // The student's name is the first and last names joined with
                                    // one space.
                                    fullName.add(firstName + " " + lastName);

                                    JSONArray imageUrl = obj.getJSONArray("fileUrl");
                                    imageArray.add(imageUrl);
                                    // HomeworkStudent is built from the same JSON object as the
                                    // list entries, so the ListView row and the RecyclerView row
                                    // at each index describe the same submission.
                                    students.add(new HomeworkStudent(obj));

                                }

                                adapter = new HwStudentAdapter(HomeworkStudentList.this, students);
                                listView.setAdapter(adapter);


                                // Uses teacher mode and passes the full names that the student
                                // screen leaves null.
                                adapterR = new SubmittedHwAdapter(HomeworkStudentList.this, imageArray, SubName, hwText,fullName, "teacher");
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                                recyclerView.setLayoutManager(linearLayoutManager);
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
