/*
 * Quiz screen that loads the questions of the test whose id comes in the Intent extra "testId".
 * Fonts from the App singleton are applied to the question texts and buttons. The next and back
 * buttons share this activity as their click listener, and onClick routes by view id. A response
 * with no questions shows a toast and leaves the screen.
 */
package com.zenrania.educationapp.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.app.App;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.Quiz;
import com.zenrania.educationapp.utils.Util;

import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;

public class TestActivity extends BActivity implements View.OnClickListener {

    Typeface q_font,qfont2,bobble;
    Button next,back,home;
    RadioGroup radioGroup;
    static RadioButton rb;
    TextView t1,t2,t3;
    String change_val;
    int selectedid;
    RelativeLayout question_frame,popuplayout2;
    Animation fade_in,fade_out,slide_lefttoright;
    /* score handlers*/
    TextView right_ans,wrong_ans,skip_ans,score_txt,total_q;
    static String score;
    int score1;
    private ArrayList<Quiz> quizList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
			setContentView(R.layout.testpage);
        t1 = findViewById(R.id.textView1);
        t2 = findViewById(R.id.textView2);
        t3 = findViewById(R.id.textView3);
        // Typefaces are shared fields on the App singleton, not loaded per screen.
        t2.setTypeface(App.getInstance().BASKVILL_TF);
        t3.setTypeface(App.getInstance().BASKVILL_TF);
        radioGroup = findViewById(R.id.radioAnswers);

        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            ((RadioButton) radioGroup.getChildAt(i)).setTypeface(q_font);
        }

        next = findViewById(R.id.nextbtn);
        back = findViewById(R.id.backbtn);
        home = findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        t1.setTypeface(App.getInstance().GARAMOND_ITALIC_TF);
        next.setTypeface(App.getInstance().BOBBLEBODY_LIGHT_TF);
        back.setTypeface(App.getInstance().BOBBLEBODY_LIGHT_TF);

        //get question from server here
        getQuestion(getIntent().getStringExtra("testId"));

        // Both buttons get this activity as listener, so the shared onClick below must tell them
        // apart by id.
        final int ID[] = {
                R.id.nextbtn,
                R.id.backbtn};

        for (int id : ID) {
            findViewById(id).setOnClickListener(this);
        }

    }

    /**
     * Posts the test id as a single multipart field and replaces quizList with the returned JSON
     * array of questions.
     */
    private void getQuestion(String testId){
        try {
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("testId", new StringBody(testId));

            BServerTask.with(this).sendPostRequest("Loading Quiz Wait...", "https://api.example:8080/EduAppNew/andro/getQuetion", entity, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(JSONArray result) throws Exception {

                    // Cleared so a repeated load does not keep questions from an earlier response.
                    quizList.clear();
                    for (int i = 0; i < result.length(); i++) {
                        quizList.add(new Quiz(result.getJSONObject(i), false));
                    }

                    if (quizList.size() <= 0) {
                        Util.showToast(TestActivity.this, "No Question");
                        // Calls the superclass's onBackPressed directly, skipping any override
                        // this class might add, to leave the screen when the test has no
                        // questions.
                        TestActivity.super.onBackPressed();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; clicks from any other view are ignored.
        if (v.getId() == R.id.backbtn) {
            onBack();
        } else if (v.getId() == R.id.nextbtn) {
            onNext();
        }
    }

    private void onBack() {

    }

    private void onNext() {

    }

}
