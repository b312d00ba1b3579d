package com.zenrania.educationapp.comp;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A bare spinning wheel shown while a screen waits.
 */
public class BProgressDialog extends Dialog {

    public BProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }
}
