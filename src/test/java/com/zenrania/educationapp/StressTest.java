/*
 * Drives the stress-test screens through Robolectric against the test backend, from the home tile
 * to the result and tracker screens. Each test signs a student in and moves between screens by
 * tapping views. It pulls each started Intent off the queue with next and opens it as the
 * following screen, so the order of next calls must follow the order in which screens are started.
 * answer picks an option by its shown label. takeFullTest holds the subscriber's full path, which
 * several tests reuse. Stored scores are checked by counting the backend's stressScores rows for
 * userId 1.
 */
package com.zenrania.educationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.activity.FeesActivity;
import com.zenrania.educationapp.activity.MainActivity;
import com.zenrania.educationapp.activity.StressActivity;
import com.zenrania.educationapp.activity.SubscribeOptionActivity;
import com.zenrania.educationapp.activity.VideoPlay;
import com.zenrania.educationapp.app.App;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.Backend;

/** The stress test: the hub, the preview for users who have not subscribed, the full test, its bands and the tracker. */
public class StressTest extends ServerTest {
    /**
     * Option buttons and their label views pair up by index, and answer relies on OPTIONS[i] being
     * the button for OPTION_TEXTS[i].
     */
    private static final int[] OPTIONS = {R.id.btn_opt1, R.id.btn_opt2, R.id.btn_opt3, R.id.btn_opt4};
    private static final int[] OPTION_TEXTS = {R.id.tv_opt1, R.id.tv_opt2, R.id.tv_opt3, R.id.tv_opt4};

