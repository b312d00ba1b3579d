/*
 * Exercises the online test flows on the shared backend data: choosing a test by class and
 * subject, answering it, the score popup and uploaded record, the result list and review colours,
 * the tour for unsubscribed students, the placement test, and a teacher adding a test. Each screen
 * is opened with the intent the previous one started, taken off the queue by next(). RecyclerViews
 * are scrolled and laid out with two idle() calls before their rows are read. Text lookups walk
 * the view tree depth first and return the first matching view. Choreographer frames are paused
 * before every test, so animations advance only when a test idles.
 */
package com.zenrania.educationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nineoldandroids.animation.ValueAnimator;
import com.zenrania.educationapp.activity.AddQuestionActivity;
import com.zenrania.educationapp.activity.ChapterActivity;
import com.zenrania.educationapp.activity.ChildReportActivity;
import com.zenrania.educationapp.activity.ListActivity;
import com.zenrania.educationapp.activity.MainActivity;
import com.zenrania.educationapp.activity.OfflinePdfActivity;
import com.zenrania.educationapp.activity.SubscribeOptionActivity;
import com.zenrania.educationapp.activity.TeacherOnlineTest;
import com.zenrania.educationapp.activity.TestActivity;
import com.zenrania.educationapp.activity.VideoPlay;
import com.zenrania.educationapp.app.App;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;

import backend.Backend;

/** Online tests: pick, take, score, results and review, the placement test, and a teacher's test. */
public class QuizTest extends ServerTest {
    /**
     * The four answer buttons in screen order; answer() and answerAttempt() scan them to click an
     * option by its text.
     */
    private static final int[] OPTIONS = {R.id.opt_btn1, R.id.opt_btn2, R.id.opt_btn3, R.id.opt_btn4};

    /** The quiz screen blinks two icons for ever: frames come one per idle() (see ServerTest). */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void studentPicksATestOfASubject() throws Exception {
        // setSubscription(true) on the returned profile sends the Online Tests tile to the subject
        // list instead of the subscribe page (see the tour test).
        signIn("asha@student.example", "asha123").setSubscription(true);
        OnlineTestActivity tests = openMathsTests();
        assertTrue(hasText(topicWith(tests, "Numbers"), "Numbers"));
        assertTrue(hasText(topicWith(tests, "Geometry"), "Geometry"));
        clickText(topicWith(tests, "Integers"), "Integers");
        Intent quiz = next(tests);
        assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
        // The clicked topic starts the quiz with that test's id as a string extra.
        assertEquals("2", quiz.getStringExtra("testId"));
    }

    @Test
    public void studentTakesATestAndGetsTheScore() throws Exception {
        signIn("asha@student.example", "asha123").setSubscription(true);
        Intent result = takeFractionsTest();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // The uploaded record for test 1 holds 50, from 2 right answers out of 4 questions.
        JSONObject record = backend.data.find("testRecords", "testId", "1");
        assertEquals(50, record.getInt("percentage"));
        assertEquals("101", record.getString("studentId"));

        ResultActivity results = open(ResultActivity.class, result);
        ListView list = results.findViewById(R.id.list_result);
        // The result list fills only after the server replies, so the row count is awaited before
        // getView builds a row.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Fractions - attempt 1", ((TextView) row.findViewById(R.id.tv_record_name)).getText().toString());
        assertEquals("50%", ((TextView) row.findViewById(R.id.tv_record_percent)).getText().toString());
    }

    @Test
    public void aTestTheChildTookShowsInTheParentsReport() throws Exception {
        signIn("asha@student.example", "asha123").setSubscription(true);
        takeFractionsTest();
        signIn("meena@parent.example", "meena123").setChildId("1");
        ChildReportActivity report = open(ChildReportActivity.class, started(tapMaths(tile("Online Tests"))));
        waitFor(() -> shown(report).contains("Fractions - attempt 1"));
        // The attempt row has an empty line between the name and the date, and the date is
        // today's, because the attempt was just taken.
        assertTrue(shown(report).contains("Fractions - attempt 1\n\n" + LocalDate.now() + "\n50%"));
    }

