/*
 * Lets a student send an answer to one homework and lists the earlier submissions for it. onCreate
 * shows the homework's subject, teacher and date from the extras, connects the attachment list to
 * the shared files list and loads the submissions. onAttach and onActivityResult add picked files.
 * onSubmit posts the text and files as a multipart form, and on success clears the form and
 * reloads. loadSubmissions fills four parallel lists, one entry per submission, and hands them to
 * a new SubmittedHwAdapter.
 */
package com.zenrania.educationapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.AttachmentAdapter;
import com.zenrania.educationapp.adapter.SubmittedHwAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A student answers one homework (opened from a homework row of StuClassworkAdapter with extras
 * "hwId", "subName", "teacher" and "date"): types the answer, attaches images or files, sends
 * them, and sees what was already submitted for this homework.
 */
public class HomeworkSubmit extends BActivity {
    /**
     * Request code that onActivityResult checks to recognise the picker's result.
     */
    private static final int PICK_FILE_REQUEST = 1;

    private String hwId, subName;
    private EditText answerEdit;
    private ListView attachList;
    private RecyclerView submittedList;
    private View nullText;

    /**
     * The same list object is given to AttachmentAdapter, so changes to it show after
     * notifyDataSetChanged.
     */
    private ArrayList<File> files = new ArrayList<>();
    private AttachmentAdapter attachmentAdapter;

    /**
     * These four lists are parallel: index i in each belongs to the same submission, so they are
     * always cleared and filled together.
     */
    private ArrayList<String> submittedSubject = new ArrayList<>();
    private ArrayList<String> submittedText = new ArrayList<>();
    private ArrayList<String> submittedDate = new ArrayList<>();
    private ArrayList<JSONArray> submittedFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_submit);

        hwId = getIntent().getStringExtra("hwId");
        subName = getIntent().getStringExtra("subName");
        setTitle(subName);

        ((TextView) findViewById(R.id.hw_subject)).setText(subName);
        ((TextView) findViewById(R.id.hw_teacher)).setText(getIntent().getStringExtra("teacher"));
        ((TextView) findViewById(R.id.hw_date)).setText(getIntent().getStringExtra("date"));

        answerEdit = findViewById(R.id.hw_answer);
        attachList = findViewById(R.id.attach_list);
        attachList.setAdapter(attachmentAdapter = new AttachmentAdapter(this, files));

        nullText = findViewById(R.id.null_txt);
        submittedList = findViewById(R.id.submitted_list);
        submittedList.setLayoutManager(new LinearLayoutManager(this));

        loadSubmissions();
    }

    /**
     * The adapter argument is unused; the height is measured from attachList's rows so every
     * attachment shows inside the scrolling form.
     */
    public void setListHeight(AttachmentAdapter adapter) {
        Util.setListViewHeightBasedOnChildren(attachList);
    }

    public void onAttach(View view) {
        Util.pickFiles(this, PICK_FILE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILE_REQUEST && resultCode == Activity.RESULT_OK) {
            Util.addPickedFiles(data, files);
            attachmentAdapter.notifyDataSetChanged();
            // The list is resized after its rows change, because its height was fixed to the old
            // row count.
            setListHeight(attachmentAdapter);
        }
    }

    public void onSubmit(View view) {
        final String answer = answerEdit.getText().toString().trim();
        // Either an answer or at least one file is enough; empty text with one image is sent with
        // an empty "homeworkText" part.
        if (To.isNullOrEmpty(answer) && files.isEmpty()) {
            Util.showToast(this, getString(R.string.write_answer_or_attach));
            return;
        }

        try {
            MultipartEntity entity = new MultipartEntity();
            // Ids go as plain parts, while the answer text is encoded as UTF-8.
            entity.addPart("hwId", new StringBody(hwId));
            entity.addPart("studentId", new StringBody(Profile.getStudentId()));
            entity.addPart("userId", new StringBody(Profile.getUserId()));
            entity.addPart("homeworkText", new StringBody(answer, Charset.forName("UTF-8")));
            for (File file : files) {
                // All files share the part name "file" and are sent in the order they were picked.
                entity.addPart("file", new FileBody(file));
            }

            BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), "https://web.school-server.example:8080/EduAppNew/submit/homework", entity, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(JSONObject response) throws Exception {
                    // On success the text, the files and the list height are reset, and then the
                    // submissions are reloaded so the new entry appears.
                    if (!response.getBoolean("error")) {
                        Util.showToast(HomeworkSubmit.this, getString(R.string.homework_submitted_successfully));
                        answerEdit.setText("");
                        files.clear();
                        attachmentAdapter.notifyDataSetChanged();
                        setListHeight(attachmentAdapter);
                        loadSubmissions();
                    } else {
                        // The server's "message" is shown when present; otherwise a generic error
                        // text is used.
                        Util.showToast(HomeworkSubmit.this, response.optString("message", getString(R.string.error_occurred)));
                    }
                }
            });
        } catch (Exception e) {
            // An error while building the form shows the generic error toast, and no request is
            // made.
            e.printStackTrace();
            Util.showToast(this, getString(R.string.error_occurred));
        }
    }

    private void loadSubmissions() {
        HashMap<String, String> params = new HashMap<>();
        params.put("hwId", hwId);
        // Submissions are filtered by this homework and the signed-in student's id.
        params.put("studentId", Profile.getStudentId());

        BServerTask.with(this).sendGetRequest(getString(R.string.please_wait), "https://web.school-server.example:8080/EduAppNew/get/homework-submission", params, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONObject result) throws Exception {
                // Cleared before parsing, so a reload does not duplicate rows and an error reply
                // shows an empty list with the empty text.
                submittedSubject.clear();
                submittedText.clear();
                submittedDate.clear();
                submittedFiles.clear();
                if (!result.getBoolean("error")) {
                    JSONArray array = result.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        submittedSubject.add(obj.getString("subjectName"));
                        submittedText.add(obj.getString("homeworkText"));
                        submittedDate.add(obj.getString("date"));
                        // Each row must carry subjectName, homeworkText, date and fileUrl;
                        // getString and getJSONArray throw when one is missing. fileUrl is kept as
                        // the raw JSONArray for the adapter.
                        submittedFiles.add(obj.getJSONArray("fileUrl"));
                    }
                }
                // A new adapter is created on each load from the four lists and the role string
                // "parent".
                submittedList.setAdapter(new SubmittedHwAdapter(HomeworkSubmit.this, submittedFiles, submittedSubject, submittedText, submittedDate, "parent"));
                nullText.setVisibility(submittedSubject.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
