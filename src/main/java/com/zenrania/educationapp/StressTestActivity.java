/*
 * Runs a multiple-choice stress questionnaire and turns the answers into a score. Subscribers get
 * the full question set by POST with their language; others get a preview set by GET. Questions
 * are shown one at a time through quizIndex and the current `quiz`, and each tap stores the chosen
 * option's text on that Quiz. On the last question, `getScore` maps the answer texts to points. A
 * subscriber who answered everything has the score uploaded before `StressTestResult` opens;
 * everyone else goes straight to that screen.
 */
package com.zenrania.educationapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrania.educationapp.activity.FeesActivity;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.Quiz;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class StressTestActivity extends BActivity implements View.OnClickListener {
    private View btnBack;
    private TextView btnNext;
    private TextView tvQuiz, tvNum;

    /**
     * Container that fades in each time a question is shown.
     */
    private View quizLayout;

    /**
     * Replaced wholesale by each server response, so it holds only the latest load.
     */
    private ArrayList<Quiz> quizList = new ArrayList<>();
    /**
     * Question on screen, set by showQuiz. It stays null until the first question loads, so option
     * taps before then are ignored.
     */
    private Quiz quiz = null;

    /**
     * attempted counts questions answered at least once. It only rises when the current question
     * had no answer yet, so changing an answer does not count twice.
     */
    private int quizIndex = 0, attempted = 0;

    /**
     * Parallel arrays: index i in each refers to the same option slot (clickable view, selection
     * indicator, option text).
     */
    private int[] optionIds = {R.id.btn_opt1, R.id.btn_opt2, R.id.btn_opt3, R.id.btn_opt4};
    private int[] viewIds = {R.id.btn_view1, R.id.btn_view2, R.id.btn_view3, R.id.btn_view4};
    private int[] tvOptIds = {R.id.tv_opt1, R.id.tv_opt2, R.id.tv_opt3, R.id.tv_opt4};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stress_test);

        btnBack = findViewById(R.id.btn_back);
        btnNext = findViewById(R.id.btn_next);

        tvQuiz = findViewById(R.id.tv_quiz);
        tvNum = findViewById(R.id.tv_num);
        quizLayout = findViewById(R.id.quiz_layout);

        // Back and next share this activity's onClick, while option slots get their own listener
        // below.
        for (int id : new int[]{R.id.btn_back, R.id.btn_next}) findViewById(id).setOnClickListener(this);
        for (final int id : optionIds) {
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionClick(v);
                }
            });
        }

        // Subscription status picks which endpoint supplies the questions.
        if (Profile.isSubscribed()) loadStressQuiz();
        else previewStressQuiz();


        // Upgrade prompt, shown only to non-subscribers, that opens the fees screen.
        text_show = findViewById(R.id.text_show);
        if(!Profile.isSubscribed()){
            text_show.setVisibility(View.VISIBLE);
        }else {
            text_show.setVisibility(View.GONE);
        }
        text_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StressTestActivity.this,FeesActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Marks the current question attempted even when already on the first one, where nothing else
     * happens.
     */
    private void onBackQuiz() {
        quizList.get(quizIndex).setAttempted(true);
        if (quizIndex <= 0) return;
        showQuiz(--quizIndex);
    }

    /**
     * Blocks moving on until the current question has an answer, which also blocks taps while the
     * list is still empty.
     */
    private void onNextQuiz() {
        if (isEmpty()) {
            Util.showToast(this, getString(R.string.choose_any_one_option));
            return;
        }
        quizList.get(quizIndex).setAttempted(true);
        if (quizIndex >= (quizList.size() - 1)) {
            // A subscriber's score is uploaded once every question is answered; the upload opens the result.
            if (Profile.isSubscribed() && attempted == quizList.size()) {
                sendStressResult();
                return;
            }
            // Reached by non-subscribers, or when the attempted count falls short, so the score
            // goes to the result screen without an upload.
            Intent intent = new Intent(this, StressTestResult.class);
            intent.putExtra("score", getScore());
            startActivity(intent);
        } else
            showQuiz(++quizIndex);
    }

    /**
     * Any lookup failure, such as an empty list before loading, counts as "no answer".
     */
    private boolean isEmpty() {
        try {
            return To.isNullOrEmpty(quizList.get(quizIndex).getUserAns());
        } catch (Exception e) {
            return true;
        }
    }

    private boolean isAttempted() {
        try {
            return quizList.get(quizIndex).isAttempted();
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Clears all four indicators first, so a question with fewer options does not keep a stale
     * selection. It then lights the slot whose text equals the saved answer.
     */
    private void showOptions(Quiz quiz) {
        if (quiz == null) return;
        for (int id : viewIds) findViewById(id).setBackgroundResource(R.drawable.st_roff);
        String userAns = quizList.get(quizIndex).getUserAns();
        String[] options = quiz.getOptions();
        for (int i = 0; i < options.length; i++) {
            ((TextView) findViewById(tvOptIds[i])).setText(options[i]);
            findViewById(viewIds[i]).setBackgroundResource(options[i].equals(userAns) ? R.drawable.st_ron : R.drawable.st_roff);
        }
    }

    /**
     * Highlights the first option view whose text equals the right answer, in white on green, and
     * stops there.
     */
    private void showAnswer() {
        TextView tvOpt;
        for (int id : optionIds) {
            tvOpt = findViewById(id);
            if (!tvOpt.getText().toString().equals(quiz.getRightAns())) continue;
            tvOpt.setBackgroundResource(R.color.md_green_600);
            tvOpt.setTextColor(Color.WHITE);
            break;
        }
    }

    /**
     * Callers always pass quizIndex itself, so the back button check and the shown question agree.
     */
    private void showQuiz(int i) {
        Util.show(this, quizLayout, R.anim.fade_in, 300L);
        btnBack.setVisibility(quizIndex <= 0 ? View.GONE : View.VISIBLE);
        quiz = quizList.get(i);
        if (quiz == null) return;

        // Index 0 of a 10-question list shows "1 / 10".
        tvNum.setText((i + 1) + " / " + quizList.size());
        tvQuiz.setText(quiz.getQuiz());
        showOptions(quiz);
        // The last question relabels next as the report button, since tapping it finishes the
        // test.
        if (quizIndex == (quizList.size() - 1)) btnNext.setText(R.string.reportBtn);
        else
            btnNext.setText(getString(R.string.nextbtn));
    }

    /**
     * Answers are stored as the displayed option text, which is what getScore compares against.
     */
    private void onOptionClick(View v) {
        if (quiz == null) return;
        // Counted before the answer is set; isEmpty would be false afterwards.
        if (isEmpty()) attempted++;
        for (int i = 0; i < optionIds.length; i++) {
            findViewById(viewIds[i]).setBackgroundResource(optionIds[i] == v.getId() ? R.drawable.st_ron : R.drawable.st_roff);
            if (optionIds[i] == v.getId())
                quiz.setUserAns(((TextView) findViewById(tvOptIds[i])).getText().toString());
        }
    }

    /**
     * The request is still sent if adding the language part throws, because the exception is
     * swallowed.
     */
    private void loadStressQuiz() {
        MultipartEntity multipartEntity = null;
        try {
            multipartEntity = new MultipartEntity();
            multipartEntity.addPart("language", new StringBody(Profile.getLanguage()));
        } catch (Exception ignore) {
        }
        BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), "https://web.learnhub.example:8080/EduAppNew/get/stress-test", multipartEntity, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONArray response) throws Exception {
                // The response is a JSON array of question objects.
                quizList.clear();
                for (int i = 0; i < response.length(); i++)
                    quizList.add(new Quiz(response.getJSONObject(i), true));
                if (quizList.size() <= 0) {
                    Util.showToast(StressTestActivity.this, getString(R.string.no_questions));
                    onBackPressed();
                } else
                    showQuiz(quizIndex = 0);
            }
        });

    }

    private void previewStressQuiz() {
        try {
            // Expects an object with a boolean "error" and a "result" array of questions. A true
            // error shows a toast and leaves.
            BServerTask.with(this).sendGetRequest(getString(R.string.please_wait), "https://web.learnhub.example:8080/EduAppNew/get/preview-onlinetest-stress?type=stress", null, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(JSONObject response) throws Exception {
                    if (!response.getBoolean("error")) {
                        quizList.clear();
                        for (int i = 0; i < response.getJSONArray("result").length(); i++)
                            quizList.add(new Quiz(response.getJSONArray("result").getJSONObject(i), true));
                        if (quizList.size() <= 0) {
                            Util.showToast(StressTestActivity.this, getString(R.string.no_questions));
                            onBackPressed();
                        } else
                            showQuiz(quizIndex = 0);
                    } else {
                        Util.showToast(StressTestActivity.this, getString(R.string.error_occurred));
                        onBackPressed();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive text match per answer. "never" scores 0. Subscriber labels give sometime=2,
     * often=4, always=5; preview labels give almost never=2, fairly often=4, very often=5. Any
     * other text scores 0, and a null answer throws inside the try and also adds 0. For example, a
     * subscriber answering often, always, never gets 4+5+0=9.
     */
    private int getScore() {
        int score = 0;
        for (Quiz quiz : quizList) {
            try {
                if (!quiz.getUserAns().equalsIgnoreCase("never")) {
                    if (quiz.getUserAns().equalsIgnoreCase(Profile.isSubscribed() ? "sometime" : "almost never"))
                        score += 2;
                    else if (quiz.getUserAns().equalsIgnoreCase(Profile.isSubscribed() ? "often" : "fairly often"))
                        score += 4;
                    else if (quiz.getUserAns().equalsIgnoreCase(Profile.isSubscribed() ? "always" : "very often"))
                        score += 5;
                }
            } catch (Exception ignore) {
            }
        }
        return score;
    }

    private void sendStressResult() {
        // Only subscribers' scores are uploaded.
        if (!Profile.isSubscribed()) return;

        MultipartEntity multipartEntity = null;
        try {
            multipartEntity = new MultipartEntity();
            multipartEntity.addPart("userId", new StringBody(Profile.getUserId()));
            multipartEntity.addPart("score", new StringBody("" + getScore()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), "https://web.learnhub.example:8080/EduAppNew/set/stress-test-details", multipartEntity, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(String response) throws Exception {
                // Any reply opens the result screen. The score is recomputed from the same
                // answers, so it matches what was sent.
                Intent intent = new Intent(StressTestActivity.this, StressTestResult.class);
                intent.putExtra("score", getScore());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) onBackQuiz();
        else if (v.getId() == R.id.btn_next) onNextQuiz();
    }

    /**
     * Assigned in onCreate before its visibility is set.
     */
    TextView text_show;
}
