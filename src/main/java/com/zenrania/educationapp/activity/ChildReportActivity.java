/*
 * Shows report rows for one subject, taking the endpoint URL, subject id and title from the
 * intent. loadRecords posts the user id, or the child's id for a parent, with the subject id and
 * an optional date, and refills childReportList. The RecyclerView adapter holds that same list, so
 * notifyDataSetChanged is enough to redraw it. The date icon opens a picker set to today, and
 * choosing a date clears the rows and reloads them for that day. Of the content, empty-text and
 * error panels, one is made visible and the other two hidden after each response.
 */
package com.zenrania.educationapp.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.ChildReportAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.ChildReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChildReportActivity extends BActivity {

    private List<ChildReport> childReportList = new ArrayList<>();
    private ChildReportAdapter childReportAdapter;
    /**
     * The url extra must be present, because onCreate calls url.endsWith on it and a missing extra
     * fails there.
     */
    private String url, subjectName, subjectId;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_child_report);

        subjectId = getIntent().getStringExtra("subjectId");
        url = getIntent().getStringExtra("url");
        subjectName = getIntent().getStringExtra("subjectName");
        setTitle(subjectName);

        findViewById(R.id.ivDate).setOnClickListener(v -> getDatePickerDialog());

        RecyclerView recyclerView = findViewById(R.id.recycler_report);
        recyclerView.setLayoutManager(new LinearLayoutManager(ChildReportActivity.this));
        // The adapter is given the same list object that loadRecords clears and refills, so no new
        // adapter is needed after a load.
        recyclerView.setAdapter(childReportAdapter = new ChildReportAdapter(ChildReportActivity.this, childReportList));

        // The PDF time-spent report has no date range
        if (url.endsWith("/EduAppNew/get/pdftimespentofstudent")) {
            findViewById(R.id.layoutRange).setVisibility(View.INVISIBLE);
        }

        // The first load sends an empty string as the date.
        loadRecords("");
    }

    private void loadRecords(String date) {
        MultipartEntity entity = null;
        try {
            entity = new MultipartEntity();
            // For a parent, the child's id replaces the user's own id, so the report shows the
            // child's records.
            entity.addPart("userId", new StringBody(Profile.isParent() ? Profile.getChildId() : Profile.getUserId()));
            entity.addPart("subjectId", new StringBody(subjectId));
            entity.addPart("date", new StringBody(date));
            // testId and chapterId are always sent as empty strings from this screen.
            entity.addPart("testId", new StringBody(""));
            entity.addPart("chapterId", new StringBody(""));
        } catch (Exception ignored) {

        }

        BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), url, entity, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONObject jsonObject) throws Exception {
                // When error is true the list is left as it was, so the panel check below reflects
                // the earlier rows, or no rows on the first load.
                if (!jsonObject.getBoolean("error")) {
                    childReportList.clear();
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        childReportList.add(new ChildReport(jsonArray.getJSONObject(i)));
                    }

                    childReportAdapter.notifyDataSetChanged();

                }

                // With rows, only the content panel shows; with none, only the null_txt message
                // shows.
                if (childReportList.isEmpty()) {
                    findViewById(R.id.layout_content).setVisibility(View.GONE);
                    findViewById(R.id.null_txt).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_error).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
                    findViewById(R.id.null_txt).setVisibility(View.GONE);
                    findViewById(R.id.layout_error).setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                findViewById(R.id.layout_content).setVisibility(View.GONE);
                findViewById(R.id.null_txt).setVisibility(View.GONE);
                findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
            }
        });
    }

    private void getDatePickerDialog() {
        Calendar now = Calendar.getInstance();
        int mYear = now.get(Calendar.YEAR);
        int mMonth = now.get(Calendar.MONTH);
        int mDay = now.get(Calendar.DAY_OF_MONTH);
        // The picker's month is zero-based, so 1 is added and no zero padding is applied. For
        // example, day 5 with month index 2 in year y is sent as "5-3-y".
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (datePicker, year, month, day) -> {
            try {
                // Clearing and redrawing before the request means old rows disappear while the new
                // date's rows load.
                childReportList.clear();
                childReportAdapter.notifyDataSetChanged();
                loadRecords(day + "-" + (month + 1) + "-" + year);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }
}
