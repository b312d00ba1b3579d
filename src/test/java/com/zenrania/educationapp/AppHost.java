package com.zenrania.educationapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import backend.Backend;

/**
 * The start: Robolectric as the app's host, doing what a phone does. It creates the manifest's
 * Application, opens the launcher activity, follows the activities the app starts, prints each
 * screen's visible texts and saves a screenshot under target/screens. Steps given in -Dsteps
 * ("type id text; click id-or-text; menu title; back; wait") are carried out like a user's taps.
 * With -Dbackend=true the backend stand-in runs in the same process.
 * Not a test: run it with the README's start command.
 */
public class AppHost {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        private int shots;
        private ShadowActivity.PermissionsRequest allowed;

        @Test
        public void run() throws Exception {
            ShadowChoreographer.setPaused(true);
            if (Boolean.getBoolean("backend")) {
                Backend.start();
            }
            phone();
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            startServices();
            open(launcher);
            idle();
            show();
            for (String step : System.getProperty("steps", "").split(";")) {
                step = step.trim();
                if (!step.isEmpty()) {
                    System.out.println("> " + step);
                    act(step);
                    show();
                }
            }
        }

        /** What a phone holds: a photo among its pictures and a position from its GPS. */
        private static void phone() throws Exception {
            File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
            pictures.mkdirs();
            Bitmap page = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
            page.eraseColor(Color.WHITE);
            try (FileOutputStream out = new FileOutputStream(new File(pictures, "homework page.png"))) {
                page.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(18.5204);
            here.setLongitude(73.8567);
            here.setTime(System.currentTimeMillis());
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        }

        private Activity current() {
            return stack.peek().get();
        }

        private void open(Intent intent) throws Exception {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            stack.push(controller);
        }

        /**
         * Lets one frame pass. Frames are paused, as a screen that animates for ever (the quiz's
         * blinking icons) would keep a plain idle() from ending.
         */
        private static void idle() {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        /** Runs the services the app started (the app's own and the library stand-ins'). */
        private static void startServices() throws Exception {
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (service.getComponent() != null) {
                    Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                    Robolectric.buildService(type, service).create().startCommand(0, 1);
                }
            }
        }

        /** Lets background replies arrive, then follows started and finished activities. */
        private void settle() throws Exception {
            for (int i = 0; i < 40; i++) {
                idle();
                Thread.sleep(50);
            }
            startServices();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    while (!stack.isEmpty()) {
                        stack.pop().pause().stop().destroy();
                    }
                }
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    open(next);
                } else {
                    System.out.println("[outside the app: " + next + "]");
                }
                idle();
            }
            while (stack.size() > 1 && current().isFinishing()) {
                Activity finished = stack.pop().pause().stop().destroy().get();
                Intent request = shadowOf(current()).peekNextStartedActivityForResult() == null ? null
                        : shadowOf(current()).getNextStartedActivityForResult().intent;
                if (request != null) {
                    shadowOf(current()).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                }
                stack.peek().resume();
                idle();
            }
            if (allowPermissions()) {
                settle();
            }
        }

        /** A permission the screen asks for is granted, as a user tapping "Allow". */
        private boolean allowPermissions() {
            ShadowActivity.PermissionsRequest request = shadowOf(current()).getLastRequestedPermission();
            if (request == null || request == allowed) {
                return false;
            }
            allowed = request;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
            current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            System.out.println("  [allowed] " + String.join(", ", request.requestedPermissions));
            return true;
        }

        private void act(String step) throws Exception {
            String[] words = step.split("\\s+", 3);
            Activity activity = current();
            switch (words[0]) {
                case "type":
                    ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                    break;
                case "click":
                    String target = step.substring(6).trim();
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    if (dialog != null && dialog.isShowing() && clickInDialog(dialog, target)) {
                        break;
                    }
                    View view = find(target);
                    for (int i = 0; view == null && i < 10 && scrollDown(activity.getWindow().getDecorView()); i++) {
                        idle();
                        view = find(target);
                    }
                    if (view == null && clickInDropDown(activity.getWindow().getDecorView(), target)) {
                        break;
                    }
                    if (view == null) {
                        throw new IllegalArgumentException("nothing to click: " + target);
                    }
                    if (!view.hasOnClickListeners() && view.getParent() instanceof AdapterView) {
                        // a list row without its own listener: the list's item click, as a tap on it
                        AdapterView<?> list = (AdapterView<?>) view.getParent();
                        int position = list.getPositionForView(view);
                        list.performItemClick(view, position, list.getItemIdAtPosition(position));
                        break;
                    }
                    view.performClick();
                    break;
                case "menu":
                    String title = step.substring(5).trim();
                    android.view.Menu menu = shadowOf(activity).getOptionsMenu();
                    for (int i = 0; i < menu.size(); i++) {
                        if (title.equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle()))) {
                            activity.onOptionsItemSelected(menu.getItem(i));
                        }
                    }
                    break;
                case "back":
                    activity.onBackPressed();
                    break;
                case "wait":
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            settle();
        }

        /** Scrolls the first list or scroll view that can go further down by half its height, as a user's swipe. */
        private static boolean scrollDown(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return false;
            }
            if (view.canScrollVertically(1)) {
                view.scrollBy(0, view.getHeight() / 2);
                return true;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    if (scrollDown(((ViewGroup) view).getChildAt(i))) {
                        return true;
                    }
                }
            }
            return false;
        }

        private boolean clickInDialog(Dialog dialog, String target) {
            if (dialog instanceof AlertDialog) {
                AlertDialog alert = (AlertDialog) dialog;
                ListView list = alert.getListView();
                for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                    View row = list.getAdapter().getView(i, null, list);
                    if (row instanceof TextView ? target.equals(((TextView) row).getText().toString()) : contains(row, target)) {
                        list.performItemClick(row, i, list.getAdapter().getItemId(i));
                        return true;
                    }
                }
                for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                    TextView button = alert.getButton(which);
                    if (button != null && target.equalsIgnoreCase(button.getText().toString())) {
                        button.performClick();
                        return true;
                    }
                }
            }
            View view = findIn(dialog.getWindow().getDecorView(), target);
            if (view != null) {
                view.performClick();
                return true;
            }
            return false;
        }

        /** Taps the item showing the text in the open list of a drop-down field (its list is a popup window). */
        private static boolean clickInDropDown(View view, String target) {
            if (view instanceof android.widget.AutoCompleteTextView && ((android.widget.AutoCompleteTextView) view).isPopupShowing()) {
                ListView list = ((android.widget.ListPopupWindow) org.robolectric.util.ReflectionHelpers.getField(view, "mPopup")).getListView();
                for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                    if (target.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                        return true;
                    }
                }
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickInDropDown(((ViewGroup) view).getChildAt(i), target)) {
                    return true;
                }
            }
            return false;
        }

        private static boolean contains(View row, String target) {
            return findIn(row, target) != null;
        }

        /** @return the view with that id name, or the first one showing that text */
        private View find(String target) {
            Activity activity = current();
            int id = activity.getResources().getIdentifier(target, "id", activity.getPackageName());
            View view = id == 0 ? null : activity.findViewById(id);
            view = view != null ? view : findIn(activity.getWindow().getDecorView(), target);
            return view != null ? view : findScrolled(activity.getWindow().getDecorView(), target);
        }

        /** Scrolls each RecyclerView row by row, as a user's swipe does, until a row shows the text. */
        private static View findScrolled(View view, String text) {
            if (view instanceof androidx.recyclerview.widget.RecyclerView && view.getVisibility() == View.VISIBLE) {
                androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                    list.scrollToPosition(i);
                    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                    list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                    View found = findIn(list, text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findScrolled(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        private static View findIn(View view, String text) {
            if (view.getVisibility() != View.VISIBLE) {
                return null;
            }
            if (view instanceof TextView && (text.equalsIgnoreCase(((TextView) view).getText().toString().trim())
                    || view instanceof EditText && ((EditText) view).getText().length() == 0 && text.equalsIgnoreCase(String.valueOf(((EditText) view).getHint())))) {
                return clickable(view);
            }
            if (view instanceof ViewGroup && !(view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() == null)) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View found = findIn(group.getChildAt(i), text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private static View clickable(View view) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners() || v.isClickable()) {
                    return v;
                }
                if (v.getParent() instanceof AdapterView) {
                    return v;
                }
            }
            return view;
        }

        private void show() throws Exception {
            Activity activity = current();
            System.out.println("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
            StringBuilder texts = new StringBuilder();
            collect(activity.getWindow().getDecorView(), texts);
            System.out.print(texts);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                StringBuilder dialogTexts = new StringBuilder();
                collect(dialog.getWindow().getDecorView(), dialogTexts);
                System.out.print("  [dialog]\n" + dialogTexts);
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screens", String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  [screenshot] " + file);
        }

        private static void collect(View view, StringBuilder out) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                String text = textView.getText().toString().trim();
                if (text.isEmpty() && textView.getHint() != null) {
                    text = "(" + textView.getHint() + ")";
                }
                if (!text.isEmpty()) {
                    String id = view.getId() > 0 ? idName(view) : "";
                    out.append("  ").append(text.replace('\n', ' ')).append(id.isEmpty() ? "" : "  #" + id).append('\n');
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collect(group.getChildAt(i), out);
                }
            }
        }

        private static String idName(View view) {
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                return "";
            }
        }
    }
}
