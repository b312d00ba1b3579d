/*
 * Fetches the signed-in user's past stress-test scores by POST and lists them in reverse of the
 * server's order. It also shows their integer average in the same four bands the result screen
 * uses. The list is filled in place and the adapter notified. A failed request leaves the screen.
 */
package com.zenrania.educationapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.activity.FeesActivity;
import com.zenrania.educationapp.adapter.StressTestAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;

import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StressTestRecords extends BActivity {
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<JSONObject> recordList = new ArrayList<>();

    private StressTestAdapter stressTestAdapter;

    private ProgressBar pbScore;
    private TextView tvScore;
    private TextView tvResult;

    /**
     * Upgrade prompt, visible only to non-subscribers, that opens the fees screen.
     */
    TextView text_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stress_test_records);

        pbScore = findViewById(R.id.pb_stress_score);
        tvScore = findViewById(R.id.tv_stress_score);
        tvResult = findViewById(R.id.tv_stress_result);

        RecyclerView recyclerView = findViewById(R.id.recycler_stress_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(stressTestAdapter = new StressTestAdapter(this, recordList));


        text_show = findViewById(R.id.text_show);
        if(!Profile.isSubscribed()){
            text_show.setVisibility(View.VISIBLE);
        }else {
            text_show.setVisibility(View.GONE);
        }
        text_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StressTestRecords.this,FeesActivity.class);
                startActivity(intent);
            }
        });

        loadStressRecords();
    }

    /**
     * Bands match StressTestResult: 0–10 green/below average, 11–14 light green/average, 15–18
     * whitish/medium high, above 18 light red/high. A negative score changes neither drawable nor
     * text, yet still sets the progress. The raw score is printed with a "%" suffix.
     */
    private void setTotalScore(int score) {
        if (score >= 0 && score <= 10) {
            pbScore.setProgressDrawable(getResources().getDrawable(R.drawable.pb_green));
            tvResult.setText(R.string.stress_below_average);
        } else if (score > 10 && score <= 14) {
            pbScore.setProgressDrawable(getResources().getDrawable(R.drawable.pb_light_green));
            tvResult.setText(R.string.stress_average);
        } else if (score > 14 && score <= 18) {
            pbScore.setProgressDrawable(getResources().getDrawable(R.drawable.pb_whitish));
            tvResult.setText(R.string.stress_medium_high);
        } else if (score > 18) {
            pbScore.setProgressDrawable(getResources().getDrawable(R.drawable.pb_light_red));
            tvResult.setText(R.string.stress_high);
        }
        pbScore.setProgress(score);
        tvScore.setText(score + "%");
    }

    private void loadStressRecords() {
        MultipartEntity multipartEntity = null;
        try {
            multipartEntity = new MultipartEntity();
            multipartEntity.addPart("userId", new StringBody(Profile.getUserId()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), "https://web.learnhub.example:8080/EduAppNew/get/stress-test-score", multipartEntity, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONArray response) throws Exception {
                try {
                    recordList.clear();
                    // Summed here and divided as integers below. Scores 9, 12 and 20 total 41,
                    // giving 41/3 = 13, the average band.
                    int totalScore = 0;
                    // Walks the array backwards, so the last server record is listed first.
                    for (int i = response.length() - 1; i >= 0; i--) {
                        recordList.add(response.getJSONObject(i));
                        totalScore += response.getJSONObject(i).getInt("score");
                    }
                    // Refreshed before averaging, so an empty response still clears the list on
                    // screen.
                    stressTestAdapter.notifyDataSetChanged();
                    // average only when there is at least one record
                    if (!recordList.isEmpty())
                        setTotalScore(totalScore / recordList.size());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                // Any request failure closes the screen.
                onBackPressed();
            }
        });
    }
}
