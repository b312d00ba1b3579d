/*
 * Lists a teacher's classes with their subjects, each with a view button and a create button, and
 * runs the test workflows from them. View fetches the teacher's tests for that subject from the
 * server, and the test picked in a dialog opens its question list. Create offers two choices. One
 * names a new test, posts it and opens AddQuestionActivity with the new id. The other reuses the
 * fetch with onExist set, so the picked test opens AddQuestionActivity instead. Server replies
 * arrive through BServerTask.TaskListener callbacks, and every choice is made in a BDialog.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.activity.AddQuestionActivity;
import com.zenrania.educationapp.activity.ListActivity;
import com.zenrania.educationapp.comp.BArrayAdapter;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.TeacherClasswork;
import com.zenrania.educationapp.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class OnlineTestAdapter extends BArrayAdapter<TeacherClasswork> {

    private ArrayList<TeacherClasswork> classList;
    private Context context;

    public OnlineTestAdapter(Context context, ArrayList classList) {
        super(context, R.layout.teacher_test_list_item, classList);
        this.context = context;
        this.classList = classList;
    }

    public static class Holder {
        protected TextView grade;
        protected TextView subject;
        protected View createBtn;
        protected View viewBtn;
    }

    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Holder holder;
        View rowView;
        if (convertView == null) {
            holder = new Holder();
            rowView = LayoutInflater.from(context).inflate(R.layout.teacher_test_list_item, null);
            holder.grade = rowView.findViewById(R.id.grade);
            holder.subject = rowView.findViewById(R.id.subject);
            holder.createBtn = rowView.findViewById(R.id.create_btn);
            holder.viewBtn = rowView.findViewById(R.id.view_btn);
            rowView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            rowView = convertView;
        }
        holder.grade.setText(classList.get(position).getClassName());
        holder.subject.setText(classList.get(position).getSubject());
        // The view button browses existing tests; onExist false sends the chosen test to its
        // question list.
        holder.viewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onView(classList.get(position), false);
            }
        });
        holder.createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreate(classList.get(position));
            }
        });
        return rowView;
    }

    /**
     * onExist picks where the chosen test goes: true opens AddQuestionActivity with testName and
     * testId, false opens ListActivity with category "question" and the testId.
     */
    private void onView(final TeacherClasswork classwork, final boolean onExist) {
        try {
            MultipartEntity multipartEntity = new MultipartEntity();
            multipartEntity.addPart("subjectId", new StringBody(classwork.getSubjectId()));
            // teacherId and subjectId are sent as the parameters of the GET request.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("teacherId", classwork.getTeacherId());
            map.put("subjectId", classwork.getSubjectId());
            BServerTask.with(context).sendGetRequest("Please wait...", "https://web.edu-app.example:8080/EduAppNew/get/test-details/teacher-id", map, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(JSONObject jsonObject) throws Exception {
                    ArrayList<JSONObject> testObject = new ArrayList<>();
                    // Each object in the "result" array is copied into a list, so
                    // JsonObjectAdapter can show its "testName" values.
                    for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
                        testObject.add(jsonObject.getJSONArray("result").getJSONObject(i));
                    }
                    // An empty result shows a toast instead of an empty selection dialog.
                    if (testObject.isEmpty()) {
                        Util.showToast(context, "No Test Found");
                    } else {
                        BDialog.showList(context, "Select Test", new JsonObjectAdapter(context, testObject, "testName"), new BDialog.OnClickListener<JSONObject>() {
                            @Override
                            public void onPositive(JSONObject test) {
                                try {
                                    if (onExist) {
                                        Intent intent = new Intent(context, AddQuestionActivity.class);
                                        intent.putExtra("testName", test.getString("testName"));
                                        intent.putExtra("testId", test.getString("testId"));
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, ListActivity.class);
                                        intent.putExtra("category", "question");
                                        intent.putExtra("testId", test.getString("testId"));
                                        context.startActivity(intent);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers a choice between a new test and an existing one for the given class and subject.
     */
    private void onCreate(TeacherClasswork classwork) {
        ArrayList<String> chooseOption = new ArrayList<>();
        chooseOption.add("Create New Test");
        chooseOption.add("Add Question to existing Test");
        BDialog.showList(context, "Choose Option", new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, chooseOption), new BDialog.OnClickListener<String>() {
            @Override
            public void onPositive(String option) {
                // The choice is matched by its text, ignoring case, against the first option; any
                // other pick, which can only be the second option, goes to onView with onExist
                // true.
                if (option.equalsIgnoreCase("create new test")) {
                    BDialog.showEdit(context, "Enter Test name", "Create", "Cancel", new BDialog.OnClickListener<String>() {
                        @Override
                        public void onPositive(String testName) {
                            // The name typed in the edit dialog is passed on as entered.
                            createTestName(classwork, testName);
                        }
                    });
                } else {
                    onView(classwork, true);
                }
            }
        });
    }

    /**
     * Posts testName, subjectId and teacherId as multipart string parts. The server's "result" is
     * used as the new test's id when opening AddQuestionActivity.
     */
    private void createTestName(final TeacherClasswork classwork, final String testName) {
        try {
            MultipartEntity multipartEntity = new MultipartEntity();
            multipartEntity.addPart("testName", new StringBody(testName));
            multipartEntity.addPart("subjectId", new StringBody(classwork.getSubjectId()));
            multipartEntity.addPart("teacherId", new StringBody(classwork.getTeacherId()));
            BServerTask.with(context).sendPostRequest("Please wait...", "https://web.edu-app.example:8080/EduAppNew/test_details", multipartEntity, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(JSONObject jsonObject) throws Exception {
                    try {
                        // When "error" is true nothing happens; a missing key throws and shows the
                        // "Error Occurred!" toast.
                        if (!jsonObject.getBoolean("error")) {
                            Intent intent = new Intent(context, AddQuestionActivity.class);
                            intent.putExtra("testName", testName);
                            intent.putExtra("testId", jsonObject.getString("result"));
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        Util.showToast(context, "Error Occurred!");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
