/*
 * Hub screen for the stress test: it shows a fees link to unsubscribed users and routes its two
 * buttons to the test or to the records screen. Profile.isSubscribed is read once at creation to
 * set the link's visibility, and again on each take-test click, so the gate follows the current
 * subscription state without recreating the screen.
 */
package com.zenrania.educationapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.StressTestActivity;
import com.zenrania.educationapp.StressTestRecords;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;

public class StressActivity extends BActivity implements View.OnClickListener {
    private int stressTestCount = 0;
    private TextView textShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stress);
        textShow=findViewById(R.id.text_show);

       // text_show works as the upgrade prompt: it is visible, and opens FeesActivity when tapped,
       // only while the user is not subscribed.
       if(!(Profile.isSubscribed()))
        {
            textShow.setVisibility(View.VISIBLE);
        }
       else
       {
           textShow.setVisibility(View.GONE);
       }

        textShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i=new Intent(StressActivity.this,FeesActivity.class);
                startActivity(i);

            }
        });



        // Both buttons share this activity's onClick, which tells them apart by view id.
        int[] viewIds = {R.id.btn_take_test, R.id.btn_tracker};
        for (int viewId : viewIds) {
            findViewById(viewId).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_take_test) {
            // Unsubscribed users go to SubscribeOptionActivity with type "stressTest". That screen
            // matches this value to choose its stress-test title, image and text.
            if (!Profile.isSubscribed()) {
                Intent intent = new Intent(this, SubscribeOptionActivity.class);
                intent.putExtra("type", "stressTest");
                startActivity(intent);
                return;
            }
            Intent i=new Intent(StressActivity.this,StressTestActivity.class);
            startActivity(i);
        } else if (view.getId() == R.id.btn_tracker) {
            Intent i=new Intent(StressActivity.this,StressTestRecords.class);
            startActivity(i);

        }
    }

    private void loadStressRecords() {
        MultipartEntity multipartEntity=null;
        try {
            multipartEntity = new MultipartEntity();
            multipartEntity.addPart("userId", new StringBody(Profile.getUserId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        BServerTask.with(this).sendPostRequest(null, "https://web.server.example:8080/EduAppNew/get/stress-test-score", multipartEntity, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONArray rootArray) throws Exception {
                try {
                    stressTestCount = rootArray.length();

                } catch (Exception e) {

                }

            }

            @Override
            public void onErrorResponse(Exception exception) {
                onBackPressed();
            }
        });
    }

}
