/*
 * Shows a single fixed screen by inflating its layout when created; it keeps no state and makes no
 * server calls.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BActivity;

public class AddOnExitActivity extends BActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_on_exit);
    }
}
