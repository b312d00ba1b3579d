package com.zenrania.educationapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.activity.LoginActivity;
import com.zenrania.educationapp.activity.MainActivity;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.model.Profile;
import com.zenrania.educationapp.utils.WebUtil;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Base of the tests that drive the app's screens against the backend stand-in, started once per
 * JVM and given fresh seed data before each test.
 */
@RunWith(AppRunner.class)
public abstract class ServerTest {
    protected Backend backend;
    private final java.util.List<ActivityController<?>> screens = new java.util.ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** Signs in through the login path and stores the profile, as LoginActivity does. */
    protected Profile signIn(String email, String password) throws Exception {
        String reply = WebUtil.sendPostRequest("https://web.eduapp.example:8080/EduAppNew/login",
                "application/x-www-form-urlencoded",
                new org.apache.http.entity.StringEntity("userName=" + email + "&password=" + password));
        BActivity.Profile = new Profile(RuntimeEnvironment.getApplication(), new JSONArray(reply).getJSONObject(0));
        return BActivity.Profile;
    }

    /** Logs in on the login screen as a user does: the first board, the email and password, Login. */
    protected LoginActivity typeLogin(String email, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.btn_select_board);
        AlertDialog boards = (AlertDialog) ShadowDialog.getLatestDialog();
        boards.getListView().performItemClick(null, 0, 0);
        idle();
        ((EditText) login.findViewById(R.id.username_edit_txt)).setText(email);
        ((EditText) login.findViewById(R.id.password_edit_txt)).setText(password);
        click(login, R.id.login);
        return login;
    }

    /** Opens the subject list of the intent (a parent's report choice), picks Class 8 and taps Maths: @return the list */
    protected online_lessons tapMaths(Intent intent) throws Exception {
        online_lessons subjects = open(online_lessons.class, intent);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(subjects, R.id.btn_select_grade);
        waitFor(() -> shown(subjects).contains("Class 8"));
        clickText(subjects, "Class 8");
        waitFor(() -> shown(subjects).contains("Science"));
        clickText(subjects, "Maths");
        return subjects;
    }

    /**
     * Closes the screens the test opened, so their receivers (registered while resumed) do not
     * outlive the test in the process-wide LocalBroadcastManager.
     */
    @org.junit.After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        screens.clear();
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        T activity = controller.setup().get();
        screens.add(controller);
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

    /** Waits until the "please wait" dialog of the screen's requests is gone: their replies have arrived. */
    protected static void waitForReplies() throws Exception {
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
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

    /** Lays the list out as on a phone screen and @return its row at that place. */
    protected static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(i);
    }

    /** @return the view (or one inside it) showing the text, or null */
    protected static TextView showing(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            TextView found = showing(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static boolean shows(View view, String text) {
        return showing(view, text) != null;
    }

    /** Taps the row of the list that shows the text, as a user's tap on it. */
    protected static void clickRow(android.widget.ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (showing(row, text) != null) {
                if (!row.performClick()) {
                    list.performItemClick(row, i, list.getAdapter().getItemId(i));
                }
                idle();
                return;
            }
        }
        throw new AssertionError("no row \"" + text + "\"");
    }

    /** Delivers the latest push the stand-in queued for the user, as the push service does: it starts the app's messaging service with the push's data. */
    protected void deliverPush(String userId) throws Exception {
        org.json.JSONArray pushes = backend.data.table("pushes");
        for (int i = pushes.length() - 1; i >= 0; i--) {
            org.json.JSONObject push = pushes.getJSONObject(i);
            if (push.getString("to").equals(userId)) {
                Intent data = new Intent();
                for (String key : new String[]{"title", "body", "senderId", "receiverId", "timestamp"}) {
                    data.putExtra(key, push.getString(key));
                }
                Robolectric.buildService(MyFirebaseMessagingService.class, data).create().startCommand(0, 1);
                idle();
                return;
            }
        }
        throw new AssertionError("no push for user " + userId);
    }

    /** Opens a drop-down field's list and taps the item showing the text. */
    protected static void choose(android.widget.AutoCompleteTextView field, String text) {
        field.performClick();
        idle();
        android.widget.ListView list = ((android.widget.ListPopupWindow) org.robolectric.util.ReflectionHelpers.getField(field, "mPopup")).getListView();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" to choose");
    }

    /** @return the screen's options menu item with that title */
    protected static android.view.MenuItem menuItem(Activity activity, int title) {
        android.view.Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (activity.getString(title).contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + activity.getString(title));
    }

    /** Taps the row or button showing the text in the dialog on top. */
    protected static void clickInDialog(String text) {
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView list = dialog.getListView();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (showing(row, text) != null) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        for (int which : new int[]{android.app.AlertDialog.BUTTON_POSITIVE, android.app.AlertDialog.BUTTON_NEGATIVE, android.app.AlertDialog.BUTTON_NEUTRAL}) {
            if (dialog.getButton(which) != null && text.equalsIgnoreCase(dialog.getButton(which).getText().toString())) {
                dialog.getButton(which).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" in the dialog");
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

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits for a list dialog to show, then taps its item showing that text. */
    protected static void pickInDialog(String text) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        clickInDialog(text);
    }

    /** Runs the services the app started, as the phone does (the device token service, pushes). */
    protected static void startServices() throws Exception {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service)
                    .create().startCommand(0, 1);
        }
    }

    /**
     * Opens the file picker the screen started, allows it to read the storage as the user does,
     * taps the named file and then OK: @return the picker, closed with the file as its result.
     */
    protected com.nononsenseapps.filepicker.FilePickerActivity pickFile(Intent pick, String name) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.nononsenseapps.filepicker.FilePickerActivity picker = open(com.nononsenseapps.filepicker.FilePickerActivity.class, pick);
        RecyclerView files = picker.findViewById(android.R.id.list);
        waitFor(() -> {
            for (int i = 0; files.getAdapter() != null && i < files.getAdapter().getItemCount(); i++) {
                View file = showing(row(files, i), name);
                if (file != null) {
                    ((View) file.getParent()).performClick();
                    return true;
                }
            }
            return false;
        });
        click(picker, com.nononsenseapps.filepicker.R.id.nnf_button_ok);
        waitFor(picker::isFinishing);
        return picker;
    }
}
