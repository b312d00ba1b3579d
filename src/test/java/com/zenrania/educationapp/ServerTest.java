package com.zenrania.educationapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenrania.educationapp.activity.MainActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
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

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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

    /** Opens the home screen and taps the tile: @return the screen the tile starts */
    protected Intent tile(String name) {
        MainActivity main = open(MainActivity.class, new Intent());
        main.onAdapterItemClick(Arrays.asList(DemoData.fields_txt).indexOf(name));
        return started(main);
    }

    /** @return every text the screen (or its open dialog) shows, lists' rows included, one a line */
    protected static String shown(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(root(activity), texts);
        return texts.toString();
    }

    /** Taps what shows the text on the screen or its open dialog: a view, or a list's row. */
    protected static void clickText(Activity activity, String text) {
        if (!tap(root(activity), text)) {
            throw new AssertionError("nothing shows " + text + " in\n" + shown(activity));
        }
        idle();
    }

    private static View root(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), texts);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static boolean tap(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                View shown = find(row, text);
                for (View v = shown; v != null; v = v == row ? null : (View) v.getParent()) {
                    if (v.hasOnClickListeners()) {
                        return v.performClick();
                    }
                }
                if (shown != null) {
                    return list.performItemClick(row, i, list.getAdapter().getItemId(i));
                }
            }
            return false;
        }
        View shown = view instanceof ViewGroup ? null : find(view, text);
        for (View v = shown; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                return v.performClick();
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
