package com.zenrania.educationapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.LoanAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FinanceDetails extends BActivity {
    TextView ML_details, title, text_show;
    String name, fcId;
    ArrayList<String> loanAmt = new ArrayList<>();
    ListView listView;
    String title1,amt1,amt2,amt3;
    TextView opt1, opt2, opt3;
    Button home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_finance_details);
        String category = getIntent().getStringExtra("type");
        setTitle(category.equalsIgnoreCase("loan") ? "Loan" : "Mediclaim");

        title = findViewById(R.id.title);
        ML_details = findViewById(R.id.ML_details);
        listView = findViewById(R.id.loan_list);

        fcId = getIntent().getStringExtra("fcId");

        getLoanOrMediclaim();

        text_show = findViewById(R.id.text_show);
        text_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FinanceDetails.this, FeesActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        if (!Profile.isSubscribed()) {
            text_show.setVisibility(View.VISIBLE);
        }
        else {
            text_show.setVisibility(View.GONE);
        }
        super.onResume();
    }

    private void getLoanOrMediclaim() {

        final Map<String,String> listParams = new HashMap<>();
        listParams.put("fcId",fcId);

        BServerTask.with(this).sendGetRequest(getString(R.string.please_wait),"https://web.server.example:8080/EduAppNew/get/mediclaim-loan-details", listParams, true, new BServerTask.TaskListener() {

            @Override
            public void onResponse(JSONObject jsonObject) throws Exception {

                if (!jsonObject.getBoolean("error")) {

                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonA = jsonArray.getJSONObject(i);

                        title1 = jsonA.getString("name");
                        ML_details.setText(jsonA.getString("description"));
                        JSONArray jsonArrayA = jsonA.getJSONArray("amount");
                        for (int j = 0; j < jsonArrayA.length(); j++) {
                            JSONObject jsonAmt = jsonArrayA.getJSONObject(j);

                            loanAmt.add(jsonAmt.getString("amount"));

                        }
                    }
                    LoanAdapter adapter = new LoanAdapter(FinanceDetails.this, loanAmt, title1);
                    listView.setAdapter(adapter);
                    Util.setListViewHeightBasedOnChildren(listView);
                }
            }
        });
    }



}
