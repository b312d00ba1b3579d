/*
 * Builds and posts a multipart mail to the school's office from a subject, a message and any
 * picked files. onCreate fixes the mode from the intent. A "help" mail uses the signed-in user's
 * id and leaves scId null. Any other or missing type becomes "scholarship" and takes userId, scId
 * and a prefilled subject from the extras. onAttach opens the file picker, and onActivityResult
 * appends the picked files to the list the AttachmentAdapter shares, then refreshes and resizes
 * it. onSend checks both texts, packs the parts and posts them, and the screen closes only when
 * the server answers without error.
 */
package com.zenrania.educationapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenrania.educationapp.adapter.AttachmentAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * Writes a mail to the school's office: a subject, a message and attached files.
 * <p>
 * With the extra type "help" it goes to the help desk from the signed-in user. Otherwise it is a
 * scholarship application for a child: extras userId (the child's user), scId and
 * scholarshipName (the subject is filled with it).
 */
public class Scholarship_email extends BActivity {
    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static final int PICK_FILE_REQUEST = 1;

    EditText subject, message;
    ListView attachList;
    /**
     * The same list object is handed to the adapter in onCreate, so appending to it and calling
     * notifyDataSetChanged is how new attachments appear.
     */
    ArrayList<File> files = new ArrayList<>();
    AttachmentAdapter adapter;
    /**
     * scId stays null in help mode, which keeps the scId part out of the request.
     */
    String type, userId, scId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scholarship_email);
        subject = findViewById(R.id.subject);
        message = findViewById(R.id.message);
        attachList = findViewById(R.id.attach_list);
        adapter = new AttachmentAdapter(this, files);
        attachList.setAdapter(adapter);

        type = getIntent().getStringExtra("type");
        if ("help".equals(type)) {
            setTitle(R.string.email_us);
            userId = Profile.getUserId();
        } else {
            // Any type other than "help", including none, is replaced here, so onSend sends only
            // "help" or "scholarship".
            type = "scholarship";
            String scholarshipName = getIntent().getStringExtra("scholarshipName");
            setTitle(scholarshipName);
            subject.setText(scholarshipName);
            userId = getIntent().getStringExtra("userId");
            scId = getIntent().getStringExtra("scId");
        }
    }

    public void onAttach(View view) {
        Util.pickFiles(this, PICK_FILE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILE_REQUEST && resultCode == Activity.RESULT_OK) {
            Util.addPickedFiles(data, files);
            adapter.notifyDataSetChanged();
            // The adapter argument is not used; the height is taken from the list's current rows.
            setListHeight(adapter);
        }
    }

    /**
     * Makes the attachment list as tall as its rows, as it sits in a scrolling form.
     */
    public void setListHeight(AttachmentAdapter adapter) {
        Util.setListViewHeightBasedOnChildren(attachList);
    }

    public void onSend(View view) {
        // Both fields are required; if either is empty a toast is shown and nothing is sent.
        if (To.isNullOrEmpty(subject.getText().toString()) || To.isNullOrEmpty(message.getText().toString())) {
            Util.showToast(this, getString(R.string.enter_subject_and_message));
            return;
        }
        MultipartEntity entity = null;
        try {
            entity = new MultipartEntity();
            // Ids and type use StringBody's default charset, while subject and message are encoded
            // as UTF-8 so non-ASCII text is kept.
            entity.addPart("userId", new StringBody(userId));
            entity.addPart("type", new StringBody(type));
            if (scId != null) {
                entity.addPart("scId", new StringBody(scId));
            }
            entity.addPart("subject", new StringBody(subject.getText().toString(), Charset.forName("UTF-8")));
            entity.addPart("message", new StringBody(message.getText().toString(), Charset.forName("UTF-8")));
            for (File file : files) {
                // Every file goes under the same part name "file", so the server receives them as
                // repeated parts in list order.
                entity.addPart("file", new FileBody(file));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener gets the server's JSON: with "error" false a success toast shows and the
        // screen closes, otherwise a toast shows and the form stays filled for another try.
        BServerTask.with(this).sendPostRequest(getString(R.string.please_wait),
                "https://web.eduapp.example:8080/EduAppNew/send/email", entity, true,
                new BServerTask.TaskListener() {
                    @Override
                    public void onResponse(JSONObject response) throws Exception {
                        if (!response.getBoolean("error")) {
                            Util.showToast(Scholarship_email.this, getString(R.string.your_msg_submitted_successfully));
                            finish();
                        } else {
                            Util.showToast(Scholarship_email.this, getString(R.string.something_went_wrong));
                        }
                    }
                });
    }
}
