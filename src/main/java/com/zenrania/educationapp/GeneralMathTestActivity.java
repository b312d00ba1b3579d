/*
 * Runs a short placement maths quiz: it fetches the questions for a class level and attempt number
 * from the server, shows them one at a time with up to five options, and colours the picked option
 * green or red. After a wrong pick, the right option is highlighted 500 ms later. On the third
 * question, two or more right answers either end with a congratulation dialog, when the mapped
 * class id equals the profile's grade id, or move up one class level and fetch attempt 1. Fewer
 * right answers fetch the next attempt, and failing attempt 3 closes the screen and opens
 * ChapterActivity for the subject. The quiz state lives in quizList, quizIndex, rightAnswerCount,
 * attemptCount, classId and isQualify, and every fetch response resets the list, the index and the
 * score.
 */
package com.zenrania.educationapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrania.educationapp.activity.ChapterActivity;
import com.zenrania.educationapp.app.App;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.Quiz;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

@SuppressWarnings("ConstantConditions")
public class GeneralMathTestActivity extends BActivity {
    private Button next;
    private Button back;
    /**
     * The question on screen, set by showQuiz; onOptionClick and showAnswer read its right answer,
     * so it must match quizList.get(quizIndex).
     */
    private Quiz quiz;
    /**
     * Questions of the latest fetch in server order; each stores the user's pick, which
     * isAttempted reads.
     */
    private ArrayList<Quiz> quizList = new ArrayList<>();
    private int quizIndex = 0;
    private TextView quizTv;
    private TextView t2;
    private TextView quizNoTv;
    private View quizLayout;
    private TextView weakTextView;

    /**
     * The five id arrays are parallel: one index names the text, info image, container, letter
     * badge and explanation of the same answer slot, so an index found by getIdIndex in one array
     * addresses all the others.
     */
    private int[] optionIds = {R.id.opt_btn1, R.id.opt_btn2, R.id.opt_btn3, R.id.opt_btn4, R.id.opt_btn5};

    private int[] optionImgIds = {R.id.opt_img1, R.id.opt_img2, R.id.opt_img3, R.id.opt_img4, R.id.opt_img5};

    private int[] optionLayoutIds = {
            R.id.layout_opt1, R.id.layout_opt2, R.id.layout_opt3, R.id.layout_opt4, R.id.layout_opt5};
    private int[] optionHeadIds = {
            R.id.text_a, R.id.text_b, R.id.text_c, R.id.text_d, R.id.text_e};
    private int[] optionExpIds = {
            R.id.exp1, R.id.exp2, R.id.exp3, R.id.exp4, R.id.exp5};
    /**
     * Runs the delayed showAnswer; showQuiz clears every pending callback so that a reveal queued
     * for one question cannot recolour the next.
     */
    private Handler handler = new Handler();

