/*
 * Drives the app from the command line. main runs Session through JUnit, and Session.run prepares
 * the phone, starts queued services, opens the launcher screen and then, for each step, calls act
 * and show. The stack of ActivityControllers is the shared state: its top is the shown screen, and
 * after the first open only settle pushes or pops it, also running services, delivering pushes and
 * granting permissions. Frames are paused, so main-looper time moves only through idle, and every
 * step ends with settle before show prints and saves the screen.
 */
package com.zenrania.educationapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import backend.Backend;

/**
 * The start: Robolectric as the app's host, doing what a phone does. It creates the manifest's
 * Application, opens the launcher activity, follows the activities the app starts, prints each
 * screen's visible texts and saves a screenshot under target/screens. Steps given in -Dsteps
 * ("type id-or-hint text; click id-or-text; hold id-or-text; menu title; back; wait [seconds]")
 * are carried out like a user's taps: a finger's press and release on the shown view. Pushes the
 * backend queued for this phone's device are delivered to the app's messaging service, as the
 * phone's push service does. With -Dbackend=true the backend stand-in runs in the same process.
 * Not a test: run it with the README's start command.
 */
public class AppHost {

    /**
     * The exit code is 0 only when the session passes. System.exit ends the process even while
     * other threads still run.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes the draw in show() render real pixels for the screenshots.
     */
    @RunWith(AppRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = FinanceTest.PlaceGeocoder.class)
    public static class Session {
        /**
         * The head is the shown screen. open pushes it, and settle pops it when it finishes.
         */
        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        /** Screens started for a result: their result goes back to the screen below when they finish. */
        private final Set<Activity> startedForResult = new HashSet<>();
        /**
         * These notifications were already printed, so show reports each one once.
         */
        private final Set<android.app.Notification> notified = new HashSet<>();
        private int shots;
        /**
         * This permission request was already granted. getLastRequestedPermission keeps returning
         * the same object, so comparing with it stops granting twice.
         */
        private ShadowActivity.PermissionsRequest allowed;

        @Test
        public void run() throws Exception {
            // From here on, frames run only when idle() moves the main looper's clock.
            ShadowChoreographer.setPaused(true);
            // Boolean.getBoolean reads the system property given as -Dbackend=true.
            if (Boolean.getBoolean("backend")) {
                Backend.start();
            }
            // The phone is prepared before the launcher opens, so the first screen already finds
            // the photo and the location.
            phone();
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            // The Application is created before run, so services it started are waiting here and
            // run before the first screen.
            startServices();
            open(launcher);
            settle();
            show();
            // An unset -Dsteps gives one empty step, which is skipped like any blank between
            // semicolons.
            for (String step : System.getProperty("steps", "").split(";")) {
                step = step.trim();
                if (!step.isEmpty()) {
                    System.out.println("> " + step);
                    act(step);
                    show();
                }
            }
        }

        /** What a phone holds: a photo among its pictures and a position from its GPS (its geocoder: PlaceGeocoder). */
        private static void phone() throws Exception {
            // The picture is a 120×160 white PNG saved in Pictures on the external storage.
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
            // The provider is enabled and given a last known fix, so a screen asking
            // LocationManager for the last GPS position gets this one.
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        }

        private Activity current() {
            // peek returns null on an empty stack, which happens only after a CLEAR_TASK until the
            // next open. Callers in that window check isEmpty first.
            return stack.peek().get();
        }

        private void open(Intent intent) throws Exception {
            // The intent must name an explicit component, and asSubclass throws if that class is
            // not an Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs the screen through create, start, postCreate, resume and visible, like
            // a launch on a phone.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            stack.push(controller);
        }

        /**
         * Lets one frame pass. Frames are paused, as a screen that animates for ever (the quiz's
         * blinking icons) would keep a plain idle() from ending.
         */
        private static void idle() {
            // Moves the paused main looper 20 ms ahead, running the tasks and frames due in that
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        /** Runs the services the app started (the app's own and the library stand-ins'). */
        private static void startServices() throws Exception {
            Intent service;
            // Each call takes one started intent off the queue, so the loop ends once all are
            // handled. Implicit intents, which have no component, are dropped.
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (service.getComponent() != null) {
                    Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                    Robolectric.buildService(type, service).create().startCommand(0, 1);
                }
            }
        }

