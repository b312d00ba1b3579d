/*
 * Lets a user type one quiz question with four options and an answer number from 1 to 4, then
 * posts it to the server for the test whose id and name arrive as intent extras. onCreate binds
 * the input fields and wires the add button to onAddQuestion. onAddQuestion resolves the answer
 * number to that option's text with getAnswer, rejects the form if any field or the resolved text
 * is empty, and sends every field as a multipart POST. A "success" reply clears the form so the
 * next question can be typed at once; any other reply shows an error toast.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class AddQuestionActivity extends BActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_question);
        quizNo=findViewById(R.id.add_question_no);
        quizText=findViewById(R.id.add_question);
        opt1=findViewById(R.id.add_opt_1);
        opt2=findViewById(R.id.add_opt_2);
        opt3=findViewById(R.id.add_opt_3);
        opt4=findViewById(R.id.add_opt_4);
        ans=findViewById(R.id.add_ans);
        testName=findViewById(R.id.add_test_name);
        // If the intent has no testName extra, the concatenation shows the literal text null after
        // the label.
        testName.setText("Test Name : "+getIntent().getStringExtra("testName"));
        findViewById(R.id.on_add_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The testId extra is read on each click rather than cached; without it
                // onAddQuestion returns and the user gets no feedback.
                onAddQuestion(getIntent().getStringExtra("testId"));
            }
        });
    }

    private EditText quizNo,quizText,opt1,opt2,opt3,opt4,ans;
    private TextView testName;

    private void onAddQuestion(String testId) {
        // With no test id there is nothing to attach the question to, so the click is dropped
        // silently.
        if (testId == null) {
            return;}
            // Resolved before validation because any answer number other than 1 to 4 gives null,
            // which isValid then rejects along with empty fields.
            String ansValue = getAnswer();
            // Every entry must be non-null and non-empty; including ansValue means an answer of
            // "5" fails here even though the answer field itself is filled.
            boolean isQuestionInvalid = !isValid(new String[]{quizNo.getText().toString(), quizText.getText().toString(),
                    opt1.getText().toString(), opt2.getText().toString(), opt3.getText().toString(), opt4.getText().toString(), ans.getText().toString(), ansValue});
            if (isQuestionInvalid) {
                Util.showToast(this, "Invalid value");
                return;
            }
        try {
            MultipartEntity part = new MultipartEntity();
            part.addPart("qNo", new StringBody(quizNo.getText().toString()));
            part.addPart("question", new StringBody(quizText.getText().toString()));
            part.addPart("option2", new StringBody(opt2.getText().toString()));
            part.addPart("option1", new StringBody(opt1.getText().toString()));
            part.addPart("option3", new StringBody(opt3.getText().toString()));
            part.addPart("option4", new StringBody(opt4.getText().toString()));
            // The answer goes out as the chosen option's text, not its number: answer "3" with
            // option 3 "Paris" sends "Paris".
            part.addPart("answer", new StringBody(ansValue));
            part.addPart("testId", new StringBody(testId));
            BServerTask.with(this)
                    .sendPostRequest("Please wait...",


                            "https://web.eduportal.example:8080/EduAppNew/questions",
                            part, true, new BServerTask.TaskListener() {
                        @Override
                        public void onResponse(String response) throws Exception {
                            // The reply is compared as plain text, ignoring case, so "SUCCESS"
                            // also counts as success.
                            if (response.equalsIgnoreCase("success")) {
                                Util.showToast(AddQuestionActivity.this, "Successfully Added");
                                // Only the question fields are cleared; the test stays the same,
                                // so several questions can be added in a row, with focus back on
                                // the number field.
                                quizNo.setText("");
                                quizText.setText("");
                                opt1.setText("");
                                opt2.setText("");
                                opt3.setText("");
                                opt4.setText("");
                                ans.setText("");
                                quizNo.requestFocus();
                            } else {
                                Util.showToast(AddQuestionActivity.this, "Error Occurred!");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false at the first null or empty entry; an empty array gives true.
     */
    public boolean isValid(String[] args) {
        for (String arg : args) {
            if (To.isNullOrEmpty(arg)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only an exact "1" to "4" matches, so " 1" or "01" return null and the form is treated as
     * invalid.
     */
    private String getAnswer() {
        if (ans.getText().toString().equals("1"))
            return opt1.getText().toString();
        else if (ans.getText().toString().equals("2"))
            return opt2.getText().toString();
        else if (ans.getText().toString().equals("3"))
            return opt3.getText().toString();
        else if (ans.getText().toString().equals("4"))
            return opt4.getText().toString();
        else
            return null;
    }
}
