/*
 * Collects up to three emergency contacts from the form, turns the complete rows into a JSON array
 * and posts it to the server's SOS-contact endpoint. onConfirm is the click entry point and hands
 * off to onCreateContact, which reads the form row by row, validates each row, builds the body and
 * sends it. The userId extra this screen receives is copied into every contact and passed on to
 * the SOS screen after a successful upload.
 */
package com.zenrania.educationapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.SOS;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class SosNewContacts extends BActivity {

    /**
     * Row i of the form is nameIds[i], emailIds[i] and mobileIds[i], so the three arrays must keep
     * the same length and order.
     */
    private int []  nameIds = {R.id.sos_create_name_1,R.id.sos_create_name_2,R.id.sos_create_name_3};
    private int [] emailIds = {R.id.sos_create_email_1,R.id.sos_create_email_2,R.id.sos_create_email_3};
    private int [] mobileIds = {R.id.sos_create_mobile_1,R.id.sos_create_mobile_2,R.id.sos_create_mobile_3};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_contacts);
    }



    public void onConfirm(View view){
        onCreateContact();
    }

    public void onCreateContact(){

        StringEntity stringEntity=null;
        try {
            JSONArray array=new JSONArray();
            // Example: rows 1 and 3 filled and row 2 blank gives an array of two objects. If every
            // row is blank, the array is empty and "[]" is still posted.
            for(int i=0;i<nameIds.length;i++) {
                EditText nameEditText = findViewById(nameIds[i]);
                EditText emailEditText = findViewById(emailIds[i]);
                EditText mobileEditText = findViewById(mobileIds[i]);
                // Rows with any empty field are skipped
                if (To.isNullOrEmpty(nameEditText.getText().toString()) ||
                        To.isNullOrEmpty(emailEditText.getText().toString()) ||
                        To.isNullOrEmpty(mobileEditText.getText().toString())) {

                        continue;


                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", getIntent().getStringExtra("userId"));
                String name = nameEditText.getText().toString();
                String email = emailEditText.getText().toString();
                String mobile = mobileEditText.getText().toString();
                // One filled row that fails validation aborts the whole upload with a toast, even
                // if the other rows are valid, so nothing is sent.
                if (!Util.isValid(name, email, mobile)) {
                    Util.showToast(this, getString(R.string.invalid_value));
                    return;
                }
                jsonObject.put("name", name);
                jsonObject.put("email", email);
                jsonObject.put("mobile", mobile);
                array.put(jsonObject);

            }
            stringEntity = new StringEntity(array.toString());
            stringEntity.setContentType("application/json");


        } catch (Exception e) {
            e.printStackTrace();
        }

        // stringEntity stays null only when building the JSON or the entity threw, and this toast
        // reports that case.
        if (stringEntity == null) {
            Util.showToast(this, getString(R.string.error_occurred));
            return;
        }
        BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), "https://web.server.example:8080/EduAppNew/create/sos-contacts", stringEntity, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONObject jsonObject) throws Exception {
                // If error is true, the screen stays open and the response is only logged. On
                // success it opens SOS with the same userId and finishes, so Back does not return
                // to this form.
                boolean error = jsonObject.getBoolean("error");
                if (!error) {
                    Util.showToast(SosNewContacts.this, getString(R.string.contacts_uploaded_successfully));
                    Intent sos=new Intent(SosNewContacts.this,SOS.class);
                    sos.putExtra("userId", getIntent().getStringExtra("userId"));
                    startActivity(sos);
                    finish();
                }
                Log.i("value sos new contact",jsonObject.toString());


            }


        });
    }

}
