package com.zenrania.educationapp.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.utils.Util;

public class FinanceOption extends BActivity {
    TextView title, text1, amt1, payment, text_show;
    String opt, amt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_option);

        title = findViewById(R.id.title);
        text1 = findViewById(R.id.text_l);
        amt1 = findViewById(R.id.amount_l);
        payment = findViewById(R.id.payment);

        opt = getIntent().getStringExtra("name");
        amt = getIntent().getStringExtra("amt");

        if (opt.equals("Mediclaim")) {
            setTitle(opt);
            text1.setText(R.string.your_monthly_premium);
            amt1.setText(getString(R.string.rs) + getIntent().getStringExtra("amt"));

        } else {
            setTitle(opt);
            text1.setText(R.string.your_monthly_emi);
            amt1.setText(getString(R.string.rs) + getIntent().getStringExtra("amt"));
        }
        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Profile.isSubscribed()) {
                    Util.showToast(FinanceOption.this, "you will redirect to payment gateway");
                }else {
                    BDialog.showPrompt(FinanceOption.this,getString(R.string.subscribe_for_full_access), getString(R.string.are_you_really_want_to_subscribe), getString(R.string.subscribe), getString(R.string.no), new BDialog.OnClickListener() {
                        @Override
                        public void onPositive(AlertDialog dialog) {
                            Intent intent = new Intent(FinanceOption.this, FeesActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }
        });

        text_show = findViewById(R.id.text_show);
        text_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FinanceOption.this, FeesActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        if (!Profile.isSubscribed()) {
            text_show.setVisibility(View.VISIBLE);
        }
        else {
            text_show.setVisibility(View.GONE);
        }
        super.onResume();
    }
}
