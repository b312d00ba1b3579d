/*
 * Fetches the logged-in parent's children from the server and shows one selectable row per child.
 * onCreate reads three intent extras and then calls getChildList. That method sends a GET with the
 * profile user id. Its callback flattens the nested result (parent objects, each with a student
 * array) into five lists and hands them, with the extras, to ChildAdapter.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.ChildAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParentSelectChild extends BActivity {

    /**
     * These lists are filled together in each inner loop step, so they share one index: position i
     * in every list describes the same child, and they must keep equal length and order.
     */
    ArrayList<String> childName = new ArrayList<>();
    ArrayList<String> classId = new ArrayList<>();
    ArrayList<String> studentId = new ArrayList<>();
    ArrayList<String> className = new ArrayList<>();
    ArrayList<String> userId = new ArrayList<>();
    String type;
    String scId,scName;

    ChildAdapter adapter;
    ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_select_child);
        listView = findViewById(R.id.child_list);
        // A missing extra comes back as null and is passed to the adapter unchanged.
        type = getIntent().getStringExtra("type");
        scId = getIntent().getStringExtra("scId");
        scName = getIntent().getStringExtra("scholarshipName");
getChildList();


    }

    private void getChildList() {
        try {
            HashMap<String,String> param = new HashMap<>();
            param.put("userId",Profile.getUserId());


            BServerTask.with(this).sendGetRequest(getString(R.string.please_wait), "https://api.example:8080/EduAppNew/get/parent-student-list",param,true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(JSONObject jsonObject) throws Exception {

                    // The lists are emptied before parsing so a repeated response replaces rows
                    // instead of appending. If error is true they stay empty and no new adapter is
                    // set.
                    childName.clear();
                    classId.clear();
                    studentId.clear();
                    userId.clear();
                    className.clear();
                    if (!jsonObject.getBoolean("error")){
                        JSONArray array = jsonObject.getJSONArray("result");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            JSONArray childArray = obj.getJSONArray("student");
                            for (int j = 0; j < childArray.length(); j++) {
                                // One row per child: its user, name and current class (the first, as the login reads it)
                                userId.add(obj.getString("userId"));

                                JSONObject child = childArray.getJSONObject(j);
                                // The three names are joined with single spaces: first "A", middle
                                // "B" and last "C" give "A B C".
                                String cName = child.getString("firstName")+" "+child.getString("middleName")+" "+child.getString("lastName");
                                childName.add(cName);

                                JSONArray classDetails = child.getJSONArray("studentClassDetails");
                                // This throws if a child's class array is empty, and the adapter
                                // line below is then not reached.
                                JSONObject currentClass = classDetails.getJSONObject(0);
                                classId.add(currentClass.getString("classId"));
                                studentId.add(currentClass.getString("studentId"));
                                className.add(currentClass.getString("className"));


                            }


                        }

                        // The adapter is built only after the whole result has been parsed, so the
                        // list is filled in one step.
                        adapter = new ChildAdapter(ParentSelectChild.this,childName,classId,type,studentId,className,userId,scId,scName);
                        listView.setAdapter(adapter);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
