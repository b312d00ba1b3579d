/*
 * Lets the user pick a grade and then lists that grade's subjects. onCreate binds subjectList to a
 * SubjectAdapter and fetches the grades. Choosing a grade in the dialog posts its class id and
 * replaces the contents of subjectList with the returned subjects. Both lists are filled inside
 * BServerTask callbacks and changed in place rather than reassigned.
 */
package com.zenrania.educationapp;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrania.educationapp.adapter.BetterSpinnerPairAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.Pair;
import com.zenrania.educationapp.utils.Util;

import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class online_lessons extends BActivity implements View.OnClickListener{

    private TextView btnGrade;
    private ListView lvSubject;
    private SubjectAdapter subjectAdapter;

    private ArrayList<Pair> gradeList = new ArrayList<>();
    private ArrayList<Pair> subjectList = new ArrayList<>();

    /**
     * Optional intent extra passed straight to SubjectAdapter; it is null when the caller sets
     * none.
     */
    private String toActivity = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_lessons);

        toActivity = getIntent().getStringExtra("toActivity");

        btnGrade = findViewById(R.id.btn_select_grade);
        btnGrade.setOnClickListener(this);

        lvSubject = findViewById(R.id.lv_subjects);
        // getSubjects refills this same list and calls notifyDataSetChanged rather than creating a
        // new adapter.
        subjectAdapter = new SubjectAdapter(this, subjectList, toActivity);
        lvSubject.setAdapter(subjectAdapter);

        getGrades();
    }


    /**
     * Opens a dialog over gradeList. Picking a grade puts its name on the button and loads its
     * subjects by class id.
     */
    private void onSelectGrade(){
        BetterSpinnerPairAdapter adapter = new BetterSpinnerPairAdapter(this, gradeList, null, null);
        BDialog.showList(this, "Choose Grade", adapter, new BDialog.OnClickListener<Pair>() {
            @Override
            public void onPositive(Pair grade) {
                btnGrade.setText(grade.getName());
                getSubjects(grade.getId());
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_select_grade){
            onSelectGrade();
        }
    }


    private void getGrades(){

        try {
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("userId", new StringBody(Profile.getStudentId()));
            entity.addPart("userRole", new StringBody(Profile.getUserRole()));
        }catch (Exception e){}

        BServerTask.with(this).sendGetRequest("Please wait...","https://lessons.example:8080/EduAppNew/getGrade", null, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONArray array) throws Exception {
                // Grades parsed before a malformed entry stay in the list; if the third object
                // lacks className, the first two remain. Nothing here clears gradeList, and it is
                // only called from onCreate.
                try {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jo = array.getJSONObject(i);
                        gradeList.add(new Pair(jo.getString("classId"), jo.getString("className")));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }


    public void getSubjects(String classId) {

        MultipartEntity entity = null;
        try {
            entity = new MultipartEntity();
            entity.addPart("classId", new StringBody(classId));
        } catch (Exception e) { }

        BServerTask.with(this).sendPostRequest("Please wait...", "https://lessons.example:8080/EduAppNewTest/getSubject", entity, false, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONArray array) throws Exception {
                // Cleared first, so picking another grade replaces the previous subjects. If none
                // come back, the list ends empty, the toast shows, and the adapter is still
                // notified so the old rows go away.
                subjectList.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.getJSONObject(i);
                    subjectList.add(new Pair(jo.getString("subjectId"), jo.getString("subjectName")));
                }

                if(subjectList.isEmpty()){
                    Util.showToast(getApplicationContext(), "No Subject Found");
                }
                subjectAdapter.notifyDataSetChanged();
            }
        });

    }

}
