/*
 * Shows the fees due for a class and submits payment for all of them. onCreate reads the class,
 * student and name extras from the Intent and falls back to Profile values when they are absent.
 * GetFeesDetails then posts the class id and, from the JSON array reply, fills the list, total and
 * due-date text while collecting every feeId. The Pay button's SubmitFees posts those ids with the
 * student id and, on reply, opens acknowledgement with the child's or the profile's name and
 * class.
 */
package com.zenrania.educationapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrania.educationapp.adapter.FeesAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.Fees;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class fees extends BActivity {
    TextView top,feesTv,total_amt,home,info,name1,class1,name,class_name,topics,due_date1,due_date2;
    ListView listView;
    FeesAdapter adapter;
    /**
     * Static, so it outlives this activity; it is reset to zero at the start of each fees response
     * before summing.
     */
    static int total_fees = 0;
    ArrayList<Fees> feesList = new ArrayList<Fees>();
    String classID,child_name,className,stuId;
    /**
     * Static list shared by both requests: GetFeesDetails's response fills it and SubmitFees reads
     * it, so Pay sends whatever ids it holds at click time.
     */
    static ArrayList<String> feeId= new ArrayList<String>();
    Button pay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fees);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        listView = findViewById(R.id.fees_list);
        top = findViewById(R.id.top);
        feesTv = findViewById(R.id.fees_amt);
        total_amt = findViewById(R.id.total_txt);
        name1 = findViewById(R.id.name1);
        class1 = findViewById(R.id.class1);
        name = findViewById(R.id.name);
        class_name = findViewById(R.id.class_name);
        info = findViewById(R.id.info);
        pay = findViewById(R.id.pay);
        classID = getIntent().getStringExtra("classId");
        child_name = getIntent().getStringExtra("name");
        className = getIntent().getStringExtra("class");
        stuId = getIntent().getStringExtra("studentId");
        // Extras present mean the screen was opened for a specific child; otherwise the logged-in
        // profile's own name and class are shown.
        if (!To.isNullOrEmpty(child_name)) {
            name.setText(child_name);
        }
        else {
            name.setText(Profile.getUserName());
        }
        if(!To.isNullOrEmpty(className)) {
            class_name.setText(className);
        }else{
            class_name.setText(Profile.getClassName());
        }
        GetFeesDetails();
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitFees();

            }
        });
    }
    private void SubmitFees() {
        try {
            MultipartEntity formEntity = new MultipartEntity();
            // Each id becomes its own "feeId" part, so three fees send that field name three
            // times.
            for(int i =0; i<feeId.size(); i++){
                formEntity.addPart("feeId", new StringBody(feeId.get(i)));
            }
            // Uses the studentId extra when given, otherwise the profile's student id.
            if (!To.isNullOrEmpty(stuId)) {
                formEntity.addPart("studentId", new StringBody(stuId));
            }else {
                formEntity.addPart("studentId", new StringBody(Profile.getStudentId()));
            }

            BServerTask.with(this).sendPostRequest("Please wait...", "https://api.eduapp.example:8080/EduAppNew/set/submit-fee", formEntity, true, new BServerTask.TaskListener() {
                // Empty override, so a failed submission does nothing here.
                @Override
                public void onErrorResponse(Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    Log.i("value attach response", To.isNullOrEmpty(response) ? "null" : response);
                    try {
                        // No child name means the profile user paid, so the acknowledgement shows
                        // the profile's name and class; otherwise it shows the child's values from
                        // the Intent.
                        if(To.isNullOrEmpty(child_name)) {
                            Intent i  = new Intent(fees.this,acknowledgement.class);
                            i.putExtra("name",Profile.getFirstName());
                            i.putExtra("class",Profile.getClassName());
                            startActivity(i);
                        }else {
                            Intent i  = new Intent(fees.this,acknowledgement.class);
                            i.putExtra("name",child_name);
                            i.putExtra("class",className);
                            startActivity(i);
                        }

                    }catch (Exception e){
                        Util.showToast(getApplicationContext(), "Error Occurred!");
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void GetFeesDetails() {
        MultipartEntity formEntity = null;
        try {
            formEntity = new MultipartEntity();
            // Same fallback as in onCreate: the classId extra, else the profile's grade id.
            if (!To.isNullOrEmpty(classID)) {
                formEntity.addPart("classId", new StringBody(classID));
            } else {
                formEntity.addPart("classId", new StringBody(Profile.getGradeId()));
            }
        } catch (Exception e) {

        }
        BServerTask.with(this).sendPostRequest("Please wait..", "https://api.eduapp.example:8080/EduAppNew/get/all-fee-name", formEntity, true, new BServerTask.TaskListener() {

            @Override
            public void onResponse(JSONArray response) throws Exception {
                total_fees=0;
                // Drop fee ids left over from an earlier visit to this screen.
                feeId.clear();
                Log.i("yResponse = ", response.toString());
                for (int index = 0; index < response.length(); index++) {
                    JSONObject jobj = response.getJSONObject(index);
                    // feesList is an instance field and is not cleared here, so each response
                    // appends to it.
                    feesList.add(new Fees(jobj));
                    String feeid = jobj.getString("feeId");
                    feeId.add(feeid);
                }
                // Sums amounts parsed with To.Int: amounts "500" and "250" give total_fees 750.
                // info is overwritten on each pass, so it ends up showing the last fee's end date.
                if (feesList.size() > 0) {
                    for(int i =0;i<feesList.size();i++){
                        Fees ff = feesList.get(i);
                        total_fees += To.Int(ff.getAmount());
                        info.setText(ff.getEndDate());
                    }

                    adapter = new FeesAdapter(fees.this, feesList);
                    listView.setAdapter(adapter);
                    Util.setListViewHeightBasedOnChildren(listView);
                }
                else {
                    // With no fees, Pay is disabled and dimmed to half opacity, and the total
                    // still shows with 0.
                    pay.setEnabled(false);
                    pay.setAlpha(0.5f);
                }
                total_amt.setText("Total : "+getString(R.string.rs) + total_fees);
            }
        });
    }
}