        /**
         * Lets the pending backend replies arrive (the app's requests run on AsyncTask's pool, and a
         * screen says "please wait" while it loads) and a first-visit hint has finished opening or
         * closing, then delivers pushes and follows started and finished activities, until the app is still.
         */
        private void settle() throws Exception {
            // The pool's active count and queue show whether any app request is still running or
            // waiting.
            ThreadPoolExecutor requests = (ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
            // moved starts at 1 so the first pass runs. The first pass lasts at least 40 rounds;
            // later ones need only the quiet spell. A new pass runs while the last one opened or
            // closed a screen or granted a permission.
            for (int least = 40, moved = 1; moved > 0; least = 0) {
                // There are at most 600 rounds of a 20 ms frame plus 50 ms of sleep. A round ends
                // the pass once i reaches least and five rounds in a row were quiet. On a later
                // pass with nothing pending, that is after five rounds.
                for (int i = 0, quiet = 0; i < 600 && (i < least || quiet < 5); i++) {
                    idle();
                    // Real sleep gives the worker threads time, because idle() only moves the
                    // looper's clock.
                    Thread.sleep(50);
                    Dialog dialog = shownDialog();
                    boolean waiting = requests.getActiveCount() > 0 || !requests.getQueue().isEmpty()
                            || dialog instanceof android.app.ProgressDialog || dialog instanceof com.zenrania.educationapp.comp.BProgressDialog
                            || hintMoving();
                    // Any pending request, wait dialog or moving hint resets the count of quiet
                    // rounds.
                    quiet = waiting ? 0 : quiet + 1;
                }
                // Pushes and the services they start are handled only once the app is quiet.
                deliverPushes();
                startServices();
                moved = 0;
                Intent next;
                while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    boolean forResult = false;
                    ShadowActivity.IntentForResult request;
                    // Drains every for-result request the current screen made. The started intent
                    // counts as for-result if any of them equals it under filterEquals, which
                    // ignores extras.
                    while (!stack.isEmpty() && (request = shadowOf(current()).getNextStartedActivityForResult()) != null) {
                        forResult |= request.intent.filterEquals(next);
                    }
                    // CLEAR_TASK destroys every screen first, so back cannot return to them.
                    if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                        while (!stack.isEmpty()) {
                            stack.pop().pause().stop().destroy();
                        }
                    }
                    // Only this package's screens are opened. Implicit intents and other apps'
                    // screens are printed and skipped.
                    if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                        open(next);
                        moved++;
                        if (forResult) {
                            startedForResult.add(current());
                        }
                    } else {
                        System.out.println("[outside the app: " + next + "]");
                    }
                    idle();
                }
                // Screens below the top that finished while covered are destroyed and dropped
                // through the iterator, without passing any result.
                for (java.util.Iterator<ActivityController<? extends Activity>> below = stack.iterator(); below.hasNext(); ) {
                    ActivityController<? extends Activity> screen = below.next();
                    if (screen != stack.peek() && screen.get().isFinishing()) { // finished while a screen it started shows
                        screen.pause().stop().destroy();
                        below.remove();
                    }
                }
                // Finished top screens are popped while one stays below, so the last screen is
                // never popped. If the popped screen was started for a result, its code and data
                // go to the new top, which is then resumed.
                while (stack.size() > 1 && current().isFinishing()) {
                    Activity finished = stack.pop().pause().stop().destroy().get();
                    if (startedForResult.remove(finished)) {
                        shadowOf(current()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                    }
                    stack.peek().resume();
                    moved++;
                    idle();
                }
                // A granted permission counts as movement, so another pass settles what the screen
                // does next.
                if (allowPermissions()) {
                    moved++;
                }
            }
        }

        /** A permission the screen asks for is granted, as a user tapping "Allow". */
        private boolean allowPermissions() {
            ShadowActivity.PermissionsRequest request = shadowOf(current()).getLastRequestedPermission();
            // Without a request, or with the one already answered, there is nothing to do.
            if (request == null || request == allowed) {
                return false;
            }
            allowed = request;
            // The grant is recorded on the application, so later permission checks pass. The
            // screen is then called back with the same request code.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
            current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            System.out.println("  [allowed] " + String.join(", ", request.requestedPermissions));
            return true;
        }

