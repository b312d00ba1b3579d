/*
 * Shows a suggestion form where the student picks a topic from a dropdown and types a message,
 * then sends both with the user id as multipart form fields. The dropdown is filled from six
 * string resources, and each row is styled by the tag on the root layout. Choosing an item copies
 * its text into the static subj_val, which is the subject actually sent. On submit, the message
 * and dropdown text are checked before SubmitSuggesion builds and posts the request. A reply of
 * "success" shows a confirmation and leaves the screen; any other reply shows an error toast.
 */
package com.zenrania.educationapp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class stu_suggestion extends BActivity{
    LinearLayout main;
    /**
     * Static, so the last chosen subject survives across instances of this screen until another
     * item is clicked.
     */
    static String subj_val="";
    BetterSpinner subj;
    EditText msg_edit_txt;
    ArrayList<String> subject=new ArrayList<>();
    Button home,submit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_suggestion);
        subj= findViewById(R.id.subj_edit_txt);
        home=findViewById(R.id.home);
        submit=findViewById(R.id.submitbtn);
        main=findViewById(R.id.main);
        msg_edit_txt = findViewById(R.id.msg_txt);
        // The order of these adds is the order shown in the dropdown, and the stored subject is
        // the item's display text, not its position.
        subject.add(getString(R.string.learn_online));
        subject.add(getString(R.string.videos_main));
        subject.add(getString(R.string.online_tests));
        subject.add(getString(R.string.teacher_careers));
        subject.add(getString(R.string.subscription));
        subject.add(getString(R.string.other));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, subject){

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v =super.getView(position, convertView, parent);
                v.setPadding(0, 0, 0, 0);
                // The tag of main is read on every row bind: "xhdpi" gives 16sp text, "mdpi" 20sp
                // and "hdpi" 12sp, while any other tag keeps the adapter's default size.
                TextView tv = (TextView) v;
                // text size depends on the density tag set on the layout
                if(main.getTag().toString().equals("xhdpi")){
                    tv.setTextSize(16);
                }else if(main.getTag().toString().equals("mdpi")){
                    tv.setTextSize(20);
                }else if(main.getTag().toString().equals("hdpi")){
                    tv.setTextSize(12);
                }
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.DKGRAY);
                return v;
            }
        };
        subj.setAdapter(adapter);
        subj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen text is cached in subj_val here because SubmitSuggesion sends
                // subj_val rather than reading the field again.
                if(subj.getText()!=null){
                    subj_val = subj.getText().toString();
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the message and the dropdown text go through To.isNullOrEmpty before any
                // request is built.
                if(To.isNullOrEmpty(msg_edit_txt.getText().toString())|| To.isNullOrEmpty(subj.getText().toString())){
                    Toast.makeText(getApplicationContext(), "Enter All Values", Toast.LENGTH_SHORT).show();
                } else {
                    SubmitSuggesion();
                }
            }
        });
    }

    private void SubmitSuggesion() {
        MultipartEntity params=null;
        // Exceptions while adding parts are caught here, so the request below is sent regardless.
        try {
            params = new MultipartEntity();
            params.addPart("id",new StringBody(Profile.getUserId()));
            // Subject and message are given UTF-8 explicitly so non-ASCII text keeps its
            // characters; the id part uses StringBody's default charset.
            params.addPart("subject",new StringBody(subj_val, Charset.forName("UTF-8")));
            params.addPart("suggestion",new StringBody(msg_edit_txt.getText().toString(),Charset.forName("UTF-8")));
        } catch (Exception e) {
        }

        BServerTask.with(this)
                .sendPostRequest(getString(R.string.please_wait),"https://api.example:8080/EduAppNew/student/suggetion",params,true,new BServerTask.TaskListener() {

                    @Override
                    public void onResponse(String response) {

                        // Only a body equal to "success", ignoring case, counts as submitted;
                        // anything else keeps the user on the form with an error toast.
                        if(!response.equalsIgnoreCase("success")){
                            Util.showToast(stu_suggestion.this,getString(R.string.something_went_wrong));
                            return;
                        }
                        Util.showToast(stu_suggestion.this,getString(R.string.your_msg_submitted_successfully));
                        onBackPressed();
                    }
                });

    }

}
