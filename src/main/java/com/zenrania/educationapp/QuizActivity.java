/*
 * Runs a multiple-choice test screen. Questions come from the server, or from a demo set when no
 * testId arrives. They are shown one at a time with up to five options and graded as soon as an
 * option is tapped. A score dialog then uploads the answers and opens the results screen. quizList
 * holds every question together with the user's stored answer, quizIndex points at the displayed
 * one, and quiz mirrors quizList.get(quizIndex) once showQuiz has run. The expected order is load,
 * showQuiz, option taps, Next on the last question, report dialog, upload, results.
 */
package com.zenrania.educationapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.nineoldandroids.animation.ObjectAnimator;
import com.zenrania.educationapp.activity.OfflinePdfActivity;
import com.zenrania.educationapp.activity.VideoPlay;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.comp.BTextView;
import com.zenrania.educationapp.model.Quiz;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class QuizActivity extends BActivity {

    /**
     * Shared scratch slot that showQuizInfo and the adapter's bind and click methods all
     * overwrite, so it only holds whichever Info was touched last, never a per-row value.
     */
    public Info info;
    private ArrayList<Quiz> quizList = new ArrayList<>();
    /**
     * The displayed question, set by showQuiz; fetchQuiz nulls it after parsing, so onQuizBug does
     * nothing until a question is shown.
     */
    private Quiz quiz;
    private String testId;
    private String chapterId;
    private String subjectName;
    private boolean isRewardedVideoCompleted = false;
    /**
     * Zero-based position in quizList; onNextQuiz and onBackQuiz keep it between 0 and size - 1.
     */
    private int quizIndex = 0;
    private Button next;
    private Button back;
    /**
     * The five id arrays below are parallel: index i in each refers to the same option slot (text
     * button, tick image, layout, letter header, explanation), so a question can have at most five
     * options.
     */
    private int[] optionIds = new int[]{
            R.id.opt_btn1,
            R.id.opt_btn2,
            R.id.opt_btn3,
            R.id.opt_btn4,
            R.id.opt_btn5
    };
    private int[] optionImgIds = new int[]{
            R.id.opt_img1,
            R.id.opt_img2,
            R.id.opt_img3,
            R.id.opt_img4,
            R.id.opt_img5
    };
    private int[] optionLayoutIds = new int[]{
            R.id.layout_opt1,
            R.id.layout_opt2,
            R.id.layout_opt3,
            R.id.layout_opt4,
            R.id.layout_opt5
    };
    private int[] optionHeadIds = new int[]{
            R.id.text_a,
            R.id.text_b,
            R.id.text_c,
            R.id.text_d,
            R.id.text_e
    };
    private int[] optionExpIds = new int[]{
            R.id.exp1,
            R.id.exp2,
            R.id.exp3,
            R.id.exp4,
            R.id.exp5
    };

    /**
     * Becomes true only when the server answers "success", so a later OK tap skips the upload and
     * goes straight to results.
     */
    private boolean isScoreUploaded = false;
    /**
     * Posts the delayed right-answer reveal; showQuiz clears its queue so a reveal scheduled on
     * one question cannot paint the next.
     */
    private Handler handler = new Handler();
    private InterstitialAd interstitialAd;
    private RecyclerView recyclerInfo;
    private InfoAdapter infoAdapter;
    private List<Info> infoList = new ArrayList<>();
    private BottomSheetBehavior bottomSheetBehavior;
    private TextView textBottom;
    private TextView quizTv;
    private TextView t2;
    private TextView quizNoTv;
    /**
     * Scratch view reference reused by several methods; its value means nothing between calls.
     */
    private TextView weakTextView;
    private View quizLayout;
    /**
     * Computed by showReportDialog and read by uploadScore, so the upload must follow the report.
     */
    private double percent;
    private TextView text_show1;
    ImageView imageView;
    private ObjectAnimator objectAnimator;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // testId decides the mode at the end of onCreate: null loads the demo set, anything else
        // fetches that test.
        testId = getIntent().getStringExtra("testId");
        chapterId = getIntent().getStringExtra("chapterId");
        subjectName = getIntent().getStringExtra("subjectName");
        setContentView(R.layout.testpage);
        setTitle(getIntent().getStringExtra("testName"));
        setMenu1Resource(R.drawable.ic_share_black_24dp, R.string.share_app);
        recyclerInfo = findViewById(R.id.recycler_info);
        recyclerInfo.setLayoutManager(new LinearLayoutManager(this));
        recyclerInfo.setAdapter(infoAdapter = new InfoAdapter());
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        textBottom = findViewById(R.id.text_bottom);
        quizTv = findViewById(R.id.textView1);
        t2 = findViewById(R.id.textView2);
        quizNoTv = findViewById(R.id.textView3);
        next = findViewById(R.id.nextbtn);
        back = findViewById(R.id.backbtn);
        quizLayout = findViewById(R.id.question_frame);
        // On the last question Next opens the report instead of advancing; otherwise it moves one
        // question forward.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (quizList == null) return;

                if (quizIndex == quizList.size() - 1) {
                    showReportDialog();
                    return;
                }
                onNextQuiz();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackQuiz();
            }
        });
        // Each of the five option buttons grades through onOptionClick, and each tick image
        // toggles an explanation through onOptionImgClick.
        for (int optionId : optionIds) {
            findViewById(optionId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOptionClick(view);
                }
            });
        }
        for (int imgId : optionImgIds) {
            findViewById(imgId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOptionImgClick(view);
                }
            });
        }

        Profile.isSubscribed();
        // Makes the share menu item blink: alpha 0 to 1 over 1000 ms, reversing forever until
        // onDestroy clears it.
        Animation animation=new AlphaAnimation(0.0f,1.0f);
        animation.setDuration(1000);
        animation.setStartOffset(20);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        getMenu1().startAnimation(animation);

         imageView = findViewById(R.id.quiz_bug);
        // The same endless 1000 ms fade for the bug icon, driven by an ObjectAnimator that
        // onDestroy cancels.
        objectAnimator = ObjectAnimator.ofFloat(imageView,"alpha",0f,1f);
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.start();


        // Without a test (the tour from SubscribeOptionActivity) the sample test is shown.
        if (testId == null) loadDemoQuiz();
        else fetchQuiz();
    }

    /**
     * Posts testId, plus chapterId when it is non-empty, and expects a JSON array with one
     * question object per element. An empty or unparseable reply shows a toast and closes the
     * screen. An exception while building the request closes it without a toast.
     */
    public void fetchQuiz() {
        try {

            MultipartEntity multipartEntity = new MultipartEntity();
            multipartEntity.addPart("testId", new StringBody(testId));
            if (!To.isNullOrEmpty(chapterId))
                multipartEntity.addPart("chapterId", new StringBody(chapterId));

            BServerTask.with(this).sendPostRequest(
                    getString(R.string.please_wait),
                    "https://edu-api.example:8080/EduAppNew/andro/getQuetion",
                    multipartEntity, true, new BServerTask.TaskListener() {
                        @Override
                        public void onResponse(String result) throws Exception {
                            try {
                                quizList.clear();
                                JSONArray array = new JSONArray(result);
                                for (int i = 0; i < array.length(); i++) {
                                    // quiz is assigned per parsed item and reset right after the
                                    // loop, so only showQuiz sets the current question.
                                    quizList.add(quiz = new Quiz(array.getJSONObject(i), false));


                                }
                                quiz = null;
                                if (quizList.size() > 0) {
                                    showQuiz(quizIndex = 0);
                                } else {
                                    Util.showToast(QuizActivity.this, getString(R.string.no_questions));
                                    // Calling super.onBackPressed skips this class's override, so
                                    // no interstitial is shown when closing on a failed load.
                                    QuizActivity.super.onBackPressed();
                                }
                            } catch (Exception e) {
                                Util.showToast(QuizActivity.this, getString(R.string.no_questions));
                                QuizActivity.super.onBackPressed();
                            }
                        }
                    });
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    /**
     * Creates the interstitial and starts loading it; every listener callback is empty, and the
     * back handlers show it only once isAdLoaded() reports true.
     */
    private void initFbInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_ad_placement_id));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    protected void onMenu1Pressed() {
        shareApp();
    }

    /**
     * Sends a plain-text share whose store link is built from this app's package name, through a
     * system chooser.
     */
    private void shareApp() {
        Intent shareInt = new Intent(Intent.ACTION_SEND);
        shareInt.setType("text/plain");
        shareInt.putExtra(Intent.EXTRA_TEXT, "Hi there, am using The All New Student's App called \"EduNova\" download now" + "https://play.google.com/store/apps/details?id=" + getPackageName());
        shareInt.putExtra(Intent.EXTRA_SUBJECT, "EduNova");
        startActivity(Intent.createChooser(shareInt, "Share Using"));
    }


    public void onVideo(View view) {
    }

    public void onPdf(View view) {
        if (quiz == null) return;
        if (To.isNullOrEmpty(quiz.getPdfUrl())) return;
    }

    /**
     * Fetches the demo set with a GET and expects an object with an "error" flag and a "result"
     * array. Unlike fetchQuiz, it replaces quizList with a new list instead of clearing it. Its
     * closing path goes through this class's onBackPressed, so a loaded interstitial can appear.
     */
    private void loadDemoQuiz() {
        try {
            setTitle(getString(R.string.demo));
            BServerTask.with(this).sendGetRequest(
                    getString(R.string.please_wait),
                    "https://edu-api.example:8080/EduAppNew/get/preview-onlinetest-stress?type=onlinetest",
                    null, true, new BServerTask.TaskListener() {
                        @Override
                        public void onResponse(JSONObject object) throws Exception {
                            if (!object.getBoolean("error")) {
                                quizList = new ArrayList<>();
                                for (int i = 0; i < object.getJSONArray("result").length(); i++) {
                                    quizList.add(new Quiz(object.getJSONArray("result").getJSONObject(i), false));
                                }
                                if (quizList.size() <= 0) {
                                    Util.showToast(QuizActivity.this, getString(R.string.no_questions));
                                    onBackPressed();
                                    return;
                                }
                                showQuiz(quizIndex = 0);
                            } else {
                                Util.showToast(QuizActivity.this, getString(R.string.error_occurred));
                                onBackPressed();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A question counts as attempted once a non-empty answer is stored, which locks it against
     * further taps.
     */
    private boolean isAttempted() {
        String userAnswer = quizList.get(quizIndex).getUserAns();
        return !To.isNullOrEmpty(userAnswer);
    }

    /**
     * Every option shows the question's single "more" text; a question with none gets a toast
     * instead.
     */
    private void onOptionImgClick(View view) {
        if (To.isNullOrEmpty(quizList.get(quizIndex).getMore())) {
            Util.showToast(this,"No Info Available");


            return;
        }

        // toggle the explanation below the tapped option
        weakTextView=findViewById(optionExpIds[getIdIndex(optionImgIds, view.getId())]);
        weakTextView.setText(quizList.get(quizIndex).getMore());
        // Toggles between VISIBLE and GONE, so a second tap on the same image hides the text
        // again.
        weakTextView.setVisibility(weakTextView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

    }

    /**
     * Asks whether the user is satisfied. Only the negative button leads on, opening a text box
     * whose Send submits the report; the positive button does nothing.
     */
    public void onQuizBug(View view) {
        if (quiz == null) return;

        BDialog.showPrompt(
                this,
                null,
                getString(R.string.are_you_satisfied),
                getString(R.string.yes),
                getString(R.string.no),
                new BDialog.OnClickListener() {
                    @Override
                    public void onNegative(AlertDialog dialog) {
                        BDialog.showEdit(QuizActivity.this, null, getString(R.string.send), getString(R.string.no), new BDialog.OnClickListener<String>() {
                            @Override
                            public void onPositive(String bugReport) {
                                sendQuizBug(bugReport);
                            }
                        });
                    }
                });
    }

    /**
     * Posts userId, the displayed question's id and the report text encoded as UTF-8; the reply's
     * "error" flag chooses between the failure and success toasts.
     */
    private void sendQuizBug(String bugReport) {
        try {
            MultipartEntity multipartEntity = new MultipartEntity();
            multipartEntity.addPart("userId", new StringBody(Profile.getUserId()));
            multipartEntity.addPart("qId", new StringBody(quiz.getQuizId()));
            multipartEntity.addPart("bugText", new StringBody(bugReport, Charset.forName("utf-8")));


            BServerTask.with(this).sendPostRequest(
                    getString(R.string.please_wait),
                    "https://edu-api.example:8080/EduAppNew/set/quizeBug",
                    multipartEntity,
                    true,
                    new BServerTask.TaskListener() {
                        @Override
                        public void onResponse(JSONObject object) throws Exception {
                            Util.showToast(QuizActivity.this, getString(object.getBoolean("error") ? R.string.something_went_wrong : R.string.your_msg_submitted_successfully));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The answer is the tapped button's text and is compared to the right answer by string
     * equality. Example: options "4","5",... with right answer "4". Tapping "5" stores "5" and
     * paints that slot red; 500 ms later showAnswer paints the "4" slot green.
     */
    private void onOptionClick(View v) {


        // Only the first tap on a question counts.
        if (isAttempted()) return;
        weakTextView=(TextView)v;

       String ans=weakTextView.getText().toString();

        // Taken from the quiz field, which showQuiz set to quizList.get(quizIndex), so it matches
        // the stored entry.
        String rightAns = quiz.getRightAns();
//       store the user's answer
        quizList.get(quizIndex).setUserAns(ans);
// comparing user answer with right answer
        if (rightAns.equals(ans)){
//            show the tick image of the chosen option
            findViewById(optionImgIds[getIdIndex(optionIds,v.getId())]).setVisibility(View.VISIBLE);
//            change the option layout background to green
            findViewById(optionLayoutIds[getIdIndex(optionIds, v.getId())]).setBackgroundResource(R.drawable.border_green_quiz_opt);
//            change the option header background to green
            findViewById(optionHeadIds[getIdIndex(optionIds, v.getId())]).setBackgroundResource(R.drawable.border_quiz_green_choice_view);
        }
        else {
            findViewById(optionLayoutIds[getIdIndex(optionIds, v.getId())]).setBackgroundResource(R.drawable.border_red_quiz_opt);
//            change the option header background to red
            findViewById(optionHeadIds[getIdIndex(optionIds, v.getId())]).setBackgroundResource(R.drawable.border_quiz_red_choice_view);
            // The 500 ms reveal is dropped if the user navigates first, because showQuiz clears
            // the handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
// show the right answer after a short delay
                    showAnswer();
                }
            }, 500);

        }
    }

    /**
     * Paints the first slot whose text equals the right answer green and shows its tick; if no
     * slot matches, nothing changes.
     */
    private void showAnswer() {
        for (int i = 0; i < optionIds.length; i++) {
            weakTextView = findViewById(optionIds[i]);
            if (!weakTextView.getText().toString().equals(quiz.getRightAns())) continue;

            findViewById(optionLayoutIds[i]).setBackgroundResource(R.drawable.border_green_quiz_opt);
            findViewById(optionHeadIds[i]).setBackgroundResource(R.drawable.border_quiz_green_choice_view);
            findViewById(optionImgIds[i]).setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * Linear search that returns the slot index, or -1 when the id is absent; callers use the
     * result directly as an array index.
     */
    private int getIdIndex(int[] ids, int viewId) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == viewId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Cancels pending reveals, fades the question in, collapses the bottom sheet, then renders the
     * question, its options and its info list. On the last question Next is relabelled as the
     * report button.
     */
    @SuppressLint("SetTextI18n")
    private void showQuiz(int index) {
        handler.removeCallbacksAndMessages(null);
        Util.show(this, quizLayout, R.anim.fade_in, 300);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // Reads quizIndex rather than index; every caller assigns quizIndex first, so the two
        // agree.
        back.setVisibility(quizIndex <= 0 ? View.GONE : View.VISIBLE);
        // A null list entry leaves quiz null and the previous question's text on screen.
        if ((quiz = quizList.get(index)) == null) return;

        quizNoTv.setText(getString(R.string.question) + " " + quiz.getQuizNo());
        quizTv.setText(quiz.getQuiz());
        showOptions(quiz);
        showQuizInfo();

        if (quizIndex == quizList.size() - 1) {
            next.setText(R.string.report);
        } else {
            next.setText(R.string.nextbtn);
        }

    }

    /**
     * The info panel is hidden when there is neither a PDF url nor any video. Otherwise the list
     * starts with a chapter/PDF row, even if its url is empty, followed by one row per video.
     */
    private void showQuizInfo() {

        findViewById(R.id.layout_quiz_info).setVisibility(To.isNullOrEmpty(quiz.getPdfUrl()) && quiz.getVideoList().isEmpty() ? View.GONE : View.VISIBLE);
        infoList.clear();
        infoList.add(info = new Info(quiz.getChapterName(), quiz.getPdfUrl()));
        for (Quiz.Video video : quiz.getVideoList()) {
            infoList.add(info = new Info(video));
        }
        infoAdapter.notifyDataSetChanged();
    }

    /**
     * Resets all five slots to their default look before filling only as many slots as the
     * question has options. For an answered question, only the right answer is re-highlighted,
     * through showAnswer.
     */
    private void showOptions(Quiz quiz) {
        if (quiz == null) return;

        for (int i = 0; i < optionIds.length; i++) {
            findViewById(optionExpIds[i]).setVisibility(View.GONE);
            findViewById(optionLayoutIds[i]).setBackgroundResource(R.drawable.border_default_quiz_opt);
            findViewById(optionHeadIds[i]).setBackgroundResource(R.drawable.border_quiz_default_choice_view);
            findViewById(optionImgIds[i]).setVisibility(View.GONE);
        }

        boolean attempted = isAttempted();
        String userAns = quizList.get(quizIndex).getUserAns();
        String rightAns = quizList.get(quizIndex).getRightAns();

        String[] options = quiz.getOptions();
        for (int i = 0; i < options.length; i++) {
            weakTextView = findViewById(optionIds[i]);
            weakTextView.setTextColor(Color.BLACK);
            weakTextView.setText(options[i]);
            if (attempted && userAns.equals(options[i])) {
                if (userAns.equals(rightAns)) {
                } else {
                }
            }
            weakTextView.setVisibility(View.VISIBLE);
        }
        if (isAttempted()) showAnswer();
    }

    /**
     * Ignored on the first question; showQuiz then hides Back there.
     */
    private void onBackQuiz() {
        if (quizIndex <= 0) return;

        --quizIndex;
        showQuiz(quizIndex);
    }

    /**
     * Ignored on the last question; the Next listener sends that case to the report instead.
     */
    private void onNextQuiz() {
        if (quizIndex >= quizList.size() - 1) return;

        ++quizIndex;
        showQuiz(quizIndex);
    }

    /**
     * Counts each question exactly once: an empty stored answer is a skip, an exact match is
     * right, anything else is wrong. Example: 10 questions with 6 right, 3 wrong and 1 skipped
     * gives percent 60.0 and a shown score of 6.
     */
    private void showReportDialog() {
        if (quizIndex != quizList.size() - 1) return;
        int right_count = 0;
        int wrong_count = 0;
        int skip_count = 0;
        for (int i = 0; i < quizList.size(); i++) {
            Quiz quiz = quizList.get(i);
           String usrAns = quiz.getUserAns();
            String rightAns = quiz.getRightAns();
            if (To.isNullOrEmpty(usrAns))
                ++skip_count;
            else if (rightAns.equals(usrAns))
                ++right_count;
            else ++wrong_count;
        }

        // share of correctly answered questions among all questions
        percent = (right_count * 100.0) / quizList.size();

        // The dialog shows the counts, and its OK button dismisses it and starts the upload.
        View child = Util.getView(this, R.layout.score_popup);
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.setContentView(child);
        dialog.show();

        TextView total_q = child.findViewById(R.id.total_q);
        TextView score = child.findViewById(R.id.score);
        TextView right_ans = child.findViewById(R.id.right_ans2);
        TextView wrong_ans = child.findViewById(R.id.wrong_ans2);
        TextView skip_ans = child.findViewById(R.id.skip_ans2);

        total_q.setText(getString(R.string.total_questions) + " = " + quizList.size());
        score.setText(getString(R.string.score) + " = " + right_count);
        right_ans.setText(right_count+ "");
        wrong_ans.setText(wrong_count + "");
        skip_ans.setText(skip_count + "");
        View ok = child.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                uploadScore();
            }
        });
    }

    /**
     * Opens ResultActivity with the testId extra from the launching intent, whatever
     * Profile.isSubscribed() returns.
     */
    private void gotoResultActivity() {
        if (Profile.isSubscribed()) {
            Intent intent = new Intent(QuizActivity.this, ResultActivity.class);
            intent.putExtra("testId", getIntent().getStringExtra("testId"));
            startActivity(intent);

        } else {
            Intent intent = new Intent(QuizActivity.this, ResultActivity.class);
            intent.putExtra("testId", getIntent().getStringExtra("testId"));
            startActivity(intent);

        }
    }

    /**
     * Answers and question ids are added as repeated "answer"/"qId" parts in list order, so the
     * nth answer pairs with the nth id, and a skipped question sends an empty answer. percent is
     * sent with two decimals, so 66.666 becomes "66.67". Results open on both success and error.
     */
    private void uploadScore() {
        if (isScoreUploaded) {
            gotoResultActivity();
            return;
        }
        try {

            MultipartEntity entity = new MultipartEntity();
            // Read from the intent rather than the field.
            String testId = getIntent().getStringExtra("testId");
            entity.addPart("testId", new StringBody(testId));
            String studentId = Profile.getStudentId();
            entity.addPart("studentId", new StringBody(studentId));
            String percentage = String.format("%.2f", percent);
            entity.addPart("percentage", new StringBody(percentage));
            for (int i = 0; i < quizList.size(); i++) {
                Quiz quiz = quizList.get(i);
                String userAnswer = To.isNullOrEmpty(quiz.getUserAns()) ? "" : quiz.getUserAns();
                entity.addPart("answer", new StringBody(userAnswer, Charset.forName("UTF-8")));
                entity.addPart("qId", new StringBody(quiz.getQuizId(), Charset.forName("UTF-8")));

            }

            BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), "https://edu-api.example:8080/EduAppNew/submitAnswers", entity, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(String result) throws Exception {
                    gotoResultActivity();
                    if (result.equalsIgnoreCase("success"))
                        isScoreUploaded = true;
                }

                @Override
                public void onErrorResponse(Exception e) {
                    gotoResultActivity();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the interstitial if it has finished loading, then carries on with the normal toolbar
     * back.
     */
    @Override
    protected void onToolbarBackPressed() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
        super.onToolbarBackPressed();
    }

    /**
     * Same as the toolbar case: a loaded interstitial is shown, then normal back runs.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
        super.onBackPressed();
    }

    /**
     * Stops the endless animations started in onCreate.
     */
    @Override
    protected void onDestroy() {
        getMenu1().clearAnimation();
        imageView.clearAnimation();
        objectAnimator.cancel();
        super.onDestroy();
    }

    /**
     * A row is a video row when video is set, otherwise a PDF row using name and url; the adapter
     * tells them apart by video being null.
     */
    class Info {
        public Quiz.Video video;
        public String name;
        public String url;

        public Info(Quiz.Video video) {
            this.video = video;
        }

        public Info(String name, String url) {
            this.name = name;
            this.url = url;
        }
    }

    /**
     * Renders infoList and uses one click listener for all rows, finding the tapped row through
     * the position stored in its tag.
     */
    class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.MyViewHolder> implements View.OnClickListener {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_info, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Writes the shared info field rather than a local variable.
            info = infoList.get(position);
            if (info.video != null) {
                Glide
                        .with(holder.imageView.getContext())
                        .load(info.video.thumb)
                        .placeholder(R.drawable.video_icon)
                        .dontAnimate()
                        .into(holder.imageView);
                holder.textName.setText(info.video.name);
            } else {
                holder.imageView.setImageResource(R.drawable.pdf_icon);
                holder.textName.setText(info.name);
            }
            // The tag holds the bound position as an Integer; onClick turns it back into an index
            // through toString and To.Int.
            holder.layout.setTag(position);
            holder.layout.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return infoList.size();
        }

        @Override
        public void onClick(View v) {
            // PDF rows open OfflinePdfActivity with the url, topic, subject and chapter. Video
            // rows open VideoPlay.
            info = infoList.get(To.Int(v.getTag().toString()));
            if (info.video == null) {
                Intent intent = new Intent(QuizActivity.this, OfflinePdfActivity.class);
                intent.putExtra("fileUrl", info.url);
                intent.putExtra("topic", info.name);
                intent.putExtra("subjectName", subjectName);
                intent.putExtra("chapterId", chapterId);
                QuizActivity.this.startActivity(intent);
                return;
            }
            Intent intent = new Intent(QuizActivity.this, VideoPlay.class);
            intent.putExtra("id", info.video.id);
            intent.putExtra("url", info.video.url);
            // Joins the subject name and the video name with the literal separator shown into a
            // single extra.
            intent.putExtra("fileName", subjectName + "!@#%" + info.video.name);
            QuizActivity.this.startActivity(intent);

        }

        /**
         * Caches the thumbnail, name and clickable layout of one row so binding skips repeated
         * lookups.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public BTextView textName;
            public View layout;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.image);
                textName = itemView.findViewById(R.id.text_name);
                layout = itemView.findViewById(R.id.layout);
            }
        }
    }

}