        /**
         * The phone's push service: takes what the backend queued for this phone's device and starts
         * the manifest's messaging service with each message's data. @return how many arrived
         */
        private static int deliverPushes() throws Exception {
            JSONArray pushes;
            try {
                // The device id is this phone's FirebaseInstanceId token. Only connecting is
                // limited to 2 seconds.
                URLConnection connection = new URL(Backend.BASE + "push/take?deviceId=" + FirebaseInstanceId.getInstance().getToken()).openConnection();
                connection.setConnectTimeout(2000);
                try (InputStream in = connection.getInputStream()) {
                    pushes = new JSONArray(new String(Backend.readAll(in), StandardCharsets.UTF_8));
                }
            } catch (java.io.IOException noBackend) {
                // When the backend cannot be reached, this counts as no pushes, so a session
                // without -Dbackend goes on.
                return 0;
            }
            android.app.Application app = RuntimeEnvironment.getApplication();
            for (int i = 0; i < pushes.length(); i++) {
                // Each push becomes its own intent to the messaging service. The five keys are
                // copied as string extras, and optString gives "" for a missing key.
                Intent message = new Intent().setComponent(messagingService());
                JSONObject push = pushes.getJSONObject(i);
                for (String key : new String[]{"title", "body", "senderId", "receiverId", "timestamp"}) {
                    message.putExtra(key, push.optString(key));
                }
                // startService only queues the intent. startServices in settle then runs the
                // service.
                app.startService(message);
            }
            return pushes.length();
        }

        /** @return the app's own messaging service among the manifest's services */
        private static ComponentName messagingService() throws Exception {
            android.app.Application app = RuntimeEnvironment.getApplication();
            // The manifest's services are scanned in order for the first subclass of
            // FirebaseMessagingService, leaving out that base class itself.
            for (ServiceInfo service : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
                Class<?> type = Class.forName(service.name);
                if (FirebaseMessagingService.class.isAssignableFrom(type) && type != FirebaseMessagingService.class) {
                    return new ComponentName(app, type);
                }
            }
            throw new IllegalStateException("no messaging service in the manifest");
        }