    /**
     * Correct first picks in the current fetch; the response handler resets it to 0.
     */
    int rightAnswerCount = 0;
    /**
     * Sent to the server as "attempt"; it rises by one per failed round, and going past 3 ends the
     * quiz.
     */
    int attemptCount = 1;
    /**
     * Level shown as "Class N" and mapped to classIdOriginal by fetchQuestions; it starts at 5 and
     * rises by one per promotion.
     */
    int classId = 5;
    boolean isQualify = false;
    /**
     * Class id for the board, sent as "classId" and compared with the profile grade; it stays -1
     * until fetchQuestions maps it, and keeps its last value when classId or the board id is
     * outside the mapped cases.
     */
    int classIdOriginal = -1;
    /**
     * Read from the first question of the latest response and passed to ChapterActivity as
     * "sub_Id".
     */
    String subjectId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_math_test);


        next = findViewById(R.id.nextbtn);
        back = findViewById(R.id.backbtn);


        quizLayout = findViewById(R.id.question_frame);
        quizTv = findViewById(R.id.textView1);
        t2 = findViewById(R.id.textView2);
        quizNoTv = findViewById(R.id.textView3);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quizList == null) {
                    return;
                }
                // A question counts as attempted once a pick is stored on its quizList entry, so
                // Next does nothing until then.
                if (!isAttempted()) {
                    Util.showToast(GeneralMathTestActivity.this, "Please select at least one answer.");
                } else {
                    // Indices 0 and 1 only advance; the verdict comes on the third question. For
                    // example, right, wrong, right gives rightAnswerCount 2, which passes.
                    if (quizIndex <= 1) {
                        onNextQuiz();
                    } else if (quizIndex == 2  && rightAnswerCount>=2) {
                        // A pass at the profile's own grade shows a dialog that cannot be
                        // cancelled, so its OK button, which leaves the screen, is the only way
                        // out.
                        if (To.Int(Profile.getGradeId()) == classIdOriginal) {
                            AlertDialog.Builder ab = BDialog.getBuilder(GeneralMathTestActivity.this, null, null, null, null, null,null);
                            View congratsView = getLayoutInflater().inflate(R.layout.congrats_gmt_layout, null);
                            TextView textCongrats=congratsView.findViewById(R.id.textCongrats);
                            textCongrats.setText("Dear student & parent, you are currently in "+Profile.getClassName()+" & your mathematical skills are good.");
                            congratsView.findViewById(R.id.btnOk).setOnClickListener(view -> onBackPressed());
                            ab.setView(congratsView);
                            AlertDialog dialog = ab.create();
                            dialog.setCancelable(false);
                            dialog.show();
                        } else {
                            // Promotion asks for attempt 1 of the new class and sets isQualify so
                            // the response handler shows attempt 1.
                            classId++;
                            attemptCount = 1;
                            isQualify = true;
                            fetchQuestions();
                        }
                    } else if (quizIndex == 2  && rightAnswerCount <=1) {
                        // A failed round raises the attempt, and clearing isQualify makes the
                        // response handler keep the new number; a failed attempt 3 makes it 4,
                        // which is over the limit.
                        attemptCount++;
                        isQualify = false;
                        if (attemptCount > 3) {
                            // Leaves the quiz and opens the chapter list for the subject id taken
                            // from the latest response.
                            onBackPressed();
                            Util.showToast(GeneralMathTestActivity.this, "You are not Eligible!");
                            Intent in = new Intent(GeneralMathTestActivity.this,ChapterActivity.class);
                            in.putExtra("sub_Id",subjectId);
                            in.putExtra("subjectName","Maths");
                            startActivity(in);
                        } else {

                            fetchQuestions();
                        }
                    }
                }
            }

        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackQuiz();
            }
        });
        fetchQuestions();
        // Each option text routes to onOptionClick, and each info image below routes to
        // onOptionImgClick.
        for (int id : optionIds) {
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionClick(v);
                }
            });
        }


        for (int id : optionImgIds) {
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionImgClick(v);
                }
            });
        }
    }

    /**
     * Toggles the explanation of the tapped slot, filled with the current question's getMore text;
     * each slot shows the same text, and an empty value only shows a toast.
     */
    private void onOptionImgClick(View v) {
        if (To.isNullOrEmpty(quizList.get(quizIndex).getMore())) {
            Util.showToast(this, "No Info Available");
        } else {
            // The image id is turned into a slot index so that the matching explanation view is
            // used.
            weakTextView = findViewById(optionExpIds[getIdIndex(optionImgIds, v.getId())]);
            weakTextView.setText(quizList.get(quizIndex).getMore());
            weakTextView.setVisibility(weakTextView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Only the first pick on a question is scored, and it is right only if the option text equals
     * the right answer string exactly.
     */
    private void onOptionClick(View v) {
        if (isAttempted()) {
            return;
        }
        weakTextView = (TextView) v;

        String userAns = weakTextView.getText().toString();

        String rightAns = quiz.getRightAns();

        // Storing the pick locks the other options through isAttempted and lets Next move on.
        quizList.get(quizIndex).setUserAns(userAns);


        // A right pick adds to the score, hides that slot's info image and turns its container and
        // badge green.
        if (rightAns.equals(userAns)) {
            rightAnswerCount++;
            findViewById(optionImgIds[getIdIndex(optionIds, v.getId())]).setVisibility(View.GONE);
            findViewById(optionLayoutIds[getIdIndex(optionIds, v.getId())]).setBackgroundResource(R.drawable.border_green_quiz_opt);
            findViewById(optionHeadIds[getIdIndex(optionIds, v.getId())]).setBackgroundResource(R.drawable.border_quiz_green_choice_view);
        } else {
            findViewById(optionLayoutIds[getIdIndex(optionIds, v.getId())]).setBackgroundResource(R.drawable.border_red_quiz_opt);
            findViewById(optionHeadIds[getIdIndex(optionIds, v.getId())]).setBackgroundResource(R.drawable.border_quiz_red_choice_view);
            // A wrong pick turns red at once, and 500 ms later showAnswer marks the right slot
            // green.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAnswer();
                }
            }, 500);
        }
    }

    /**
     * Scans the option texts in slot order for the first one equal to the right answer, so i ends
     * as its slot index; for example, a match in the third slot gives i = 2.
     */
    private void showAnswer() {
        int i = 0;
        for (int id : optionIds) {
            weakTextView = findViewById(id);
            if (weakTextView.getText().toString().equals(quiz.getRightAns())) {
                break;
            }
            i++;
        }
        // no option holds the right answer
        if (i >= optionIds.length) {
            return;
        }
        findViewById(optionLayoutIds[i]).setBackgroundResource(R.drawable.border_green_quiz_opt);
        findViewById(optionHeadIds[i]).setBackgroundResource(R.drawable.border_quiz_green_choice_view);
        findViewById(optionImgIds[i]).setVisibility(View.GONE);
    }

    /**
     * Linear search that returns the position of v in ids, or -1.
     */
    private int getIdIndex(int[] ids, int v) {
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            if (id == v)
                return i;
        }
        return -1;
    }

    /**
     * Maps classId 5 to 10 to the class id used by the board, picked by the app's board id 1, 2 or
     * 3; for example, board 2 with classId 7 sends 8. It then requests the questions for that
     * class and attemptCount.
     */
    private void fetchQuestions() {

        if (To.Int(App.getInstance().getBoardId()) == 2) {
            if (classId == 5) {
                classIdOriginal = 6;
            } else if (classId == 6) {
                classIdOriginal = 7;
            } else if (classId == 7) {
                classIdOriginal = 8;
            } else if (classId == 8) {
                classIdOriginal = 9;
            } else if (classId == 9) {
                classIdOriginal = 10;
            } else if (classId == 10) {
                classIdOriginal = 21;
            }
        } else if (To.Int(App.getInstance().getBoardId()) == 3) {
            if (classId == 5) {
                classIdOriginal = 27;
            } else if (classId == 6) {
                classIdOriginal = 28;
            } else if (classId == 7) {
                classIdOriginal = 29;
            } else if (classId == 8) {
                classIdOriginal = 30;
            } else if (classId == 9) {
                classIdOriginal = 31;
            } else if (classId == 10) {
                classIdOriginal = 32;
            }
        } else if (To.Int(App.getInstance().getBoardId()) == 1) {
            if (classId == 5) {
                classIdOriginal = 1;
            } else if (classId == 6) {
                classIdOriginal = 2;
            } else if (classId == 7) {
                classIdOriginal = 3;
            } else if (classId == 8) {
                classIdOriginal = 4;
            } else if (classId == 9) {
                classIdOriginal = 5;
            } else if (classId == 10) {
                classIdOriginal = 6;
            }
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("classId", String.valueOf(classIdOriginal));
        params.put("attempt", String.valueOf(attemptCount));
        BServerTask.with(this).sendGetRequest(getString(R.string.please_wait), "https://api.example:8080/EduAppNew/get/AllDetailsgmt/classidAndAttempt", params, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(String response) throws Exception {

                // The response resets the list, the index and the score before parsing, so each
                // fetch starts a fresh round of questions.
                try {
                    quizList.clear();
                    quizIndex = 0;
                    rightAnswerCount=0;
                    if(isQualify)
                    attemptCount=1;

                    ((TextView)findViewById(R.id.attempt)).setText("Attempt "+String.valueOf(attemptCount));
                    ((TextView)findViewById(R.id.classId)).setText("Class "+String.valueOf(classId));


                    // The body must be a JSON array with one object per question, each turned into
                    // a Quiz.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        quizList.add(quiz = new Quiz(jsonArray.getJSONObject(i), false));
                    }

                    // On an empty array this read throws, which leads into the catch below.
                    subjectId=jsonArray.getJSONObject(0).getString("subjectId");

                    Log.d("gmtttttttttt"," "+response+" "+quizList.size());

                    // Cleared so that the field is set only by showQuiz, to the question actually
                    // displayed.
                    quiz = null;

                    if (quizList.size() > 0)
                        showQuiz(quizIndex = 0);
                    else {
                        Util.showToast(GeneralMathTestActivity.this, getString(R.string.no_questions));

                        GeneralMathTestActivity.super.onBackPressed();
                    }
                } catch (Exception ex) {

                    // Any parse failure shows the no-questions toast and leaves the screen.
                    Util.showToast(GeneralMathTestActivity.this, getString(R.string.no_questions));
                    GeneralMathTestActivity.super.onBackPressed();
                }
                // The quiz layout is made visible after either outcome.
                findViewById(R.id.layout).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fades the question frame in, hides the back button and fills in the question number, the
     * text and the options of the given index.
     */
    private void showQuiz(int index) {
        handler.removeCallbacksAndMessages(null);
        Util.show(this, quizLayout, R.anim.fade_in, 300);

        back.setVisibility(View.GONE);


        quiz = quizList.get(index);

        if (quiz == null)
            return;

        quizNoTv.setText(getString(R.string.question) + " " + quiz.getQuizNo());
        quizTv.setText(quiz.getQuiz());

        showOptions(quiz);

    }

    /**
     * Resets all five slots to the default look with the explanations and info images hidden, then
     * fills slots from 0 upward with the question's options.
     */
    private void showOptions(Quiz quiz) {
        if (quiz == null)
            return;

        for (int i = 0; i < optionIds.length; i++) {
            findViewById(optionExpIds[i]).setVisibility(View.GONE);
            findViewById(optionLayoutIds[i]).setBackgroundResource(R.drawable.border_default_quiz_opt);
            findViewById(optionHeadIds[i]).setBackgroundResource(R.drawable.border_quiz_default_choice_view);
            findViewById(optionImgIds[i]).setVisibility(View.GONE);
        }

        String[] options = quiz.getOptions();
        for (int i = 0; i < options.length; i++) {
            weakTextView = findViewById(optionIds[i]);
            weakTextView.setTextColor(Color.BLACK);
            weakTextView.setText(options[i]);
            weakTextView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Stays on the last question instead of running past the end of the list.
     */
    private void onNextQuiz() {

        if (quizIndex >= quizList.size() - 1)
            return;

        quizIndex++;
        showQuiz(quizIndex);
    }

    /**
     * Stays on the first question when already at index 0.
     */
    private void onBackQuiz() {

        if (quizIndex <= 0)
            return;

        quizIndex--;
        showQuiz(quizIndex);
    }


    /**
     * True when the current question has a non-empty stored answer.
     */
    private boolean isAttempted() {
        return !To.isNullOrEmpty(quizList.get(quizIndex).getUserAns());
    }
}
