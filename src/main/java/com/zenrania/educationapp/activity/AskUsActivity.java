/*
 * Lets a user send a question message about a chosen subject. Tapping the subject field fetches
 * the subjects for the profile's grade and shows them in a picker; the picked id is kept in subId
 * and its name is shown in the field. onSend needs a non-empty message and a picked subject before
 * sendData posts userId, subjectId and message as a JSON body. The reply's result.over flag then
 * decides whether the screen closes or a limit toast appears.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.zenrania.educationapp.BetterSpinner;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.BetterSpinnerPairAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.Pair;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class AskUsActivity extends BActivity {
    BetterSpinner subjectSpinner;
    ArrayList<Pair> subjectList = new ArrayList<>();
    /**
     * Stays null until a subject is picked; onSend uses null as its "no subject chosen" test.
     */
    String subId;
    EditText editTextMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_us);
        subjectSpinner = findViewById(R.id.subject_spinner);
        editTextMessage=findViewById(R.id.editTextMessage);
        // Each tap fetches the subject list again instead of reusing the earlier one.
        subjectSpinner.setOnClickListener(v -> getSubjects(Profile.getGradeId()));
    }

    public void onSend(View view){
        // The message is checked first, so if both inputs are missing only "Enter Message" is
        // shown.
        if(To.isNullOrEmpty(editTextMessage.getText().toString())){
            Util.showToast(AskUsActivity.this,"Enter Message");
        }
        else if(subId==null){
            Util.showToast(AskUsActivity.this,"Please select subject");
        }
        else {
           sendData();
        }
    }

    private void sendData()
    {
        // A failure while building the JSON body is only logged; the request below is still sent
        // with part, which is null if the entity was never created.
        StringEntity part = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId",Profile.getUserId());
            jsonObject.put("subjectId",subId);
            jsonObject.put("message",editTextMessage.getText().toString());
            part=new StringEntity(jsonObject.toString());
            part.setContentType("application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        BServerTask.with(this)
                .sendPostRequest(null,
                        "https://web.eduportal.example:8080/EduAppNew/save/askmessage", part, false, new BServerTask.TaskListener()
                        {
                            @Override
                            public void onResponse(JSONObject response) throws Exception {
                                Log.d("responseee", " "+response);
                                // With error true nothing is shown. Otherwise result.over true
                                // closes the screen through onBackPressed, and false shows the
                                // limit toast.
                                if (!response.getBoolean("error")) {
                                   JSONObject result=response.getJSONObject("result");
                                   if(result.getBoolean("over")){
                                       onBackPressed();
                                   }
                                   else {
                                       Util.showToast(AskUsActivity.this,"Your Limit is over");
                                   }
                                }
                            }
                        });
    }

    public void getSubjects(String gradeId) {
        // Cleared before each fetch so repeated taps on the field do not stack duplicate subjects.
        subjectList.clear();
        MultipartEntity part = null;
        try {
            part = new MultipartEntity();
            // A failure building the part is swallowed, and the request is still sent.
            part.addPart("classId", new StringBody(gradeId));
        } catch (Exception e) {

        }
        BServerTask.with(this)
                .sendPostRequest(getString(R.string.please_wait),
                        "https://web.eduportal.example:8080/EduAppNewTest/getSubject", part, false, new BServerTask.TaskListener() {
                            @Override
                            public void onResponse(JSONArray response) throws Exception {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jsonObject = response.getJSONObject(i);
                                    subjectList.add(new Pair(jsonObject.getString("subjectId"), jsonObject.getString("subjectName")));
                                }
                                // When the reply has no subjects no picker appears and the user
                                // gets no message.
                                if (!subjectList.isEmpty()) {
                                    BDialog.showList(AskUsActivity.this, getString(R.string.select_subject), new BetterSpinnerPairAdapter(AskUsActivity.this, subjectList, null, null), new BDialog.OnClickListener<Pair>() {
                                        @Override
                                        public void onPositive(Pair data) {
                                            // The field text and subId are set together so that
                                            // what is shown matches what onSend will send.
                                            subjectSpinner.setText(data.getName());
                                            subId = data.getId();
                                        }
                                    });
                                }
                            }

                            // errors are silently ignored here
                            @Override
                            public void onErrorResponse(Exception e) {
                            }
                        });
    }
}
