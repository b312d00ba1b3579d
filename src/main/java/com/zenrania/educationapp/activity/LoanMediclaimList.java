/*
 * Fetches the finance companies of one kind from the server. The type extra serves both as the
 * screen title and as the query parameter. The result is shown through FinanceAdapter, with an
 * empty-state view when nothing comes back. The activity owns the list and refills it from scratch
 * on each reply.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.FinanceAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.Finance;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The finance companies that offer a loan or a mediclaim. Extra "type" ("Loan" or "Mediclaim")
 * picks the kind; FinanceAdapter passes it on to FinanceDetails with the tapped company's fcId.
 */
public class LoanMediclaimList extends BActivity {
    /**
     * Cleared at the start of every reply, so a repeated request never duplicates rows.
     */
    private ArrayList<Finance> financeList = new ArrayList<>();
    private ListView listView;
    private View nullText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_mediclaim_list);

        String type = getIntent().getStringExtra("type");
        setTitle(type);

        listView = findViewById(R.id.finance_list);
        nullText = findViewById(R.id.null_txt);

        getFinanceCompanies(type);
    }

    private void getFinanceCompanies(String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);

        BServerTask.with(this).sendGetRequest(getString(R.string.please_wait), "https://web.server.example:8080/EduAppNew/get/finance-company-list", params, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONObject jsonObject) throws Exception {
                financeList.clear();
                // An error reply leaves the list empty, which shows the null text rather than any
                // error message.
                if (!jsonObject.getBoolean("error")) {
                    JSONArray result = jsonObject.getJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        financeList.add(new Finance(result.getJSONObject(i)));
                    }
                }
                // A fresh adapter is bound on each reply, and the empty view is toggled from the
                // same list.
                listView.setAdapter(new FinanceAdapter(LoanMediclaimList.this, financeList));
                nullText.setVisibility(financeList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
