/*
 * Lists donation organisations fetched from the server and filters them as the user types in a
 * search box. The text watcher forwards each change to the adapter's filter, but the adapter
 * exists only once the response has arrived. getDonation turns each result item into an
 * Organisation and then replaces the adapter.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.DonationAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.Organisation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Donation extends BActivity{
    ListView listView;
    DonationAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation);


        listView = findViewById(R.id.s_list);
        EditText searchEdit = findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Text typed before the response arrives has no effect, since there is no adapter
                // to filter yet.
                if(adapter!=null){
                    adapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        getDonation();

    }

    /**
     * Reused across calls and cleared at the start of each response, so entries are not
     * duplicated.
     */
    ArrayList<Organisation> donationList = new ArrayList<Organisation>();

    private void getDonation() {

        BServerTask.with(this).sendGetRequest(getString(R.string.please_wait), "https://backend.example:8080/EduAppNew/get/donation-details", null, false, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONObject jsonObject) throws Exception {
                donationList.clear();
                // When error is true the list stays empty, yet an adapter is still set below, so
                // the screen shows no organisations.
                if(!jsonObject.getBoolean("error")){
                    JSONArray jsonArray = jsonObject.getJSONArray("result");

                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject obj = jsonArray.getJSONObject(i);
                            // Each organisation is built from its whole JSON object; which keys
                            // are read is up to Organisation.
                            Organisation organisation = new Organisation(obj);
                            donationList.add(organisation);
                    }
                }
                adapter = new DonationAdapter(Donation.this,donationList);
                listView.setAdapter(adapter);
            }
        });

    }
}
