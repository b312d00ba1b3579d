/*
 * Lists the videos for the user's grade, grouped by subject, and offers video upload, offline
 * videos and app sharing. onCreate reads the isLecture extra. Together with Profile.isTeacher,
 * that flag decides which buttons show and which server endpoints the load methods call; onCreate
 * then loads the videos for the profile's grade. Each successful reply rebuilds three parallel
 * lists (subject names, grade names, chapter arrays) and passes them to a new AllVideosAdapter,
 * while a failed load swaps the content layout for an error layout. A pulsing share icon, an
 * invite-friends dialog after repeated visits and a one-time tap-target hint kept in stored
 * preferences add prompts to the screen.
 */
package com.zenrania.educationapp.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.AllVideosAdapter;
import com.zenrania.educationapp.adapter.JsonObjectAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.comp.BTextView;
import com.zenrania.educationapp.model.Pair;
import com.zenrania.educationapp.model.Profile;
import com.zenrania.educationapp.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class AllVideos extends BActivity {
    private TextView btnGrade;
    RecyclerView recyclerView;
    AllVideosAdapter adapterR;
    /**
     * Set once from the intent in onCreate; it picks lecture or online-lesson endpoints and, for
     * teachers, the button layout.
     */
    public boolean isLecture;
    /**
     * SubName, GradeName and ChapDet are parallel lists: index i of each describes the same
     * subject row of the server reply, and all three are cleared together before every refill.
     */
    ArrayList<String> SubName = new ArrayList<>();
    ArrayList<String> GradeName = new ArrayList<>();
    ArrayList<JSONArray> ChapDet = new ArrayList<>();
    /**
     * Overwritten for each row of a reply, so after a load it holds only the last subject's
     * totalVideo.
     */
    int videoCount;
    LinearLayout layoutError, layoutContent;
    TextView text_show;
    /**
     * Filled by getGrades with classId/className pairs; entries are only ever appended.
     */
    private ArrayList<Pair> gradeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_videos);
        setMenu1Resource(R.drawable.ic_share_black_24dp, R.string.share_app);
        Intent intent = getIntent();
        isLecture = intent.getBooleanExtra("isLecture", false);
        btnGrade = findViewById(R.id.btn_select_grade);
        text_show = findViewById(R.id.text_show);
        layoutError = findViewById(R.id.layout_error);
        layoutContent = findViewById(R.id.layout_content);
        setTitle(getString(R.string.video));


        // Starts hidden; when shown, a tap opens FeesActivity.
        text_show.setVisibility(View.GONE);
        btnGrade.setText(Profile.getClassName());
        // The first load uses the grade stored in Profile, and btnGrade shows the matching class
        // name.
        getVideosByGrade(Profile.getGradeId());
                text_show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent(AllVideos.this,FeesActivity.class);
                        startActivity(mIntent);
                    }
                });



        recyclerView = findViewById(R.id.recycler_view);

        // Teachers in lecture mode get the upload button and lose the grade and offline buttons;
        // everyone else sees the reverse.
        btnGrade.setVisibility(isLecture && Profile.isTeacher() ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_upload_video).setVisibility(isLecture && Profile.isTeacher() ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_offline_video).setVisibility(isLecture && Profile.isTeacher() ? View.GONE : View.VISIBLE);

        // Fades the share menu icon from invisible to visible over 1000 ms and reverses forever so
        // it pulses; onDestroy clears it.
        Animation startAnimation = new AlphaAnimation(0, 1);
        startAnimation.setDuration(1000);
        startAnimation.setStartOffset(20);
        startAnimation.setRepeatMode(Animation.REVERSE);
        startAnimation.setRepeatCount(Animation.INFINITE);
        getMenu1().startAnimation(startAnimation);

        // The visit counter lives in Profile: first and second visits raise it from 0 to 1 and
        // then to 2 with no dialog. From the third visit on (value 2) the dialog shows every time
        // and the count stops growing, until the user ticks the don't-remind box.
        if (!Profile.isDontRemindVideo()) {
            int viewVideoCount = Profile.getViewVideoCount();
            if (viewVideoCount >= 2)
                inviteFriendsDialog();
            else Profile.setViewVideoCount(++viewVideoCount);
        }
    }

    /**
     * Both layouts are hidden while reloading, so neither content nor error shows until the reply
     * callback picks one.
     */
    public void onTryAgain(View v) {
        layoutError.setVisibility(View.GONE);
        layoutContent.setVisibility(View.GONE);
        getVideosByGrade(Profile.getGradeId());
    }

    /**
     * Builds the invite-friends dialog with a slide-in animation. Because it cannot be cancelled,
     * only its OK button closes it, which also saves the checkbox as the don't-remind flag and
     * stops both image animations.
     */
    private void inviteFriendsDialog() {
        AlertDialog.Builder builder = BDialog.getBuilder(this, null, null, null, null, null, null);
        View view = getLayoutInflater().inflate(R.layout.dlg_invite_friends, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations=R.style.slide_in_bottom;
        dialog.setCancelable(false);
        // Sets the window's y offset to -70 when getTag returns "hdpi" and to -160 otherwise.
        dialog.getWindow().getAttributes().y=getTag().equals("hdpi")?-70:-160;
        dialog.show();

        dialog.show();
        CheckBox checkBox = view.findViewById(R.id.check);
        ImageView iv_invite_people = view.findViewById(R.id.iv_invite_people);
        ImageView iv_thumb = view.findViewById(R.id.iv_thumb);
        BTextView btn_ok = view.findViewById(R.id.btn_ok);

        // Sways the invite image between -10 and +10 px horizontally, 500 ms each way, without
        // end.
        TranslateAnimation animation = new TranslateAnimation(-10f, 10f, 0, 0);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        iv_invite_people.startAnimation(animation);

        // Moves the thumb image from offset (20, -11) to (0, 15) over one second and back, without
        // end.
        TranslateAnimation animation1 = new TranslateAnimation(20f, 0, -11f, 15f);
        animation1.setDuration(1000);
        animation1.setRepeatCount(Animation.INFINITE);
        animation1.setRepeatMode(Animation.REVERSE);
        iv_thumb.startAnimation(animation1);

        // As the dialog is not cancelable, this handler is its only way out, so the preference and
        // animation cleanup must stay here.
        btn_ok.setOnClickListener(v -> {
            dialog.dismiss();
            Profile.setDontRemindVideo(checkBox.isChecked());
            iv_thumb.clearAnimation();
            iv_invite_people.clearAnimation();
        });

    }

    @Override
    protected void onDestroy() {
        getMenu1().clearAnimation();
        super.onDestroy();
    }

    @Override
    protected void onMenu1Pressed() {
        MainActivity.ifShareApp(this);
        shareApp();
    }

    /**
     * Builds a plain-text ACTION_SEND whose store link is formed from this app's package name, and
     * shows it in a chooser so the user picks the target app.
     */
    private void shareApp() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi there, am using The All New Student's App called " +
                "\"LearnHub\" download now " + "https://play.google.com/store/apps/details?id=" + getPackageName());
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "LearnHub");
        startActivity(Intent.createChooser(sendIntent, "Share Using"));
    }

    public void onOfflineVideo(View v) {
        startActivity(new Intent(this, OfflineVideoList.class));
    }

    /**
     * Fetches the teacher's classes by userId. An error flag or an empty result both end in the
     * no-subject toast. Otherwise a subject list is shown, and picking one opens
     * UploadLectureVideo with that subject's JSON in the "json" extra.
     */
    public void onUploadVideo(View v) {
        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("userId", Profile.getUserId());
            BServerTask.with(this)
                    .sendGetRequest(getString(R.string.please_wait),
                            "https://web.eduportal.example:8080/EduAppNew/get/teacher-class", param, false, new BServerTask.TaskListener() {
                                @Override
                                public void onResponse(JSONObject response) throws Exception {
                                    ArrayList<JSONObject> pairs = new ArrayList<>();
                                    if (!response.getBoolean("error")) {
                                        JSONArray jsonArray = response.getJSONArray("result");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            pairs.add(jsonArray.getJSONObject(i));
                                        }
                                    }
                                    if (pairs.isEmpty()) {
                                        Util.showToast(getApplicationContext(), getString(R.string.no_subject_found));
                                    } else {
                                        BDialog.showList(AllVideos.this, getString(R.string.select_subject), new JsonObjectAdapter(AllVideos.this, pairs, "subjectName"), new BDialog.OnClickListener<JSONObject>() {
                                            @Override
                                            public void onPositive(JSONObject data) {
                                                Intent intent = new Intent(AllVideos.this, UploadLectureVideo.class);
                                                intent.putExtra("json", data.toString());
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads subject rows for one grade from the lecture or online-lesson endpoint chosen by
     * isLecture. The reply decides whether the content or the error layout is shown.
     */
    private void getVideosByGrade(String gradeId) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("gradeId", gradeId);
            BServerTask.with(this)
                    .sendGetRequest(getString(R.string.please_wait),
                            isLecture ? "https://web.eduportal.example:8080/EduAdmin/all/lecture/videos-by-grade-id" : "https://web.eduportal.example:8080/EduAppNew/all/online-lesson/videos-by-grade-id"
                            , params, true,
                            new BServerTask.TaskListener() {
                                @Override
                                public void onResponse(JSONArray response) throws Exception {
                                    Log.i("ydata", response.toString());
                                    recyclerView.setVisibility(View.VISIBLE);
                                    SubName.clear();
                                    GradeName.clear();
                                    ChapDet.clear();
                                    // An empty reply still clears the three lists and shows the
                                    // content layout, but the earlier adapter is not replaced.
                                    if (response.length() != 0) {
                                        for (int j = 0; j < response.length(); j++) {
                                            JSONObject obj = response.getJSONObject(j);
                                            SubName.add(obj.getString("subjectName"));
                                            GradeName.add(obj.getString("gradeName"));
                                            videoCount = obj.getInt("totalVideo");
                                            JSONArray jsonArray = obj.getJSONArray("chapterDetails");
                                            ChapDet.add(jsonArray);
                                        }
                                        // A fresh adapter and layout manager are set on every
                                        // non-empty reply instead of notifying an existing
                                        // adapter.
                                        adapterR = new AllVideosAdapter(AllVideos.this, SubName, GradeName, ChapDet);
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                                        recyclerView.setLayoutManager(layoutManager);
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                        recyclerView.setAdapter(adapterR);
                                    }
                                    layoutError.setVisibility(View.GONE);
                                    layoutContent.setVisibility(View.VISIBLE);
                                    // The hint is shown only while the stored value under
                                    // "profile"/"AllVideos" is still its default "0".
                                    if(layoutContent.getVisibility()==View.VISIBLE&& Util.getValue(AllVideos.this,"profile","AllVideos","0").equals("0")) {
                                        new MaterialTapTargetPrompt.Builder(AllVideos.this)
                                                .setTarget(btnGrade)
                                                .setBackgroundColour(getResources().getColor(R.color.pink_600))
                                                .setPrimaryText("")
                                                .setIdleAnimationEnabled(true)
                                                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                                                .setSecondaryText("Here are all your videos for your grade found for easy viewing.")
                                                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                                                    @Override
                                                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                                                        // remember that the hint has been shown
                                                        if (state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED || state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED) {
                                                            Util.putValue(AllVideos.this, "profile", "AllVideos", "1");

                                                        }


                                                    }
                                                })
                                                .show();
                                    }

                                }

                                @Override
                                public void onErrorResponse(Exception e) {
                                    layoutContent.setVisibility(View.GONE);
                                    layoutError.setVisibility(View.VISIBLE);
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the grade list with no query parameters and appends each classId/className pair to
     * gradeList. A malformed entry stops the loop and keeps the pairs read so far.
     */
    private void getGrades() {
        try {
            MultipartEntity part = new MultipartEntity();
            part.addPart("userId", new StringBody(Profile.getStudentId()));
            part.addPart("userRole", new StringBody(Profile.getUserRole()));
        } catch (Exception e) {

        }
        BServerTask.with(this)
                .sendGetRequest(getString(R.string.please_wait),
                        "https://web.eduportal.example:8080/EduAppNew/getGrade",
                        null, true,
                        new BServerTask.TaskListener() {
                            @Override
                            public void onResponse(JSONArray response) throws Exception {
                                try {
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject jsonObject = response.getJSONObject(i);
                                        gradeList.add(new Pair(jsonObject.getString("classId"), jsonObject.getString("className")));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * Loads subject rows keyed by teacher and student ids instead of grade. In lecture mode
     * teachers use the by-teacher endpoint and others the all-lectures one; otherwise the
     * online-lesson list is used. It rebuilds the same parallel lists and adapter but does not
     * touch the content or error layouts.
     */
    private void getAllVideos() {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("teacherId", Profile.getTeacherId());
            params.put("studentId", Profile.getStudentId());
            BServerTask.with(this)
                    .sendGetRequest(getString(R.string.loading_please_wait),
                            isLecture ? Profile.isTeacher() ? "https://web.eduportal.example:8080/EduAdmin/all/online-lesson/videos-by-teacher-id" : "https://web.eduportal.example:8080/EduAdmin/all/lecture/videos"
                                    : "https://web.eduportal.example:8080/EduAppNew/all/online-lesson/videos", params, true,
                            new BServerTask.TaskListener() {
                                @Override
                                public void onResponse(JSONArray response) throws Exception {
                                    Log.i("ydata", response.toString());
                                    recyclerView.setVisibility(View.VISIBLE);
                                    SubName.clear();
                                    GradeName.clear();
                                    ChapDet.clear();
                                    if (response.length() != 0) {
                                        for (int j = 0; j < response.length(); j++) {
                                            JSONObject obj = response.getJSONObject(j);
                                            SubName.add(obj.getString("subjectName"));
                                            GradeName.add(obj.getString("gradeName"));
                                            videoCount = obj.getInt("totalVideo");
                                            JSONArray jsonArray = obj.getJSONArray("chapterDetails");
                                            ChapDet.add(jsonArray);
                                        }
                                        adapterR = new AllVideosAdapter(AllVideos.this, SubName, GradeName, ChapDet);
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                                        recyclerView.setLayoutManager(layoutManager);
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                        recyclerView.setAdapter(adapterR);
                                    }


                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
