/*
 * Loads the SOS entries submitted for the user id passed in the intent and lists them. onCreate
 * binds the ListView and calls getSosDetails. Its callback turns each element of the result array
 * into a SosParent. If any entries arrived, it reverses the list and sets a SosParentAdapter.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.SosParentAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.SosParent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParentSos extends BActivity {
ListView listView;

ArrayList<SosParent> SosList = new ArrayList<>();
SosParentAdapter adapter;
Button home;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_sos);
        listView = findViewById(R.id.sos_list);
        getSosDetails();

    }

    private void getSosDetails() {
        try {
            HashMap<String , String> param = new HashMap<>();
            // The id comes from the "userId" intent extra, not the stored profile. If the extra is
            // absent, the parameter value is null.
            param.put("userId",getIntent().getStringExtra("userId"));
            BServerTask.with(this).sendGetRequest("Please Wait...", "https://api.example:8080/EduAppNew/get/sos-submited-data", param,true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(JSONObject obj) throws Exception {
                    // The list is cleared before parsing so a second response does not duplicate
                    // entries.
                    SosList.clear();
                    if (!obj.getBoolean("error")){
                        JSONArray array = obj.getJSONArray("result");
                        for (int e =0 ; e < array.length(); e++){
                            JSONObject object = array.getJSONObject(e);
                            SosParent sosParent = new SosParent(object);
                            SosList.add(sosParent);
                        }
                        // With an empty result or an error flag, no adapter is set, so the
                        // ListView keeps whatever it showed before.
                        if (SosList.size() != 0) {

                            // newest entries first
                            Collections.reverse(SosList);
                            adapter = new SosParentAdapter(ParentSos.this, SosList);
                            listView.setAdapter(adapter);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
