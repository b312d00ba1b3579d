/*
 * Lists the children linked to the signed-in parent, fetched once in onCreate. The RecyclerView's
 * adapter is built over childList before the request is sent. The response callback clears that
 * same list, appends each "result" object, and notifies the stored adapter.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.RecyChildAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SosChildListActivity extends BActivity {

    /**
     * Shared between the adapter and the response callback; it is only changed inside that
     * callback.
     */
    private ArrayList<JSONObject> childList = new ArrayList<>();
    private RecyChildAdapter childAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_child_list);
        RecyclerView rvChildList = findViewById(R.id.recycler_child);
        rvChildList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts over an empty list and is kept in a field so the callback can notify
        // it.
        rvChildList.setAdapter(childAdapter = new RecyChildAdapter(this, childList));
        getChildList();
    }

    private void getChildList() {
        try {

            HashMap<String, String> getParams = new HashMap<>();
            getParams.put("userId", Profile.getUserId());
            BServerTask.with(this).sendGetRequest("Fetching. Child Wait..."
                    , "https://web.eduportal.example:8080/EduAppNew/get/parent-student-list", getParams, true, new BServerTask.TaskListener() {
                        @Override
                        public void onResponse(JSONObject res) throws Exception {
                            // Cleared before the error check, so rows are added only when "error"
                            // is false.
                            childList.clear();
                            if (!res.getBoolean("error")) {
                                // "result" is fetched again on every iteration; each element is
                                // stored as a JSONObject for RecyChildAdapter to render.
                                for (int i = 0; i < res.getJSONArray("result").length(); i++) {
                                    childList.add(res.getJSONArray("result").getJSONObject(i));
                                }
                                childAdapter.notifyDataSetChanged();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
