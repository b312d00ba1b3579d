/*
 * Shows the student-finance screen: a mediclaim entry, a loan entry and a description fetched from
 * the server. Both entries pass the chosen type ("Mediclaim" or "Loan") as an intent extra.
 * Parents first go through ParentSelectChild, while other roles go straight to LoanMediclaimList.
 * The description request starts at the end of onCreate, after the views it fills are bound.
 */
package com.zenrania.educationapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentFinance extends BActivity {

    Button home;
    TextView mediclaim;
    TextView loan,med_details;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_finance);

        mediclaim=findViewById(R.id.medi_txt);
        med_details=findViewById(R.id.med_details);
        loan=findViewById(R.id.loan_txt);


        mediclaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The role match ignores case, so "parent" or "PARENT" also takes the
                // child-selection path. getUserRole must return a non-null value here.
                if (BActivity.Profile.getUserRole().equalsIgnoreCase("Parent")){
                    Intent i = new Intent(StudentFinance.this, ParentSelectChild.class);
                    i.putExtra("type","Mediclaim");
                    startActivity(i);
                }else {
                    Intent intent =new Intent(StudentFinance.this,LoanMediclaimList.class);
                    intent.putExtra("type","Mediclaim");
                    startActivity(intent);
                }
            }
        });

        loan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (BActivity.Profile.getUserRole().equalsIgnoreCase("Parent")){
                    Intent i = new Intent(StudentFinance.this, ParentSelectChild.class);
                    i.putExtra("type","Loan");
                    startActivity(i);

                }else {
                    Intent intent =new Intent(StudentFinance.this,LoanMediclaimList.class);
                    intent.putExtra("type","Loan");
                    startActivity(intent);

                }

            }
        });


        getMediclaimDetails();


    }


    private void getMediclaimDetails() {

        BServerTask.with(this).sendGetRequest("Please wait...", "https://web.server.example:8080/EduAppNew/get/mediclaim-loan-description", null, true, new BServerTask.TaskListener() {

            @Override
            public void onResponse(JSONObject rootObject) throws Exception {
                // When error is true, nothing is written and the layout's text stays as it was.
                boolean error = rootObject.getBoolean("error");
                if (!error) {
                    JSONArray resultArray = rootObject.getJSONArray("result");
                    // Each result overwrites the same TextView, so only the last item's
                    // description stays visible. An empty array leaves the text unchanged.
                    for (int resultIndex = 0; resultIndex < resultArray.length(); resultIndex++) {
                        JSONObject resultObject = resultArray.getJSONObject(resultIndex);

                        med_details.setText(resultObject.getString("description"));
                    }

                }
            }
        });
    }


}