    @Test
    public void quizShowsExplanationChapterMaterialAndTakesABugReport() throws Exception {
        signIn("asha@student.example", "asha123").setSubscription(true);
        QuizActivity quiz = openQuiz("1");
        answer(quiz, "3/4");
        // After an answer, tapping the first option's image reveals that option's explanation.
        click(quiz, R.id.opt_img1);
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.exp1).getVisibility());
        assertEquals("Write 1/2 as 2/4; then 2/4 + 1/4 = 3/4.", text(quiz, R.id.exp1));

        assertEquals(View.VISIBLE, quiz.findViewById(R.id.layout_quiz_info).getVisibility());
        RecyclerView sheet = quiz.findViewById(R.id.recycler_info);
        // Two idle() calls let the info sheet's RecyclerView lay out, so view holders exist for
        // its first two entries.
        idle();
        idle();
        sheet.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pdf = shadowOf(quiz).getNextStartedActivity();
        assertEquals(OfflinePdfActivity.class.getName(), pdf.getComponent().getClassName());
        // The space in the file name is percent-encoded in the url.
        assertEquals(Backend.BASE + "files/Rational%20Numbers.pdf", pdf.getStringExtra("fileUrl"));
        sheet.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent video = shadowOf(quiz).getNextStartedActivity();
        assertEquals(VideoPlay.class.getName(), video.getComponent().getClassName());
        assertEquals(Backend.BASE + "files/sample_video.mp4", video.getStringExtra("url"));

        click(quiz, R.id.quiz_bug);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        firstEditText(edit.getWindow().getDecorView()).setText("Option B is also right");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast(quiz.getString(R.string.your_msg_submitted_successfully));
        // The typed message is stored against question 1 in quizBugs.
        assertEquals("Option B is also right", backend.data.find("quizBugs", "qId", "1").getString("bugText"));
    }

    @Test
    public void reviewShowsRightAnswersGreenAndWrongRed() throws Exception {
        signIn("asha@student.example", "asha123").setSubscription(true);
        ResultActivity results = open(ResultActivity.class, takeFractionsTest());
        ListView list = results.findViewById(R.id.list_result);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Clicking the result row starts the review screen.
        list.getAdapter().getView(0, null, list).performClick();

        ReviewTestActivity review = open(ReviewTestActivity.class, next(results));
        assertEquals(review.getString(R.string.score) + " : 50%", text(review, R.id.text_record));
        ListView answers = review.findViewById(R.id.list_answer);
        assertEquals(4, answers.getAdapter().getCount());
        // Questions 1 and 3 were right and 2 was wrong; question 4 was skipped, yet it shows red
        // like a wrong answer.
        int[] expected = {R.color.green_100, R.color.red_100, R.color.green_100, R.color.red_100};
        for (int i = 0; i < expected.length; i++) {
            View row = answers.getAdapter().getView(i, null, answers);
            assertEquals(ContextCompat.getColor(review, expected[i]),
                    ((ColorDrawable) row.findViewById(R.id.layout).getBackground()).getColor());
        }
        View wrong = answers.getAdapter().getView(1, null, answers);
        // Row 2 sets the chosen 1/2 against the right 2/3.
        assertEquals(review.getString(R.string.your_ans) + " - 1/2", ((TextView) wrong.findViewById(R.id.ans)).getText().toString());
        assertEquals(review.getString(R.string.right_ans) + " - 2/3", ((TextView) wrong.findViewById(R.id.corr_ans)).getText().toString());
    }

    @Test
    public void unsubscribedStudentsTourShowsTheSampleTest() throws Exception {
        signIn("asha@student.example", "asha123");
        MainActivity home = open(MainActivity.class, new Intent());
        // Without a subscription, the tile leads to the subscribe page.
        Intent subscribe = tapTile(home, "Online Tests");
        assertEquals(SubscribeOptionActivity.class.getName(), subscribe.getComponent().getClassName());
        SubscribeOptionActivity page = open(SubscribeOptionActivity.class, subscribe);
        click(page, R.id.takeAtour_btn);
        // The tour starts the quiz screen, which loads the demo question under the demo title.
        QuizActivity quiz = open(QuizActivity.class, next(page));
        waitFor(() -> "What is 12 x 12?".equals(text(quiz, R.id.textView1)));
        assertEquals(quiz.getString(R.string.demo), quiz.getTitle().toString());
        // The demo quiz stays open even without a subscription.
        assertFalse(quiz.isFinishing());
    }

    @Test
    public void placementTestMovesUpAClassOnTwoRightAnswers() throws Exception {
        signIn("asha@student.example", "asha123").setSubscription(true);
        App.getInstance().setBoardId("1");
        OnlineTestActivity tests = openMathsTests();
        click(tests, R.id.btn_math_test);
        GeneralMathTestActivity gmt = open(GeneralMathTestActivity.class, next(tests));
        waitFor(() -> gmt.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        // The placement test starts at class 5.
        assertEquals("Class 5", text(gmt, R.id.classId));
        // A wrong answer's right option turns green a moment later, but not once the next question shows
        answerAttempt(gmt, false);
        // Advancing one second runs any delayed highlight. Every option must still have the
        // default border, because the next question is already showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int layout : new int[]{R.id.layout_opt1, R.id.layout_opt2, R.id.layout_opt3, R.id.layout_opt4}) {
            assertEquals(gmt.getDrawable(R.drawable.border_default_quiz_opt).getConstantState(),
                    gmt.findViewById(layout).getBackground().getConstantState());
        }
        // With the earlier one, these make three wrong answers, so attempt 1 fails and attempt 2
        // of class 5 begins.
        answerAttempt(gmt, false, false);
        waitFor(() -> "Attempt 2".equals(text(gmt, R.id.attempt)));
        // Moving up after a failed attempt asks for the new class's first attempt
        answerAttempt(gmt, true, false, true);
        // Two right answers out of three (right, wrong, right) move the test up to class 6 and
        // reset it to attempt 1.
        waitFor(() -> "Class 6".equals(text(gmt, R.id.classId)));
        assertEquals("Attempt 1", text(gmt, R.id.attempt));
        assertEquals("Which is a prime number?", text(gmt, R.id.textView1));
    }

    @Test
    public void placementTestEndsAfterThreeFailedAttempts() throws Exception {
        signIn("asha@student.example", "asha123").setSubscription(true);
        App.getInstance().setBoardId("1");
        GeneralMathTestActivity gmt = open(GeneralMathTestActivity.class, new Intent());
        waitFor(() -> "Attempt 1".equals(text(gmt, R.id.attempt)));
        // One right answer out of three is not enough, so attempt 2 follows with a new question.
        answerAttempt(gmt, true, false, false);
        waitFor(() -> "Attempt 2".equals(text(gmt, R.id.attempt)));
        assertEquals("Half of 50 is", text(gmt, R.id.textView1));
        answerAttempt(gmt, false, false, false);
        waitFor(() -> "Attempt 3".equals(text(gmt, R.id.attempt)));
        assertEquals("Class 5", text(gmt, R.id.classId));
        // The third failed attempt makes the screen refuse with a toast, finish, and start the
        // chapter list with a subject id.
        answerAttempt(gmt, false, true, false);
        assertEquals("You are not Eligible!", ShadowToast.getTextOfLatestToast());
        assertTrue(gmt.isFinishing());
        Intent chapters = next(gmt);
        assertEquals(ChapterActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals("501", chapters.getStringExtra("sub_Id"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aParentsTestListIsAskedForTheChild() throws Exception {
        signIn("meena@parent.example", "meena123").setChildId("1");
        // The stand-in lists a subject's tests alike for all; what the screen asks for is read on the way
        Field routes = Backend.class.getDeclaredField("routes");
        routes.setAccessible(true);
        Backend.Route tests = ((Map<String, Backend.Route>) routes.get(backend)).get("getTestDetails");
        String[] asked = new String[1];
        backend.route("getTestDetails", request -> {
            asked[0] = request.param("studentId");
            return tests.handle(request);
        });
        try {
            open(OnlineTestActivity.class, new Intent().putExtra("subjectId", "801"));
            waitFor(() -> asked[0] != null);
            // For a parent, the request carries the chosen child's id, not the parent's.
            assertEquals("1", asked[0]);
        } finally {
            // The original route is put back in finally, so later tests get the normal handler
            // even when an assertion fails.
            backend.route("getTestDetails", tests);
        }
    }

    @Test
    public void theQuizStopsBlinkingWhenClosed() throws Exception {
        signIn("asha@student.example", "asha123").setSubscription(true);
        // Built through a controller so the test can drive the lifecycle down to destroy.
        ActivityController<QuizActivity> quiz = Robolectric.buildActivity(QuizActivity.class, new Intent().putExtra("testId", "1")).setup();
        waitFor(() -> quiz.get().findViewById(R.id.question_frame).getVisibility() == View.VISIBLE);
        // The number of running animations is read while the quiz shows; after destroy there must
        // be exactly one fewer.
        int blinking = ValueAnimator.getCurrentAnimationsCount();
        quiz.pause().stop().destroy();
        idle();
        assertEquals(blinking - 1, ValueAnimator.getCurrentAnimationsCount());
    }

    @Test
    public void testScreenLoadsTheQuestionsOfItsTest() throws Exception {
        signIn("asha@student.example", "asha123");
        TestActivity loaded = open(TestActivity.class, new Intent().putExtra("testId", "2"));
        // Test 2 has questions, so the dialog closes and the screen stays. Test 99 has none, so
        // the screen shows a toast and finishes.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        TestActivity empty = open(TestActivity.class, new Intent().putExtra("testId", "99"));
        waitFor(empty::isFinishing);
        assertEquals("No Question", ShadowToast.getTextOfLatestToast());
        assertFalse(loaded.isFinishing());
    }

    @Test
    public void teacherCreatesATestAndAStudentGetsItsQuestion() throws Exception {
        signIn("ravi@teacher.example", "ravi123");
        MainActivity home = open(MainActivity.class, new Intent());
        TeacherOnlineTest classes = open(TeacherOnlineTest.class, tapTile(home, "Online Tests"));
        ListView list = classes.findViewById(R.id.teacher_test_list);
        // One row per subject the teacher teaches, with maths first.
        waitFor(() -> list.getAdapter().getCount() == 3);
        View maths = list.getAdapter().getView(0, null, list);
        assertEquals("Maths", ((TextView) maths.findViewById(R.id.subject)).getText().toString());
        maths.findViewById(R.id.create_btn).performClick();
        // The create button opens a list dialog; choosing Create New Test opens a name dialog, and
        // confirming it starts the question form.
        pick("Create New Test");
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        firstEditText(name.getWindow().getDecorView()).setText("Percentages");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AddQuestionActivity add = open(AddQuestionActivity.class, next(classes));
        // Values line up with fields by index: question number, text, four options, and the right
        // option's number. Here 1 picks "5", which is 10% of 50.
        String[] typed = {"1", "What is 10% of 50?", "5", "10", "0.5", "50", "1"};
        int[] fields = {R.id.add_question_no, R.id.add_question, R.id.add_opt_1, R.id.add_opt_2, R.id.add_opt_3, R.id.add_opt_4, R.id.add_ans};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) add.findViewById(fields[i])).setText(typed[i]);
        }
        click(add, R.id.on_add_question);
        waitForToast("Successfully Added");
        // The cleared question field shows that the form was reset for the next question.
        assertEquals("", text(add, R.id.add_question));

        maths.findViewById(R.id.view_btn).performClick();
        // The view button opens the test list; listDialogHas closes the dialog until "Percentages"
        // is listed.
        waitFor(() -> listDialogHas("Percentages"));
        pick("Percentages");
        ListActivity questions = open(ListActivity.class, next(classes));
        ListView questionList = questions.findViewById(R.id.list_view);
        waitFor(() -> questionList.getAdapter() != null && questionList.getAdapter().getCount() == 1);
        assertTrue(((TextView) questionList.getAdapter().getView(0, null, questionList)).getText().toString().contains("What is 10% of 50?"));

        signIn("asha@student.example", "asha123").setSubscription(true);
        OnlineTestActivity tests = openMathsTests();
        // The student's maths topics now show the teacher's name and the new test.
        assertTrue(hasText(topicWith(tests, "Ravi Kulkarni"), "Ravi Kulkarni"));
        clickText(topicWith(tests, "Percentages"), "Percentages");
        QuizActivity quiz = open(QuizActivity.class, next(tests));
        waitFor(() -> "What is 10% of 50?".equals(text(quiz, R.id.textView1)));
        assertEquals("5", text(quiz, R.id.opt_btn1));
    }

    @Test
    public void aQuestionWithoutAValidRightOptionIsRefused() throws Exception {
        signIn("ravi@teacher.example", "ravi123");
        AddQuestionActivity add = open(AddQuestionActivity.class, new Intent().putExtra("testId", "3").putExtra("testName", "Angles"));
        // Right option 5 lies outside 1–4, so the form refuses it with a toast and the test keeps
        // its 3 questions.
        String[] typed = {"4", "A straight angle is", "90°", "180°", "360°", "45°", "5"};
        int[] fields = {R.id.add_question_no, R.id.add_question, R.id.add_opt_1, R.id.add_opt_2, R.id.add_opt_3, R.id.add_opt_4, R.id.add_ans};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) add.findViewById(fields[i])).setText(typed[i]);
        }
        click(add, R.id.on_add_question);
        assertEquals("Invalid value", ShadowToast.getTextOfLatestToast());
        assertEquals(3, backend.data.filter("questions", "testId", "3").size());
    }

    /** @return the row of the topic list that shows the text, scrolled to */
    private static View topicWith(OnlineTestActivity tests, String text) {
        // Each position is scrolled to and laid out with two idle() calls before its holder is
        // read, because rows off screen have no holder. If no row matches, the RecyclerView itself
        // is returned, so hasText then searches only the rows laid out, and clickText fails with
        // its message.
        RecyclerView topics = tests.findViewById(R.id.recycler_topic);
        for (int i = 0; i < topics.getAdapter().getItemCount(); i++) {
            topics.scrollToPosition(i);
            idle();
            idle();
            View row = topics.findViewHolderForAdapterPosition(i).itemView;
            if (hasText(row, text)) {
                return row;
            }
        }
        return topics;
    }

    /** Home -> Online Tests -> Class 8 -> Maths, as a subscribed student goes. */
    private OnlineTestActivity openMathsTests() throws Exception {
        MainActivity home = open(MainActivity.class, new Intent());
        online_lessons subjects = open(online_lessons.class, tapTile(home, "Online Tests"));
        // The grade button is clicked inside the wait. listDialogHas closes any list without Class
        // 8, so each retry opens a fresh dialog until the grade list has loaded.
        waitFor(() -> {
            click(subjects, R.id.btn_select_grade);
            return listDialogHas("Class 8");
        });
        pick("Class 8");
        ListView list = subjects.findViewById(R.id.lv_subjects);
        // Three subject rows are expected, with maths first.
        waitFor(() -> list.getAdapter().getCount() == 3);
        View maths = list.getAdapter().getView(0, null, list);
        assertTrue(hasText(maths, "Maths"));
        maths.performClick();
        OnlineTestActivity tests = open(OnlineTestActivity.class, next(subjects));
        waitFor(() -> tests.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        // The extra idle() calls lay out the topic RecyclerView before callers read its rows.
        idle();
        idle();
        return tests;
    }

    /** Answers the Fractions test (1 right, 2 wrong, 3 right, 4 left out), checks the score popup and uploads. */
    private Intent takeFractionsTest() throws Exception {
        QuizActivity quiz = openQuiz("1");
        answer(quiz, "3/4");
        click(quiz, R.id.nextbtn);
        answer(quiz, "1/2");
        click(quiz, R.id.nextbtn);
        answer(quiz, "15");
        click(quiz, R.id.nextbtn);
        // After three answers the fourth question shows and the next button reads the report
        // label. Pressing it without an answer leaves question 4 skipped.
        assertEquals("Simplify 6/8.", text(quiz, R.id.textView1));
        assertEquals(quiz.getString(R.string.report), text(quiz, R.id.nextbtn));
        click(quiz, R.id.nextbtn);
        Dialog score = ShadowDialog.getLatestDialog();
        // The popup shows 4 questions, a score of 2, 1 wrong and 1 skipped.
        assertEquals(quiz.getString(R.string.total_questions) + " = 4", ((TextView) score.findViewById(R.id.total_q)).getText().toString());
        assertEquals(quiz.getString(R.string.score) + " = 2", ((TextView) score.findViewById(R.id.score)).getText().toString());
        assertEquals("1", ((TextView) score.findViewById(R.id.wrong_ans2)).getText().toString());
        assertEquals("1", ((TextView) score.findViewById(R.id.skip_ans2)).getText().toString());
        score.findViewById(R.id.ok).performClick();
        // The popup's OK button starts the result screen, and that intent is returned.
        return next(quiz);
    }

    /** @return the screen the given one started (waiting for it), taken off the list of started screens */
    private static Intent next(Activity screen) throws Exception {
        Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the intent, because getNextStartedActivity
        // removes it from the queue; a second call would give the following intent or null.
        waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return started[0];
    }

    private QuizActivity openQuiz(String testId) throws Exception {
        QuizActivity quiz = open(QuizActivity.class, new Intent().putExtra("testId", testId));
        waitFor(() -> quiz.findViewById(R.id.question_frame).getVisibility() == View.VISIBLE);
        return quiz;
    }

    /**
     * Clicks the first button whose text equals the option. If no button matches, the test fails
     * instead of going on silently.
     */
    private static void answer(Activity screen, String option) {
        for (int id : OPTIONS) {
            if (text(screen, id).equals(option)) {
                click(screen, id);
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** Answers the three placement questions right or wrong as given, then goes on. */
    private void answerAttempt(GeneralMathTestActivity gmt, boolean... right) throws Exception {
        for (boolean isRight : right) {
            // The right answer is looked up in gmtQuestions by the question text on screen. When
            // isRight is false, the first option whose text differs from it is clicked.
            JSONObject question = backend.data.find("gmtQuestions", "question", text(gmt, R.id.textView1));
            String answer = question.getString("answer");
            for (int id : OPTIONS) {
                if (text(gmt, id).equals(answer) == isRight) {
                    click(gmt, id);
                    break;
                }
            }
            click(gmt, R.id.nextbtn);
        }
    }

    static Intent tapTile(MainActivity home, String label) {
        RecyclerView grid = home.findViewById(R.id.recycler_main);
        // The tile's position is its label's index in DemoData.fields_txt. An unknown label gives
        // -1, which has no view holder, so the click fails.
        int position = Arrays.asList(DemoData.fields_txt).indexOf(label);
        grid.scrollToPosition(position);
        idle();
        idle();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** @return whether the last dialog is a list with an item that reads the text (else it is closed) */
    private static boolean listDialogHas(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that is not an AlertDialog gives no list, so the result is false and that
        // dialog is left as it is.
        ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : null;
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            if (hasText(list.getAdapter().getView(i, null, list), item)) {
                return true;
            }
        }
        // A list without the item is dismissed so that the next click can open a fresh one.
        if (list != null) {
            dialog.dismiss();
        }
        return false;
    }

    /** Taps the item of the showing list dialog that reads the text. */
    private static void pick(String item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (hasText(list.getAdapter().getView(i, null, list), item)) {
                // performItemClick, with the position also passed as the id, calls the dialog's
                // item listener; idle() then runs whatever that listener posted.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    private static boolean hasText(View view, String text) {
        return findText(view, text) != null;
    }

    private static void clickText(View view, String text) {
        View found = findText(view, text);
        assertNotNull("no " + text, found);
        found.performClick();
        idle();
    }

    /**
     * Searches depth first: a TextView whose text matches exactly is returned; otherwise the
     * children are searched in order. EditText and Button extend TextView, so they can match too.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Searches depth first and returns the first EditText found, or null if there is none. It is
     * used on dialogs that have a single input.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
