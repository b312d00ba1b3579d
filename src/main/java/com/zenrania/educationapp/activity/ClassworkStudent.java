/*
 * Shows a student's classwork entries for one date, starting with today. The date is kept only as
 * the text of the date view: onCreate and onDateSet write it and then call getClassWork, which
 * reads it back as the request parameter. Each response clears seven parallel lists, refills them
 * entry by entry and gives them to a newly built adapter. It also switches between the list and
 * the empty-state layout.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.StuClassworkAdapter;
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

public class ClassworkStudent extends BActivity implements
        DatePickerDialog.OnDateSetListener {

    /**
     * Parallel lists: index i in all seven describes the same classwork entry, so they are cleared
     * and filled together.
     */
    ArrayList<String> date = new ArrayList<>();
    ArrayList<String> chapterNo = new ArrayList<>();
    ArrayList<String> chapterName = new ArrayList<>();
    ArrayList<String> pointName = new ArrayList<>();
    ArrayList<String> details = new ArrayList<>();
    ArrayList<String> teacherName = new ArrayList<>();
    ArrayList<String> subjectNAme = new ArrayList<>();

    StuClassworkAdapter adapter;
    ListView classList;
    LinearLayout empty_txt;
    /**
     * Holds the selected date as yyyy-MM-dd text; getClassWork sends exactly this text, so it must
     * be set before each fetch.
     */
    TextView date_set;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.col_cw1);

        empty_txt = findViewById(R.id.empty_txt);
        date_set = ((TextView)findViewById(R.id.cur_date));
        classList = ((ListView)findViewById(R.id.cw_list));

        String currDate = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault()).format(new Date());
        date_set.setText(currDate);

        getClassWork();

        Log.i("datey",date_set.getText().toString());
        date_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // The picker opens on the current day, not the shown date. This activity is the
                // listener, so the choice arrives in onDateSet.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(ClassworkStudent.this,
                        now.get(Calendar.YEAR),now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show(ClassworkStudent.this.getFragmentManager(),"Datepickerdialog");
            }
        });

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                          int dayOfMonth) {
        // The picker's month is zero-based, hence the +1. Month 0 and day 5 give text ending in
        // -01-05, matching the yyyy-MM-dd form set in onCreate.
        String date = String.format(Locale.getDefault(), "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
        date_set.setText(date);

        getClassWork();

    }
    /**
     * Requests classwork for the grade from Profile and the date in date_set. The try block covers
     * building the parameters and issuing the request.
     */
    private void getClassWork() {
        try {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("classId", Profile.getGradeId());
            param.put("date", date_set.getText().toString());
            BServerTask.with(ClassworkStudent.this).sendGetRequest("Please wait...", "https://backend.example:8080/EduAppNew/get/classwork-of-month", param, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(JSONObject jsonObject) throws Exception {
                    Log.i("ydata", jsonObject.toString());

                    // Cleared before the error flag is checked, so entries from an earlier date
                    // never mix with new ones. When error is true, the lists end up empty but the
                    // current adapter and visibility are left as they were.
                    date.clear();
                    chapterName.clear();
                    chapterNo.clear();
                    details.clear();
                    pointName.clear();
                    teacherName.clear();

                    subjectNAme.clear();

                    if (!jsonObject.getBoolean("error")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");

                        // An empty result hides the list and shows the empty layout without
                        // replacing the adapter.
                        if (jsonArray.length() == 0) {
                            classList.setVisibility(View.GONE);
                            empty_txt.setVisibility(View.VISIBLE);
                        } else {
                            classList.setVisibility(View.VISIBLE);
                            empty_txt.setVisibility(View.GONE);

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject object = jsonArray.getJSONObject(i);
                                date.add(object.getString("date"));
                                chapterName.add(object.getString("chapterName"));
                                chapterNo.add(object.getString("chapterNumber"));
                                pointName.add(object.getString("pointName"));
                                details.add(object.getString("details"));
                                subjectNAme.add(object.getString("subjectName"));

                                // First and last name are joined with one space into one entry, so
                                // teacherName stays the same length as the other lists.
                                String t_fName = object.getString("teacherFirstName"), t_lName = object.getString("teacherLastName");
                                teacherName.add(t_fName + " " + t_lName);
                            }
                            // A new adapter is built on every non-empty response. Its argument
                            // order differs from field order: chapterName, date, chapterNo,
                            // details, pointName, teacherName, subjectNAme.
                            adapter = new StuClassworkAdapter(ClassworkStudent.this, chapterName, date, chapterNo, details, pointName, teacherName, subjectNAme, "classwork",null);

                            classList.setAdapter(adapter);


                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
