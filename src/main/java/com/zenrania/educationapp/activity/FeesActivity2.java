package com.zenrania.educationapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.utils.Util;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class FeesActivity2 extends BActivity {

    private static final String TAG = "FeesActivity2";
    TextView btn_try_again;
    ImageView imgSubscribe;
    LinearLayout layout_error;

    private View viewSubscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_2);

        btn_try_again = findViewById(R.id.btn_try_again);
        layout_error = findViewById(R.id.layout_error);
        imgSubscribe = findViewById(R.id.imgSubscribe);
        viewSubscribe = findViewById(R.id.view_subscribe);

        // Add Animation
        TranslateAnimation a = new TranslateAnimation(-10, 25, 0, 0);        //  new TranslateAnimation(xFrom,xTo, yFrom,yTo)
        a.setDuration(1000);   // animation duration
        a.setRepeatCount(Animation.INFINITE);  // animation repeat count
        a.setRepeatMode(Animation.REVERSE);   // repeat animation (left to right, right to left , ect .)

        if(Profile.isSubscribed()){
            ((TextView)findViewById(R.id.text_subscribe)).setText("Subscribed");
        }

        viewSubscribe.startAnimation(a);

        btn_try_again.setOnClickListener(v -> loadSubscribeImage());

        loadSubscribeImage();

    }

    private void loadSubscribeImage() {
        try {
            BServerTask.with(this).sendGetRequest(getString(R.string.please_wait), "https://web.server.example:8080/EduAppNewTest/get/subcription/img", null, true, new BServerTask.TaskListener() {

                @Override
                public void onResponse(JSONObject jsonObject) throws Exception {

                    Log.d(TAG, jsonObject.toString());

                    if (!jsonObject.getBoolean("error")) {
                        String imageLink = jsonObject.getJSONObject("result").getString("imglink");
                        Util.showProgressDialog(FeesActivity2.this);

                        Picasso.with(FeesActivity2.this).load(imageLink).into(imgSubscribe, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                Util.hideProgressDialog();
                                layout_error.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                Util.hideProgressDialog();
                                Toast.makeText(FeesActivity2.this,"Faild to load",Toast.LENGTH_SHORT).show();
                                layout_error.setVisibility(View.VISIBLE);

                            }
                        });

                    }
                }

                @Override
                public void onErrorResponse(Exception e) {
                    super.onErrorResponse(e);

                    Log.e(TAG, "loadSubscribeImage: "+e.toString() );
                    layout_error.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "loadSubscribeImage: "+e.toString() );
            e.printStackTrace();
        }
    }


    public void onSubscribe(View view) {

        if(Profile.isSubscribed()){
            Util.showToast(this,getString(R.string.you_have_already_subscribed));
        }else{
            startActivity(new Intent(this, GooglePlayActivity.class));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if(Profile.isSubscribed()){
            ((TextView)findViewById(R.id.text_subscribe)).setText("Subscribed");
        }
    }

    @Override
    protected void onDestroy() {

        viewSubscribe.clearAnimation();

        super.onDestroy();
    }
}
