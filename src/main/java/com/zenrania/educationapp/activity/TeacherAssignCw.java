/*
 * Lets a teacher assign a classwork or homework entry for one class and subject. The launching
 * Intent supplies the class/subject record under "subModel" and a mode under "type". The mode
 * picks the toolbar title, the past-work link label, the submit endpoint and the type passed
 * onward. The chapter is chosen from a server-fetched list in a dialog, which also records its id.
 * Submitting posts the form fields together with the record's ids, and on success opens
 * TeacherGradeSubList in the same mode and closes this screen.
 */
package com.zenrania.educationapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.ChapterAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.Chapter;
import com.zenrania.educationapp.model.TeacherClasswork;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherAssignCw extends BActivity {
    Toolbar toolbar;
    TextView selectChapter, date, submit;
    EditText pointNo, details;
    TextView pastCW, toolbar_title, subGrade;
    TextView title;
    /**
     * Server id of the chosen chapter, assigned only in the chapter dialog's positive callback and
     * sent as "chapterId" by both submit methods.
     */
    String chapId;
    /**
     * Mode from the launching Intent; the code compares it against "homework" and "classwork".
     */
    String type;
    /**
     * Class/subject record from the Intent; its class, teacher and subject ids are sent with every
     * request this screen makes.
     */
    TeacherClasswork teacherCW = null;
    /**
     * Backing list for the chapter dialog's adapter, refilled on each chapter fetch.
     */
    private ArrayList<Chapter> dataSetList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_assign_cw);
        // Read before any view setup because the subject/grade label below needs it.
        teacherCW = getIntent().getParcelableExtra("subModel");
        toolbar = findViewById(R.id.toolbar);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.assign_classwork);

        type = getIntent().getStringExtra("type");
        pastCW = findViewById(R.id.past_classwork);
        pointNo = findViewById(R.id.point_no);
        details = findViewById(R.id.details_1);
        subGrade = findViewById(R.id.subject_grade);
        selectChapter = findViewById(R.id.selectChap);
        date = findViewById(R.id.cur_date);
        submit = findViewById(R.id.sub_cw);
        title = findViewById(R.id.title);

        subGrade.setText(teacherCW.getClassName() + " - " + teacherCW.getSubject());
        // Today's date in year-month-day digits (four-digit year, hyphen-separated); this
        // displayed text is also the "date" value posted on submit.
        String dateTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        date.setText(dateTime);
        selectChapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChapters();
            }
        });
        // Labels default to classwork, so only the exact value "homework" switches them; any other
        // value keeps the classwork labels.
        if (type.equals("homework")) {
            toolbar_title.setText(R.string.assign_homework);
            pastCW.setText(R.string.view_past_hw);
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three inputs must be non-empty, otherwise only a toast is shown. For
                // branching, any type other than "classwork" submits as homework.
                if (!To.isNullOrEmpty(pointNo.getText().toString())
                        && !To.isNullOrEmpty(details.getText().toString())
                        && !To.isNullOrEmpty(selectChapter.getText().toString())) {
                    if (type.equals("classwork")) {
                        submitClasswork();
                    } else {
                        submitHomework();
                    }
                } else {
                    Util.showToast(TeacherAssignCw.this, "Enter all fields!");
                }
            }
        });
        pastCW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches open the same screen with the same record and differ only in the
                // type extra passed along.
                if (type.equals("classwork")) {
                    Intent intent = new Intent(TeacherAssignCw.this, PastClasswork.class);
                    intent.putExtra("subModel", teacherCW);
                    intent.putExtra("type", "classwork");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(TeacherAssignCw.this, PastClasswork.class);
                    intent.putExtra("subModel", teacherCW);
                    intent.putExtra("type", "homework");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Posts the form as multipart string fields to the homework endpoint, using the same seven
     * field names as submitClasswork.
     */
    private void submitHomework() {
        MultipartEntity entity = null;
        try {
            entity = new MultipartEntity();
            entity.addPart("pointNo", new StringBody(pointNo.getText().toString()));
            entity.addPart("date", new StringBody(date.getText().toString()));
            entity.addPart("details", new StringBody(details.getText().toString()));
            entity.addPart("classId", new StringBody(teacherCW.getClassId()));
            entity.addPart("chapterId", new StringBody(chapId));
            entity.addPart("teacherId", new StringBody(teacherCW.getTeacherId()));
            entity.addPart("subjectId", new StringBody(teacherCW.getSubjectId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The progress message is shown while the request runs, and the response arrives through
        // the JSONObject callback.
        BServerTask.with(this).sendPostRequest("Please wait...", "https://api.example:8080/EduAppNew/create/homework-for-teacher",
                entity, false, new BServerTask.TaskListener() {
                    @Override
                    public void onResponse(JSONObject result) throws Exception {
                        Log.i("yResult", result.toString());
                        // Only an explicit false "error" flag counts as success; any other
                        // response is only logged and the form stays open for another try.
                        if (result.getBoolean("error") == false) {
                            Util.showToast(TeacherAssignCw.this, "HomeWork Submitted successfully!");
                            Intent intent = new Intent(TeacherAssignCw.this, TeacherGradeSubList.class);
                            intent.putExtra("type", "homework");
                            startActivity(intent);
                            // Closing this screen after opening the list means Back from the list
                            // does not return to the already-submitted form.
                            finish();
                        }
                    }
                });
    }

    /**
     * Same fields as submitHomework, but posts to the classwork endpoint and reopens the list in
     * classwork mode.
     */
    private void submitClasswork() {
        MultipartEntity entity = null;
        try {
            entity = new MultipartEntity();
            entity.addPart("pointNo", new StringBody(pointNo.getText().toString()));
            entity.addPart("date", new StringBody(date.getText().toString()));
            entity.addPart("details", new StringBody(details.getText().toString()));
            entity.addPart("classId", new StringBody(teacherCW.getClassId()));
            entity.addPart("chapterId", new StringBody(chapId));
            entity.addPart("teacherId", new StringBody(teacherCW.getTeacherId()));
            entity.addPart("subjectId", new StringBody(teacherCW.getSubjectId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        BServerTask.with(this).sendPostRequest("Please wait...", "https://api.example:8080/EduAppNew/teacher/create/classwork", entity, false, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONObject result) throws Exception {
                Log.i("yResult", result.toString());
                if (result.getBoolean("error") == false) {
                    Util.showToast(TeacherAssignCw.this, "ClassWork Submitted successfully!");
                    Intent intent = new Intent(TeacherAssignCw.this, TeacherGradeSubList.class);
                    intent.putExtra("type", "classwork");
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Fetches the chapters of the record's subject and, if any come back, shows them in a
     * single-choice dialog that fills the chapter label and chapId.
     */
    private void getChapters() {
        MultipartEntity entity = null;

        try {
            entity = new MultipartEntity();
            entity.addPart("subjectId", new StringBody(teacherCW.getSubjectId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        BServerTask.with(this).sendPostRequest("Please wait...", "https://api.example:8080/EduAppNew/getChapters", entity, false, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONArray result) throws Exception {
                Log.i("yResult", result.toString());
                // Cleared first so tapping the chapter field again does not append duplicate
                // chapters.
                dataSetList.clear();
                for (int i = 0; i < result.length(); i++) {
                    JSONObject obj = (JSONObject) result.get(i);
                    Chapter chapter = new Chapter(obj);
                    dataSetList.add(chapter);
                }
                // With no chapters no dialog appears, and the previous label and chapId stay as
                // they were.
                if (dataSetList.isEmpty()) {
                    return;
                }
                ChapterAdapter chapterAdapter = new ChapterAdapter(TeacherAssignCw.this, dataSetList);
                BDialog.getInstance().showList(TeacherAssignCw.this, "Select Chapter", chapterAdapter, new BDialog.OnClickListener<Chapter>() {
                    @Override
                    public void onPositive(Chapter value) {
                        // Label is the chapter number, a dot, then the name; chapter 3 named
                        // Fractions shows "3.Fractions".
                        selectChapter.setText(value.getChapterNo() + "." + value.getChapterName());
                        chapId = value.getChapterId();
                    }

                });
            }
        });
    }
}
