/*
 * Shows the help menu and routes taps to the chat screen, a help email form, a suggestions screen,
 * the terms page in WebActivity, or back navigation. On creation it fetches the user's expiry
 * status, stores the expired flag and expiry date in Profile, and shows the date as either a
 * subscription end or a trial end, depending on Profile.isSubscribed.
 */
package com.zenrania.educationapp.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.Scholarship_email;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.stu_suggestion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class HelpIntroActivity extends BActivity {
    LinearLayout chat, email_us, suggestions;
    ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_intro);

        chat = findViewById(R.id.chat_with_us);
        email_us = findViewById(R.id.email_us);
        suggestions = findViewById(R.id.suggestions);
        back = findViewById(R.id.back);

        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HelpIntroActivity.this,HelpActivity.class);
                startActivity(i);
            }
        });
        TextView text = findViewById(R.id.text_tc);
        text.setOnClickListener(v -> {
            Intent i = new Intent(this,WebActivity.class);
            i.putExtra("title", getString(R.string.terms_amp_conditions));
            i.putExtra("url", "https://web.eduapp.example/TermsAndConditions.htm");
            startActivity(i);
        });
        // ORs in the underline flag so the view's existing paint flags are kept.
        text.setPaintFlags(text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        email_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HelpIntroActivity.this, Scholarship_email.class);
                i.putExtra("type","help");
                startActivity(i);
            }
        });

        suggestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HelpIntroActivity.this, stu_suggestion.class);
                startActivity(i);
            }
        });
        getDate();
    }

    /**
     * Reads result.expired and result.expiryDate only when error is false; an error response
     * leaves Profile and the text unchanged.
     */
    private void getDate(){
        HashMap<String, String> parms = new HashMap<>();
        parms.put("userId",Profile.getUserId());
        BServerTask.with(this).sendGetRequest(getString(R.string.please_wait), "https://web.eduapp.example:8080/EduAppNew/get/googleregistation/expiry", parms, true, new BServerTask.TaskListener() {

            @Override
            public void onResponse(JSONObject result) throws Exception {
                if(!result.getBoolean("error")){
                    Log.d("expireddd"," "+result.getJSONObject("result").getBoolean("expired"));
                    Profile.setExpired(result.getJSONObject("result").getBoolean("expired"));
                    Profile.setExpiredDate(result.getJSONObject("result").getString("expiryDate"));
                    TextView text = findViewById(R.id.textEndsOn);

                    // isSubscribed is read from Profile rather than from this response, and both
                    // messages show the expiry date converted from yyyy-MM-dd to dd-MM-yyyy.
                    text.setText(Profile.isSubscribed()? getString(R.string.your_subscriptions_ends_on_main, sqlToNormalDate(result.getJSONObject("result").getString("expiryDate"))):getString(R.string.your_trial_version_ends_on,sqlToNormalDate(result.getJSONObject("result").getString("expiryDate"))));
                }
            }
        });
    }

    /**
     * Reorders a yyyy-MM-dd date to dd-MM-yyyy, e.g. 2001-03-09 becomes 09-03-2001. Parsing is
     * lenient, so 2001-02-29 rolls over to 01-03-2001, and text after a valid date prefix is
     * ignored.
     */
    public static String sqlToNormalDate(String oldDate) {
        String newDate;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH); // source
        Date date = null;
        try {
            date = sdf.parse(oldDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH); // destination
        newDate = sdf2.format(date);
        return newDate;
    }
}
