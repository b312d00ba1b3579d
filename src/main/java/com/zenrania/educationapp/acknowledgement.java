/*
 * Shows a receipt for a fee payment, with the student's name and class from the extras and the
 * device's current date formatted as day-month-year using English locale digits.
 */
package com.zenrania.educationapp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrania.educationapp.comp.BActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Acknowledges a submitted school-fee payment (opened by fees after set/submit-fee answers).
 * Extras: "name" of the student and "class".
 */
public class acknowledgement extends BActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acknowledgement);

        ((TextView) findViewById(R.id.ack_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.ack_class)).setText(getIntent().getStringExtra("class"));
        ((TextView) findViewById(R.id.ack_date)).setText(
                new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date()));
    }

    /**
     * The OK button only closes the screen and returns nothing to the caller.
     */
    public void onOk(View view) {
        finish();
    }
}
