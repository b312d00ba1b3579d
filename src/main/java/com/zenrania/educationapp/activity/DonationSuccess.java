/*
 * Confirms a donation by joining two string resources with the amount and organisation name passed
 * in by DonationDetails. Its okay button opens MainActivity and closes this screen.
 */
package com.zenrania.educationapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BActivity;

public class DonationSuccess extends BActivity{
    TextView successTxt,okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation_success);


        successTxt = findViewById(R.id.success_txt);
        okButton = findViewById(R.id.okay_txt);

        successTxt.setText(getString(R.string.amount_of_rs)+getIntent().getStringExtra("amount")+getString(R.string.has_been_donated_to)+getIntent().getStringExtra("orgs"));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DonationSuccess.this, MainActivity.class);
                startActivity(intent);
                // Dropping this screen means going back from the main screen does not return to
                // the confirmation.
                finish();
            }
        });
    }
}
