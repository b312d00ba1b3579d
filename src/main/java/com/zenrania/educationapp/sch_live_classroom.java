/*
 * Dims a button while it is pressed and reveals a hidden layout on the first press.
 */
package com.zenrania.educationapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class sch_live_classroom extends Activity{
	Button eco_btn;
	RelativeLayout layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sch_live_classroom);
		eco_btn=findViewById(R.id.eco_btn);
		layout=findViewById(R.id.relativeLayout2);
		
		eco_btn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On press, the background alpha is set to 100 out of 255 and the layout is shown.
				// Release restores full opacity but leaves the layout visible. Both cases return
				// true and consume the event; any other action returns false, so a cancelled touch
				// leaves the button dimmed.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					eco_btn.getBackground().setAlpha(100);
					layout.setVisibility(View.VISIBLE);
					return true;
				case MotionEvent.ACTION_UP:
					eco_btn.getBackground().setAlpha(255);
					return true;
				}
				return false;
			}
		});
		
		
		
	}

}
