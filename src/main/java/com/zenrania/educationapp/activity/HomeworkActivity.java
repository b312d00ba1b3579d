/*
 * Shows a student's homework for one chosen day in two switchable views: assigned homework in a
 * ListView, and the student's own submitted homework in a RecyclerView. Both views are filled by a
 * server GET request keyed on the date shown in date_set, so that text acts as the shared query
 * state. The homework flag remembers which view is active, so a newly picked date refreshes the
 * same view. Each response is copied into parallel string lists, where index i in every list
 * belongs to the same record, and a fresh adapter is built from those lists.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.StuClassworkAdapter;
import com.zenrania.educationapp.adapter.SubmittedHwAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkActivity extends BActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Shown in place of both lists when the server returns an empty result for the chosen date.
     */
    LinearLayout empty_txt;
    ListView classList;
    TextView date_set, hw_txt, sub_hw_txt;

    StuClassworkAdapter adapter;
    SubmittedHwAdapter adapterR;

    RecyclerView recyclerView;

    /**
     * Parallel lists for the assigned-homework view: entry i of each list comes from the same
     * element of the response array. All of them are cleared together before refilling, so their
     * sizes stay equal.
     */
    ArrayList<String> hwId = new ArrayList<>();
    ArrayList<String> date = new ArrayList<>();
    ArrayList<String> chapterNo = new ArrayList<>();
    ArrayList<String> chapterName = new ArrayList<>();
    ArrayList<String> pointName = new ArrayList<>();
    ArrayList<String> details = new ArrayList<>();
    ArrayList<String> teacherName = new ArrayList<>();
    ArrayList<String> subjectNAme = new ArrayList<>();

    /**
     * Parallel lists for the submitted-homework view, indexed the same way as imageArray.
     */
    ArrayList<String> SubName = new ArrayList<>();
    ArrayList<String> hwText = new ArrayList<>();
    ArrayList<String> imageUrl = new ArrayList<>();

    /**
     * Holds each submitted item's fileUrl array as received, one entry per submission.
     */
    ArrayList<JSONArray> imageArray = new ArrayList<>();



    /**
     * True while the assigned-homework view is active and false for submitted homework; onDateSet
     * reads it to decide which request to repeat. It starts true to match the first getHomeWork
     * call in onCreate.
     */
    boolean homework = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_student);

        empty_txt = findViewById(R.id.empty_txt);
        date_set = findViewById(R.id.cur_date);
        hw_txt = findViewById(R.id.hw_txt);
        sub_hw_txt = findViewById(R.id.sub_hw_txt);
        classList = findViewById(R.id.cw_list);
        recyclerView = findViewById(R.id.recycler_view);

        // The request date starts as today's date in yyyy-MM-dd form, and onDateSet writes the
        // same form, so the text in date_set can be sent to the server unchanged.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String dateReq = df.format(new Date());
        date_set.setText(dateReq);

        // Loads assigned homework first, which also highlights hw_txt as the selected tab.
        getHomeWork();

        hw_txt.setOnClickListener(v -> {
            getHomeWork();
        });


        sub_hw_txt.setOnClickListener(v -> {
            getSubmittedHw();
        });

        // Opens the picker preset to today rather than to the date currently shown; the chosen
        // date arrives in onDateSet.
        date_set.setOnClickListener(v -> {
            Calendar now = Calendar.getInstance();
            DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                    HomeworkActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

            dpd.show(getFragmentManager(), "Datepickerdialog");

        });
    }

    /**
     * Switches to the submitted-homework view by recolouring the tabs and clearing the flag, then
     * requests this student's submissions for the date shown. The flag and colours change before
     * the request is sent, so they reflect the choice even if no response arrives.
     */
    private void getSubmittedHw() {
        homework = false;
        sub_hw_txt.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        sub_hw_txt.setTextColor(getResources().getColor(R.color.white));
        hw_txt.setBackgroundColor(getResources().getColor(R.color.white));
        hw_txt.setTextColor(getResources().getColor(R.color.black));

        try {
            final HashMap<String, String> reqData = new HashMap<>();
            reqData.put("studentId", Profile.getStudentId());
            reqData.put("date", date_set.getText().toString());

            BServerTask.with(this)
                    .sendGetRequest("Please wait...", "https://web.school-server.example:8080/EduAppNew/get/all-homework-submited-by-student-date", reqData, true, new BServerTask.TaskListener() {
                        @Override
                        public void onResponse(JSONObject result) throws Exception {
                            Log.i("ydata", result.toString());

                            // The lists are emptied on every response, before the error check, so
                            // an error response leaves them empty while the views keep whatever
                            // they showed before.
                            SubName.clear();
                            hwText.clear();
                            imageArray.clear();

                            if (result.getBoolean("error") == false) {

                                JSONArray array = result.getJSONArray("result");
                                // An empty result hides both lists and shows the empty-state view
                                // instead.
                                if (array.length() == 0) {
                                    recyclerView.setVisibility(View.GONE);
                                    classList.setVisibility(View.GONE);
                                    empty_txt.setVisibility(View.VISIBLE);
                                } else {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    classList.setVisibility(View.GONE);
                                    empty_txt.setVisibility(View.GONE);

                                    // Each submission adds exactly one entry to SubName, hwText
                                    // and imageArray, keeping the three lists the same length for
                                    // the adapter.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        SubName.add(obj.getString("subjectName"));
                                        hwText.add(obj.getString("homeworkText"));

                                        JSONArray imageUrl = obj.getJSONArray("fileUrl");
                                        imageArray.add(imageUrl);

                                    }

                                    // No names list is passed here and the mode string is student,
                                    // unlike the teacher screen, which passes the students' full
                                    // names and teacher mode.
                                    adapterR = new SubmittedHwAdapter(HomeworkActivity.this, imageArray, SubName, hwText, null, "student");
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                                    recyclerView.setLayoutManager(linearLayoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(adapterR);
                                }

                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirrors getSubmittedHw for the assigned-homework view. It sets the flag, highlights hw_txt
     * and requests homework for the student's class id and the date shown, then fills the
     * ListView.
     */
    private void getHomeWork() {
        homework = true;
        hw_txt.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        hw_txt.setTextColor(getResources().getColor(R.color.white));
        sub_hw_txt.setBackgroundColor(getResources().getColor(R.color.white));
        sub_hw_txt.setTextColor(getResources().getColor(R.color.black));

        try {
            final HashMap<String, String> reqData = new HashMap<>();
            reqData.put("classId", Profile.getGradeId());
            reqData.put("date", date_set.getText().toString());

            BServerTask.with(this)
                    .sendGetRequest("Please wait...", "https://web.school-server.example:8080/EduAppNew/get/homework/details-by-months", reqData, true, new BServerTask.TaskListener() {
                        @Override
                        public void onResponse(JSONObject result) throws Exception {

                            Log.i("ydata", result.toString());
                            // All eight parallel lists are cleared together, so a refill never
                            // mixes records from two dates.
                            date.clear();
                            chapterName.clear();
                            chapterNo.clear();
                            details.clear();
                            pointName.clear();
                            teacherName.clear();
                            subjectNAme.clear();
                            hwId.clear();


                            if (result.getBoolean("error") == false) {

                                JSONArray array = result.getJSONArray("result");
                                if (array.length() == 0) {
                                    classList.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);
                                    empty_txt.setVisibility(View.VISIBLE);
                                }else{
                                    recyclerView.setVisibility(View.GONE);
                                    classList.setVisibility(View.VISIBLE);
                                    empty_txt.setVisibility(View.GONE);

                                    // Each array element appends one value to every list, so index
                                    // i names the same homework in all eight.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        hwId.add(obj.getString("hwId"));
                                        date.add(obj.getString("date"));
                                        chapterName.add(obj.getString("chapterName"));
                                        chapterNo.add(obj.getString("chapterNo"));
                                        pointName.add(obj.getString("pointNumber"));
                                        details.add(obj.getString("details"));
                                        subjectNAme.add(obj.getString("subjectName"));

                                        String name = obj.getString("teacherFirstName");
                                        String lastName = obj.getString("teacherLastName");

                                        // The teacher's name is the first and last names joined by
                                        // one space; for example, first name A and last name B
                                        // give "A B".
                                        String nameFinal = name + " " + lastName;
                                        teacherName.add(nameFinal);


                                    }

                                    // A new adapter is created on every successful non-empty load,
                                    // replacing the earlier one on classList.
                                    adapter = new StuClassworkAdapter(HomeworkActivity.this, chapterName, date, chapterNo, details, pointName, teacherName, subjectNAme, "homework", hwId);
                                    classList.setAdapter(adapter);
                                }

                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the picker result. monthOfYear is zero-based, matching the Calendar.MONTH value
     * used to open the picker, so 1 is added. For example, monthOfYear 0 and dayOfMonth 5 become
     * the month and day parts 01 and 05, keeping the yyyy-MM-dd shape written in onCreate.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String date = String.format(Locale.getDefault(), "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
        date_set.setText(date);

        // Reloads whichever view was active, so changing the date never switches tabs.
        if (homework) {
            getHomeWork();
        } else {
           getSubmittedHw();
        }
    }
}
