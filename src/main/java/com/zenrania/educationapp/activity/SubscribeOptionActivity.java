/*
 * Pre-subscription landing screen shared by several features, chosen by the "type" extra:
 * "learn_online", "sos", "allVideos", "onlineTest" or "stressTest". onCreate binds the views,
 * starts the promo-video request, then sets the title, image and text for the type. Afterwards the
 * tour button opens a preview of that same feature and the subscribe link opens FeesActivity. Two
 * requests fill fields when their responses arrive: getPromovideo sets videoUrl, and
 * getDemoLearnOnline (learn_online only) fills the preview PDF and video fields that the tour
 * passes to Online_lesson_2. Before those responses, taps that need them do nothing or pass null
 * or empty values.
 */
package com.zenrania.educationapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrania.educationapp.QuizActivity;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.SOS;
import com.zenrania.educationapp.StressTestActivity;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribeOptionActivity extends BActivity {
    TextView subscribe_descrip, takeAtour, subscribe, promo_video, title_txt;
    ImageView imageView, video_image, imagePlay;
    FrameLayout full;
    String type;
    /**
     * videoUrl stays null until getPromovideo's response sets it, and each handler that opens
     * VideoPlay checks it first.
     */
    String pdfName, pdflink, videoUrl = null;
    /**
     * Parallel lists: index i of vidName, vidLink and vidImage describes the same preview video,
     * and getDemoLearnOnline adds one entry to each.
     */
    ArrayList<String> vidName = new ArrayList<>();
    ArrayList<String> vidLink = new ArrayList<>();
    ArrayList<String> vidImage = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_option);
        subscribe_descrip = findViewById(R.id.subscribe_descrip);
        takeAtour = findViewById(R.id.takeAtour_btn);
        subscribe = findViewById(R.id.subscribe_btn);
        imageView = findViewById(R.id.image_sub);
        video_image = findViewById(R.id.image_vid);
        imagePlay = findViewById(R.id.image_play);
        full = findViewById(R.id.full_toolbar);
        title_txt = findViewById(R.id.title_txt);
        // The launching intent must carry "type", because every branch below calls type.equals and
        // a missing extra throws there. An unknown value matches no branch and leaves the layout
        // defaults.
        type = getIntent().getStringExtra("type");
        subscribe.setText(Html.fromHtml("<u>" + getString(R.string.subscribe_for_full_access) + "</u>"));
        // Parents never see the tour button, whatever the type; "sos" also hides it further down.
        if (Profile.isParent()) {
            takeAtour.setVisibility(View.GONE);
        }

        // Started before promo_video gets its listener, so that listener's null check covers taps
        // made before the response sets videoUrl.
        getPromovideo();

        promo_video = findViewById(R.id.promo_video);
        promo_video.setText(Html.fromHtml("<u>" + getString(R.string.watch_promo_video) + "</u>"));

        promo_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (videoUrl != null) {
                    Intent videoIntent = new Intent(SubscribeOptionActivity.this, VideoPlay.class);
                    videoIntent.putExtra("url", videoUrl);
                    startActivity(videoIntent);
                }

            }
        });
        if (type.equals("learn_online")) {
            title_txt.setText("Learn Online");
            imageView.setImageResource(R.drawable.learn_online_sub);
            subscribe_descrip.setText(R.string.learn_online_presubscribe);
            getDemoLearnOnline();

        } else if (type.equals("sos")) {
            title_txt.setText("SOS");
            imageView.setImageResource(R.drawable.sos_sub);
            takeAtour.setVisibility(View.GONE);
            subscribe_descrip.setText(R.string.sos_presubscribe_text);
        } else if (type.equals("allVideos")) {
            setTitle("Videos");
            imageView.setVisibility(View.GONE);
            title_txt.setVisibility(View.GONE);
            full.setVisibility(View.VISIBLE);
            subscribe_descrip.setText(R.string.videos_note);
            promo_video.setVisibility(View.GONE);
        } else if (type.equals("onlineTest")) {
            title_txt.setText("Online Test");
            imageView.setImageResource(R.drawable.online_test_sub);
            subscribe_descrip.setText(R.string.online_test_presubscription_text);
        } else if (type.equals("stressTest")) {
            title_txt.setText("Stress Test");
            imageView.setImageResource(R.drawable.stress_test_sub);
            subscribe_descrip.setText(R.string.stress_test_presubscription_text);
        }

        // The image and the play icon both go to onImagePlay, which acts only for "allVideos".
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onImagePlay();
            }
        });
        imagePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onImagePlay();
            }
        });
        takeAtour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each type opens a preview of its own feature. "learn_online" forwards the fields
                // filled by getDemoLearnOnline, and "allVideos" passes tour=false.
                if (type.equals("sos")) {
                    Intent sos = new Intent(SubscribeOptionActivity.this, SOS.class);
                    sos.putExtra("userId",Profile.getUserId());
                    startActivity(sos);
                } else if (type.equals("learn_online")) {
                    Intent learnOnline = new Intent(SubscribeOptionActivity.this, Online_lesson_2.class);
                    learnOnline.putExtra("file_name", pdfName);
                    learnOnline.putExtra("file_url", pdflink);
                    learnOnline.putExtra("vidName", vidName);
                    learnOnline.putExtra("vidLink", vidLink);
                    learnOnline.putExtra("vidImage", vidImage);
                    startActivity(learnOnline);
                } else if (type.equals("stressTest")) {
                    startActivity(new Intent(SubscribeOptionActivity.this, StressTestActivity.class));
                } else if (type.equals("onlineTest")) {
                    Intent onlineTest = new Intent(SubscribeOptionActivity.this, QuizActivity.class);
                    startActivity(onlineTest);
                } else if (type.equals("allVideos")) {
                    Intent allVideos = new Intent(SubscribeOptionActivity.this, AllVideos.class);
                    allVideos.putExtra("tour", false);
                    startActivity(allVideos);
                }

            }
        });

        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(SubscribeOptionActivity.this,FeesActivity.class);
                startActivity(i);

            }
        });

    }



    private void getPromovideo() {
        try {
            BServerTask.with(this).sendGetRequest(getString(R.string.please_wait), "https://web.server.example:8080/EduAppNew/get/video/demo", null, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(JSONArray rootArray) throws Exception {

                    // Only the first array element is read, and its "link" becomes the promo URL.
                    // An empty array makes getJSONObject throw inside the listener, and videoUrl
                    // stays null.
                    JSONObject videoObj = rootArray.getJSONObject(0);
                    videoUrl = videoObj.getString("link");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onImagePlay() {
        if (type.equals("allVideos")) {
            if (videoUrl != null) {
                Intent videoIntent = new Intent(SubscribeOptionActivity.this, VideoPlay.class);
                videoIntent.putExtra("url", videoUrl);
                startActivity(videoIntent);
            }
        }

    }

    private void getDemoLearnOnline() {
        BServerTask.with(this).sendGetRequest(getString(R.string.please_wait), "https://web.server.example:8080/EduAppNew/get/all/preview-video-pdf", null, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONObject rootObject) throws Exception {
                // With error true, pdfName and pdflink stay null and the lists stay empty, so the
                // tour opens Online_lesson_2 without preview data.
                boolean error = rootObject.getBoolean("error");
                if (!error) {
                    JSONArray resultArray = rootObject.getJSONArray("result");
                    // The result array is positional: element 0 is the preview video and element 1
                    // the preview PDF. A two-item result adds one entry to each vid list and sets
                    // pdfName and pdflink. With fewer than two items, getJSONObject(1) throws
                    // after the video entry has already been added.
                    JSONObject video = resultArray.getJSONObject(0);
                    vidName.add(video.getString("name"));
                    vidLink.add(video.getString("link"));
                    vidImage.add(video.getString("thumbnail"));
                    JSONObject pdf = resultArray.getJSONObject(1);
                    pdfName = pdf.getString("name");
                    pdflink = pdf.getString("link");
                }
            }

        });

    }
}
