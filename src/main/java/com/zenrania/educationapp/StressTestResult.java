/*
 * Shows a stress score passed in the "score" extra. Four score bands each pick a progress
 * drawable, a level label and a passage. Subscribers get a button that opens their past records,
 * while non-subscribers get an upgrade prompt leading to the fees screen.
 */
package com.zenrania.educationapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrania.educationapp.activity.FeesActivity;
import com.zenrania.educationapp.comp.BActivity;

public class StressTestResult extends BActivity implements View.OnClickListener {
    private int score;

    private ProgressBar pbScore;
    private TextView tvScore, tvPassage, tvResult;


    TextView text_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stress_test_result);
        // A missing extra defaults to 0, which falls in the lowest band.
        score = getIntent().getIntExtra("score", 0);

        tvScore = findViewById(R.id.tv_stress_score);
        tvPassage = findViewById(R.id.tv_stress_passage);
        tvResult = findViewById(R.id.tv_stress_result);
        pbScore = findViewById(R.id.pb_stress_score);

        // The records button is hidden for non-subscribers. The listener set later is harmless,
        // since a gone view cannot be tapped.
        findViewById(R.id.btn_last_test_records).setVisibility(Profile.isSubscribed() ? View.VISIBLE : View.GONE);

        // A score of 16 lands in the third band, giving medium-high text and the stress_31
        // passage. A negative score matches no band and leaves them unset.
        if (score >= 0 && score <= 10) {
            pbScore.setProgressDrawable(getResources().getDrawable(R.drawable.pb_green));
            tvResult.setText(R.string.stress_below_average);
            tvPassage.setText(getString(R.string.stress_11));
        } else if (score > 10 && score <= 14) {
            pbScore.setProgressDrawable(getResources().getDrawable(R.drawable.pb_light_green));
            tvResult.setText(R.string.stress_average);
            tvPassage.setText(getString(R.string.stress_21));
        } else if (score > 14 && score <= 18) {
            pbScore.setProgressDrawable(getResources().getDrawable(R.drawable.pb_whitish));
            tvResult.setText(R.string.stress_medium_high);
            tvPassage.setText(getString(R.string.stress_31));
        } else if (score > 18) {
            pbScore.setProgressDrawable(getResources().getDrawable(R.drawable.pb_light_red));
            tvResult.setText(R.string.stress_high);
            tvPassage.setText(getString(R.string.stress_41));
        }
        pbScore.setProgress(score);
        tvScore.setText(score + "%");

        findViewById(R.id.btn_last_test_records).setOnClickListener(this);


        text_show = findViewById(R.id.text_show);
        if(!Profile.isSubscribed()){
            text_show.setVisibility(View.VISIBLE);
        }else {
            text_show.setVisibility(View.GONE);
        }
        text_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StressTestResult.this,FeesActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_last_test_records)
            startActivity(new Intent(this, StressTestRecords.class));
    }

    /**
     * Empty body; calling it has no effect.
     */
    public void buttonsEnabled(boolean isEnable) {

    }
}