        private void act(String step) throws Exception {
            // The verb is the first word and rest is the remainder, trimmed. For example, "click
            // Log in" gives "click" and "Log in".
            String verb = step.split("\\s+")[0];
            String rest = step.substring(verb.length()).trim();
            Activity activity = current();
            Dialog dialog = shownDialog();
            switch (verb) {
                case "type":
                    typeInto(rest);
                    break;
                case "click":
                case "hold":
                    View view = find(rest);
                    ListView dropDown = dropDown(activity.getWindow().getDecorView());
                    // A drop-down lives in a popup window outside the screen's views, so its rows
                    // are searched only when nothing else matched.
                    if (view == null && dropDown != null) {
                        view = findIn(dropDown, rest);
                    }
                    if (view == null) {
                        throw new IllegalArgumentException("nothing shown to tap: " + rest);
                    }
                    tap(view, verb.equals("hold"));
                    break;
                case "menu":
                    android.view.Menu menu = shadowOf(activity).getOptionsMenu();
                    // Every item whose title equals rest, ignoring case, is chosen. One with an
                    // action view is tapped; any other goes straight to onOptionsItemSelected.
                    for (int i = 0; i < menu.size(); i++) {
                        android.view.MenuItem item = menu.getItem(i);
                        if (rest.equalsIgnoreCase(String.valueOf(item.getTitle()))) {
                            if (item.getActionView() != null) {
                                tap(item.getActionView(), false); // an icon in the action bar: tapped where it shows
                            } else {
                                activity.onOptionsItemSelected(item);
                            }
                        }
                    }
                    break;
                case "back":
                    // Back closes the open dialog first and reaches the screen only when no dialog
                    // shows.
                    if (dialog != null) {
                        dialog.onBackPressed();
                    } else {
                        activity.onBackPressed();
                    }
                    break;
                case "wait":
                    // up to the given seconds, until a push arrives
                    long end = System.currentTimeMillis() + 1000L * (rest.isEmpty() ? 0 : Long.parseLong(rest));
                    while (System.currentTimeMillis() < end && deliverPushes() == 0) {
                        idle();
                        Thread.sleep(500);
                    }
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            // Every step, including one that moved nothing, is followed by a full settle.
            settle();
        }

        /** @return the dialog shown on top of this screen, or null (a closed screen's dialogs went with it) */
        private Dialog shownDialog() {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // The newest dialog is checked first. Its context is unwrapped through ContextWrappers
            // to its Activity, and only a showing dialog of the current screen counts.
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                android.content.Context owner = dialogs.get(i).getContext();
                while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                    owner = ((android.content.ContextWrapper) owner).getBaseContext();
                }
                if (dialogs.get(i).isShowing() && owner == current()) {
                    return dialogs.get(i);
                }
            }
            return null;
        }

        /**
         * Types into the field named by its id or, one without an id, by its hint (the longest name
         * that fits wins), or else into the one field of the open dialog.
         */
        private void typeInto(String rest) throws Exception {
            String[] words = rest.split(" ");
            // The longest leading words that name an EditText win, and the rest is typed. With
            // "user name Ada Lee", "user name Ada Lee" is tried, then "user name Ada", then "user
            // name", which types "Ada Lee". If the whole of rest names the field, empty text is
            // typed.
            for (int n = words.length; n > 0; n--) {
                View field = find(String.join(" ", java.util.Arrays.copyOf(words, n)));
                if (field instanceof EditText) {
                    tap(field, false); // the finger that puts the cursor there
                    ((EditText) field).setText(String.join(" ", java.util.Arrays.copyOfRange(words, n, words.length)));
                    return;
                }
            }
            Dialog dialog = shownDialog();
            List<EditText> fields = new java.util.ArrayList<>();
            if (dialog != null) {
                fields(dialog.getWindow().getDecorView(), fields);
            }
            // The fallback needs exactly one visible field in the open dialog, so with none or
            // several it refuses rather than pick one.
            if (fields.size() != 1) {
                throw new IllegalArgumentException("no field to type in: " + rest);
            }
            tap(fields.get(0), false);
            fields.get(0).setText(rest); // the one field of the open dialog, named by nothing
        }

        private static void fields(View view, List<EditText> found) {
            // A hidden view and all its children are skipped.
            if (view.getVisibility() == View.VISIBLE && view instanceof EditText) {
                found.add((EditText) view);
            }
            for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                fields(((ViewGroup) view).getChildAt(i), found);
            }
        }

        /** A finger's press and release (held for a long press) on the middle of the view's shown part. */
        private void tap(View view, boolean hold) {
            // The view is first brought on screen, and a frame is let pass so layout places it
            // before its visible rect is read.
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            idle();
            Rect shown = new Rect();
            if (!view.isShown() || !view.getGlobalVisibleRect(shown)) {
                throw new IllegalArgumentException("not shown, so it cannot be tapped: " + idName(view) + " " + view.getClass().getSimpleName());
            }
            // Events are sent to the root view, so they are routed by position like real touches,
            // and whatever view lies on top at that point gets them.
            View window = view.getRootView();
            focus();
            long down = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(touch(down, down, MotionEvent.ACTION_DOWN, shown));
            // A tap holds for 60 ms, which is three frames. A hold lasts twice the long-press
            // timeout: with 400 ms, that is 800 ms, or 40 frames.
            for (long held = 0; held < (hold ? ViewConfiguration.getLongPressTimeout() * 2L : 60); held += 20) {
                idle();
            }
            window.dispatchTouchEvent(touch(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, shown));
            focus();
        }

        /** The screen's focused view, as a phone answers getCurrentFocus() (Robolectric keeps its own, unset). */
        private void focus() {
            shadowOf(current()).setCurrentFocus(current().getWindow().getDecorView().findFocus());
        }

        private static MotionEvent touch(long down, long at, int action, Rect shown) {
            // The event is placed at the centre of the visible rect and marked as touchscreen
            // input.
            MotionEvent event = MotionEvent.obtain(down, at, action, shown.exactCenterX(), shown.exactCenterY(), 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            return event;
        }

        /** Scrolls the first list or scroll view that can go further down by half its height, as a user's swipe. */
        private static boolean scrollDown(View view) {
            // The search goes depth first. A view that can scroll down scrolls itself without
            // trying its children, and the result says whether anything moved.
            if (view.getVisibility() != View.VISIBLE) {
                return false;
            }
            if (view.canScrollVertically(1)) {
                // A list scrolls its rows with scrollListBy. For example, an 800 px view moves 400
                // px.
                if (view instanceof AbsListView) {
                    ((AbsListView) view).scrollListBy(view.getHeight() / 2);
                } else {
                    view.scrollBy(0, view.getHeight() / 2);
                }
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

        /** @return the list of a field's open drop-down (a popup window), or null */
        private static ListView dropDown(View view) {
            if (view instanceof android.widget.AutoCompleteTextView && ((android.widget.AutoCompleteTextView) view).isPopupShowing()) {
                // The popup is read from a private field by reflection, as its list is not among
                // the screen's views.
                return ((android.widget.ListPopupWindow) org.robolectric.util.ReflectionHelpers.getField(view, "mPopup")).getListView();
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = dropDown(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
            return null;
        }

        /**
         * @return the view with that id name, or the first shown one showing that text, in the open
         * dialog first, then on the screen; lists are swiped through until it shows
         */
        private View find(String target) {
            Dialog dialog = shownDialog();
            View found = dialog == null ? null : find(dialog.getWindow().getDecorView(), target);
            return found != null ? found : find(current().getWindow().getDecorView(), target);
        }

        private View find(View root, String target) {
            // getIdentifier gives 0 when no id has that name. The search then goes by text, then
            // row by row through RecyclerViews, then through up to ten half-height swipes.
            int id = root.getResources().getIdentifier(target, "id", current().getPackageName());
            View view = id == 0 ? null : root.findViewById(id);
            view = view != null ? view : findIn(root, target);
            view = view != null ? view : findScrolled(root, target);
            // Scrolling done here is not undone, so lists stay where the search left them.
            for (int i = 0; view == null && i < 10 && scrollDown(root); i++) {
                idle();
                view = findIn(root, target);
            }
            return view;
        }

        /** Scrolls each RecyclerView row by row, as a user's swipe does, until a row shows the text. */
        private static View findScrolled(View view, String text) {
            if (view instanceof androidx.recyclerview.widget.RecyclerView && view.getVisibility() == View.VISIBLE) {
                androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                    // The measure and layout are done by hand, so the row scrolled to is bound now
                    // rather than on a later frame.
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
            // A TextView matches its trimmed text, ignoring case. An empty EditText also matches
            // its hint.
            if (view instanceof TextView && (text.equalsIgnoreCase(((TextView) view).getText().toString().trim())
                    || view instanceof EditText && ((EditText) view).getText().length() == 0 && text.equalsIgnoreCase(String.valueOf(((EditText) view).getHint())))) {
                return view;
            }
            // An AdapterView without an adapter is not searched.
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

        private void show() throws Exception {
            Activity activity = current();
            System.out.println("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
            StringBuilder texts = new StringBuilder();
            collect(activity.getWindow().getDecorView(), texts);
            System.out.print(texts);
            Dialog dialog = shownDialog();
            if (dialog != null) {
                StringBuilder dialogTexts = new StringBuilder();
                collect(dialog.getWindow().getDecorView(), dialogTexts);
                System.out.print("  [dialog]\n" + dialogTexts);
            }
            MaterialTapTargetPrompt.PromptView hint = VideosTest.hintOn(activity);
            if (hint != null) {
                PromptOptions<?> options = hint.getPromptOptions();
                System.out.println("  [hint]\n  " + (options.getPrimaryText() + "\n  " + options.getSecondaryText()).trim());
            }
            ListView dropDown = dropDown(activity.getWindow().getDecorView());
            if (dropDown != null) {
                StringBuilder items = new StringBuilder();
                collect(dropDown, items);
                System.out.print("  [drop-down]\n" + items);
            }
            // Only notifications not printed before are shown, using their title and text extras.
            for (android.app.Notification notification : shadowOf(current().getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
                if (notified.add(notification)) {
                    System.out.println("  [notification] " + notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                            + ": " + notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
                }
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
                // The toast queue is reset, so the same toast is not printed again after the next
                // step.
                ShadowToast.reset();
            }
            View root = activity.getWindow().getDecorView();
            // The bitmap is at least 1×1, because createBitmap rejects a zero width or height
            // before layout.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // %02d numbers the files in order, so the third shot of a screen named Home is
            // "03-Home.png".
            File file = new File("target/screens", String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  [screenshot] " + file);
        }

        /** @return whether a first-visit hint is still opening or closing (its reveal or dismissal animates) */
        private boolean hintMoving() {
            MaterialTapTargetPrompt.PromptView hint = VideosTest.hintOn(current());
            if (hint == null) {
                return false;
            }
            // The prompt's state is read through its private mPrompt field. Revealing, dismissing
            // and finishing count as moving.
            int state = ((MaterialTapTargetPrompt) org.robolectric.util.ReflectionHelpers.getField(hint, "mPrompt")).getState();
            return state == MaterialTapTargetPrompt.STATE_REVEALING || state == MaterialTapTargetPrompt.STATE_DISMISSING
                    || state == MaterialTapTargetPrompt.STATE_FINISHING;
        }

        private static void collect(View view, StringBuilder out) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                String text = textView.getText().toString().trim();
                // An empty field is listed by its hint in parentheses.
                if (text.isEmpty() && textView.getHint() != null) {
                    text = "(" + textView.getHint() + ")";
                }
                if (!text.isEmpty()) {
                    String id = view.getId() > 0 ? idName(view) : "";
                    // Each text goes on one line, with newlines turned into spaces. Its id name is
                    // added as "#name" when the view has a positive id.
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
                // When the id has no resource entry, the lookup throws and the name is empty.
                return view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                return "";
            }
        }
    }
}
