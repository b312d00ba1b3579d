/*
 * Picks one of three server calls from the category extra read in onCreate, turns the reply into
 * model objects, and passes an adapter to showList, which binds it and shows or hides the empty
 * text. The search box filters whichever adapter is current through the shared adapter field, so
 * typing before a reply has arrived does nothing. For subjects and students, a row tap packs the
 * chosen item with the incoming class id and name into a result and closes the screen. The
 * question list installs no tap handler.
 */
package com.zenrania.educationapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.QuestionAdapter;
import com.zenrania.educationapp.adapter.SearchListAdapter;
import com.zenrania.educationapp.adapter.StudentAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BArrayAdapter;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.Pair;
import com.zenrania.educationapp.model.Quiz;
import com.zenrania.educationapp.model.Student;
import com.zenrania.educationapp.utils.To;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A searchable list whose content depends on the extra "category":
 * "teacher" - the subjects of the class "classId"/"className"; the picked one is returned
 * (RESULT_OK with subjectName, subjectId, classId, className);
 * "parent" - the students of that class; the picked one is returned (studentName, studentId,
 * classId, className);
 * "question" - the questions of the test "testId", to read.
 */
public class ListActivity extends BActivity {
    private ListView listView;
    private TextView nullTxt;
    /**
     * Null until a reply has been shown, because only showList assigns it; the search watcher
     * depends on this field.
     */
    private BArrayAdapter adapter;
    /**
     * Read once from the intent in onCreate. classId is both sent to the server and echoed back in
     * the result, so the caller gets the class along with the pick.
     */
    private String category, classId, className;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        listView = findViewById(R.id.list_view);
        nullTxt = findViewById(R.id.null_txt);
        EditText searchEdit = findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Needed because the adapter arrives only after the network reply, while the user
                // can type at once.
                if (adapter != null) {
                    // Each keystroke filters on the whole current text, not just the changed
                    // characters.
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        category = getIntent().getStringExtra("category");
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");

        // Any category other than teacher or parent, including a missing extra, falls through to
        // the question list.
        if ("teacher".equals(category)) {
            setTitle(getString(R.string.select_subject));
            loadSubjects();
        } else if ("parent".equals(category)) {
            setTitle(getString(R.string.select_student));
            loadStudents();
        } else {
            setTitle(getString(R.string.questions));
            // testId is read only on this branch; the other categories use classId instead.
            loadQuestions(getIntent().getStringExtra("testId"));
        }
    }

    /**
     * Stores the adapter for the search filter before binding it, so filtering always acts on the
     * visible list.
     */
    private void showList(BArrayAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
        // Example: a student reply with error set to true produces an empty list, so getCount is 0
        // and the empty text becomes visible.
        nullTxt.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void loadSubjects() {
        try {
            // Subjects are requested as multipart form data with a single text part. StringBody's
            // constructor declares an encoding exception, which is why the whole call sits in a
            // try.
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("classId", new StringBody(classId));
            // The JSONArray overload of onResponse is the one overridden, so this reply is read as
            // a bare array.
            BServerTask.with(this).sendPostRequest(getString(R.string.please_wait),
                    "https://server.example:8080/EduAppNewTest/getSubject", entity, true, new BServerTask.TaskListener() {
                        @Override
                        public void onResponse(JSONArray response) throws Exception {
                            final ArrayList<Pair> subjectList = new ArrayList<>();
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject subject = response.getJSONObject(i);
                                // If a row lacks subjectId or subjectName, getString throws and
                                // the loop stops, leaving the list unbuilt.
                                subjectList.add(new Pair(subject.getString("subjectId"), subject.getString("subjectName")));
                            }
                            SearchListAdapter searchListAdapter = new SearchListAdapter(ListActivity.this, subjectList);
                            showList(searchListAdapter);
                            // The listener is set only after the adapter is bound. It reads the
                            // picked item from the adapter by position, not from subjectList.
                            listView.setOnItemClickListener((parent, view, position, id) -> {
                                Pair subject = searchListAdapter.getItem(position);
                                Intent data = new Intent();
                                data.putExtra("subjectName", subject.getName());
                                data.putExtra("subjectId", subject.getId());
                                data.putExtra("classId", classId);
                                data.putExtra("className", className);
                                // RESULT_OK with the subject plus the class it belongs to lets the
                                // caller use the pick without remembering which class it asked
                                // about.
                                setResult(RESULT_OK, data);
                                finish();
                            });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadStudents() {
        // Students are fetched with a GET and a parameter map instead of a multipart POST. The
        // reply is an object holding an error flag and a result array.
        HashMap<String, String> params = new HashMap<>();
        params.put("classId", classId);
        BServerTask.with(this).sendGetRequest(getString(R.string.please_wait),
                "https://server.example:8080/EduAppNew/get/students-by-class", params, true, new BServerTask.TaskListener() {
                    @Override
                    public void onResponse(JSONObject response) throws Exception {
                        final ArrayList<Student> studentList = new ArrayList<>();
                        // When error is true the list stays empty, so the empty text appears
                        // instead of an error message.
                        if (!response.getBoolean("error")) {
                            JSONArray result = response.getJSONArray("result");
                            for (int i = 0; i < result.length(); i++) {
                                studentList.add(new Student(result.getJSONObject(i)));
                            }
                        }
                        StudentAdapter studentAdapter = new StudentAdapter(ListActivity.this, studentList);
                        showList(studentAdapter);
                        listView.setOnItemClickListener((parent, view, position, id) -> {
                            Student student = studentAdapter.getItem(position);
                            Intent data = new Intent();
                            // The display name is built by getName from the separate name parts.
                            data.putExtra("studentName", getName(student));
                            data.putExtra("studentId", student.getId());
                            data.putExtra("classId", classId);
                            data.putExtra("className", className);
                            setResult(RESULT_OK, data);
                            finish();
                        });
                    }
                });
    }

    /**
     * First, middle and last name with single spaces, leaving out empty parts.
     */
    private String getName(Student student) {
        // Example: first "Ana", middle "", last "Roy" gives "Ana Roy". A student with every part
        // empty gives "".
        StringBuilder name = new StringBuilder();
        for (String part : new String[]{student.getFirstName(), student.getMiddleName(), student.getLastName()}) {
            if (!To.isNullOrEmpty(part, true)) {
                // A space is added only once something is already in the builder, so there is
                // never a leading or doubled space when a part is skipped.
                name.append(name.length() == 0 ? "" : " ").append(part);
            }
        }
        return name.toString();
    }

    private void loadQuestions(String testId) {
        try {
            MultipartEntity entity = new MultipartEntity();
            // Questions use a multipart POST like subjects, keyed by the test id from the intent.
            entity.addPart("testId", new StringBody(testId));
            BServerTask.with(this).sendPostRequest(getString(R.string.please_wait),
                    "https://web.edu-app.example:8080/EduAppNew/andro/getQuetion", entity, true, new BServerTask.TaskListener() {
                        @Override
                        public void onResponse(JSONArray response) throws Exception {
                            ArrayList<Quiz> quizList = new ArrayList<>();
                            for (int i = 0; i < response.length(); i++) {
                                quizList.add(new Quiz(response.getJSONObject(i), false));
                            }
                            // No click listener is set here, so tapping a question does nothing.
                            showList(new QuestionAdapter(ListActivity.this, quizList));
                        }
                    });
        } catch (Exception e) {
            // A failure while building the request is only printed, and no adapter is ever shown.
            e.printStackTrace();
        }
    }
}