    @Test
    public void unsubscribedStudentGetsThePreviewAndTheSubscribePath() throws Exception {
        signIn("asha@student.example", "asha123");
        StressActivity hub = open(StressActivity.class, tapStressTile());
        // The hint text shows for a student without a subscription; takeFullTest checks that it is
        // GONE for a subscriber.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.text_show).getVisibility());
        click(hub, R.id.btn_take_test);
        // Taking the test without a subscription leads to the subscribe page, tagged with the type
        // it was opened for.
        Intent subscribe = next(hub);
        assertEquals("stressTest", subscribe.getStringExtra("type"));

        SubscribeOptionActivity page = open(SubscribeOptionActivity.class, subscribe);
        assertEquals("Stress Test", text(page, R.id.title_txt));
        Intent[] video = new Intent[1];
        // The tap is repeated inside the wait until a started screen is recorded, because an early
        // tap may start nothing. The one-slot array lets the lambda hand the Intent out.
        waitFor(() -> {
            click(page, R.id.promo_video);
            return (video[0] = shadowOf(page).getNextStartedActivity()) != null;
        });
        assertEquals(VideoPlay.class.getName(), video[0].getComponent().getClassName());
        assertEquals(Backend.BASE + "files/promo-video.mp4", video[0].getStringExtra("url"));

        click(page, R.id.takeAtour_btn);
        StressTestActivity preview = open(StressTestActivity.class, next(page));
        // The preview has four questions, against five in the full test.
        waitFor(() -> "1 / 4".equals(text(preview, R.id.tv_num)));
        assertEquals("Almost Never", text(preview, R.id.tv_opt2));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.text_show).getVisibility());
        // These four answers add up to 11, which the band test places in the average band (11 to
        // 14).
        for (String option : new String[]{"Very Often", "Fairly Often", "Almost Never", "Never"}) {
            answer(preview, option);
            click(preview, R.id.btn_next);
        }
        Intent result = next(preview);
        assertEquals(StressTestResult.class.getName(), result.getComponent().getClassName());
        assertEquals(11, result.getIntExtra("score", -1));
        // After the preview, user 1 has exactly one stored score.
        assertEquals(1, backend.data.filter("stressScores", "userId", "1").size());

        // The same subscribe page is driven again after the preview, and its subscribe button
        // opens the fees screen.
        click(page, R.id.subscribe_btn);
        assertEquals(FeesActivity.class.getName(), next(page).getComponent().getClassName());
    }

    @Test
    public void subscriberTakesTheTestAndTheScoreIsUploadedOnce() throws Exception {
        signIn("asha@student.example", "asha123").setSubscription(true);
        Intent result = takeFullTest();
        assertEquals(StressTestResult.class.getName(), result.getComponent().getClassName());
        assertEquals(15, result.getIntExtra("score", -1));
        // takeFullTest saw one stored row before the report tap, so the report adds exactly one
        // row; the new row is the second and carries 15.
        assertEquals(2, backend.data.filter("stressScores", "userId", "1").size());
        assertEquals(15, backend.data.filter("stressScores", "userId", "1").get(1).getInt("score"));
        idle();
        // Once everything has settled, no further screen has been started anywhere in the app, so
        // the upload itself opens nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        StressTestResult shown = open(StressTestResult.class, result);
        // 15 is the low edge of the medium-high band (15 to 18), and a subscriber gets the button
        // to past records.
        assertEquals("15%", text(shown, R.id.tv_stress_score));
        assertEquals(shown.getString(R.string.stress_medium_high), text(shown, R.id.tv_stress_result));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.btn_last_test_records).getVisibility());
    }

    @Test
    public void trackerListsTheNewScoreAndTheAverage() throws Exception {
        signIn("asha@student.example", "asha123").setSubscription(true);
        StressTestResult result = open(StressTestResult.class, takeFullTest());
        click(result, R.id.btn_last_test_records);
        StressTestRecords records = open(StressTestRecords.class, next(result));
        RecyclerView list = records.findViewById(R.id.recycler_stress_record);
        // The list fills asynchronously and holds the row stored before the run plus the new one.
        // idle lays the rows out so their view holders exist.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        idle();
        // The newest score comes first: the 15% row is at position 0 and the earlier stored record
        // at position 1.
        assertEquals("15%", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_record_score)).getText().toString());
        assertEquals("02-11-2026", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_record_date)).getText().toString());
        // The header shows the average of the listed scores as a percentage, here 11, with the
        // band for that value.
        assertEquals("11%", text(records, R.id.tv_stress_score));
        assertEquals(records.getString(R.string.stress_average), text(records, R.id.tv_stress_result));
    }

    @Test
    public void scoresFallIntoTheirBands() {
        // Each pair of scores sits on the edges of one band: 0 and 10 below average, 11 and 14
        // average, 15 and 18 medium high, 19 and 25 high. A shifted boundary therefore fails, with
        // the score named in the message.
        int[] scores = {0, 10, 11, 14, 15, 18, 19, 25};
        int[] bands = {R.string.stress_below_average, R.string.stress_below_average, R.string.stress_average, R.string.stress_average,
                R.string.stress_medium_high, R.string.stress_medium_high, R.string.stress_high, R.string.stress_high};
        for (int i = 0; i < scores.length; i++) {
            StressTestResult result = open(StressTestResult.class, new Intent().putExtra("score", scores[i]));
            assertEquals("score " + scores[i], result.getString(bands[i]), text(result, R.id.tv_stress_result));
        }
    }

    @Test
    public void aHindiReaderGetsTheQuestionsInHindi() throws Exception {
        signIn("asha@student.example", "asha123").setSubscription(true);
        // The language code is set on the profile before the screen opens, so the first question
        // arrives in Hindi.
        App.getInstance().getProfile().setLangCode(App.getInstance(), "hi");
        StressTestActivity test = open(StressTestActivity.class, new Intent());
        waitFor(() -> "1 / 5".equals(text(test, R.id.tv_num)));
        assertEquals("परीक्षा से पहले आपको कितनी बार घबराहट होती है?", text(test, R.id.tv_quiz));
    }

    /** Home -> Stress Test -> take the test: answers (changing some, leaving one back first) 4 + 5 + 2 + 0 + 4 and asks for the result. */
    private Intent takeFullTest() throws Exception {
        StressActivity hub = open(StressActivity.class, tapStressTile());
        // A subscriber does not see the preview hint.
        assertEquals(View.GONE, hub.findViewById(R.id.text_show).getVisibility());
        click(hub, R.id.btn_take_test);
        StressTestActivity test = open(StressTestActivity.class, next(hub));
        waitFor(() -> "1 / 5".equals(text(test, R.id.tv_num)));
        assertEquals("How often do you feel nervous before a test?", text(test, R.id.tv_quiz));
        // Answering twice keeps the last choice, so Often counts for question 1 and gives the
        // first 4 in the doc comment's sum.
        answer(test, "Always");
        answer(test, "Often");
        click(test, R.id.btn_next);
        // Question 2 is answered Always (5). Back and then next return to question 3 with nothing
        // lost.
        answer(test, "Always");
        click(test, R.id.btn_next);
        click(test, R.id.btn_back);
        click(test, R.id.btn_next);
        answer(test, "Sometime");
        // Going back from question 3 after answering Sometime lands on question 2, as the assert
        // shows.
        click(test, R.id.btn_back);
        assertEquals("2 / 5", text(test, R.id.tv_num));
        // Two taps on next pass question 2 and then question 3, whose Sometime (2) answer must
        // survive the trip back for the sum to reach 15.
        click(test, R.id.btn_next);
        click(test, R.id.btn_next);
        answer(test, "Never");
        click(test, R.id.btn_next);
        // Tapping the same option twice must count it once, so the last question adds 4.
        answer(test, "Often");
        answer(test, "Often");
        idle();
        // Answering alone uploads nothing: user 1 still has only the single row stored before this
        // run until the report is asked for.
        assertEquals(1, backend.data.filter("stressScores", "userId", "1").size());
        // On the last question the next button turns into the report button.
        assertEquals(test.getString(R.string.reportBtn), text(test, R.id.btn_next));
        click(test, R.id.btn_next);
        return next(test);
    }

    private Intent tapStressTile() {
        MainActivity home = open(MainActivity.class, new Intent());
        RecyclerView grid = home.findViewById(R.id.recycler_main);
        // The tile's position is looked up in the labels list, so the test follows any reordering
        // of the grid.
        int position = Arrays.asList(DemoData.fields_txt).indexOf("Stress Test");
        // Scrolling and then idling lay the tile out. Without this,
        // findViewHolderForAdapterPosition returns null for an off-screen position.
        grid.scrollToPosition(position);
        idle();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Options are matched by their shown label, so the test does not depend on which button holds
     * which answer; an unknown label fails the test at once.
     */
    private static void answer(StressTestActivity test, String option) {
        for (int i = 0; i < OPTIONS.length; i++) {
            if (text(test, OPTION_TEXTS[i]).equals(option)) {
                click(test, OPTIONS[i]);
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** @return the screen the given one started (waiting for it), taken off the list of started screens */
    private static Intent next(Activity screen) throws Exception {
        // getNextStartedActivity removes the Intent it returns, so each call hands back the next
        // screen in start order, and a second call waits for a later one.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return started[0];
    }
}
