/*
 * Plays a video bundled in the app's raw resources as soon as the screen opens. When playback
 * completes, it opens ResultActivity and closes itself. The testId extra it received is passed on
 * unchanged, so the result screen gets the same test.
 */
package com.zenrania.educationapp.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.ResultActivity;
import com.zenrania.educationapp.comp.BActivity;

public class DemoVideoActivity extends BActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        VideoView videoView = findViewById(R.id.demo_video_view);

        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sample_video));

        videoView.start();

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Intent intent = new Intent(DemoVideoActivity.this,ResultActivity.class);
                intent.putExtra("testId",getIntent().getStringExtra("testId"));
                startActivity(intent);
                // Removing this screen means going back from the results does not return to the
                // video.
                finish();
            }
        });

    }

}
