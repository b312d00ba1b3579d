package com.zenrania.educationapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.model.Profile;
import com.zenrania.educationapp.utils.WebUtil;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Base of the tests that drive the app's screens against the backend stand-in, started once per
 * JVM and given fresh seed data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** Signs in through the login path and stores the profile, as LoginActivity does. */
    protected Profile signIn(String email, String password) throws Exception {
        String reply = WebUtil.sendPostRequest("http://web.eduapp.example:8080/EduAppNew/login",
                "application/x-www-form-urlencoded",
                new org.apache.http.entity.StringEntity("userName=" + email + "&password=" + password));
        BActivity.Profile = new Profile(RuntimeEnvironment.getApplication(), new JSONArray(reply).getJSONObject(0));
        return BActivity.Profile;
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    /**
     * Runs what is due on the main looper. A test of a screen that animates for ever pauses the
     * frames (ShadowChoreographer.setPaused), as idling would never end; then each call lets one
     * frame pass instead.
     */
    protected static void idle() {
        if (ShadowChoreographer.isPaused()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } else {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the condition holds (background HTTP replies arrive), or fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    protected static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** @return the activity the given one started last, or null */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }
}
