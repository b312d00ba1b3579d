/*
 * Robolectric tests drive the settings, profile, password, parent-account, notice and chat screens
 * against the backend held by the base class, then check both the screens and the backend's stored
 * rows. Each test signs in, opens a screen directly or through a home menu item, and follows each
 * started intent by building the next activity from it. The private helpers at the end reach
 * screens through the home menu, fill the change-password form, force a RecyclerView to lay out
 * its rows, and read a TextView's text. Sign-in state in BActivity.Profile, stored values and the
 * notice table carry across screens within a test.
 */
package com.zenrania.educationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.activity.ChangePassword;
import com.zenrania.educationapp.activity.LaunchActivity;
import com.zenrania.educationapp.activity.LoginActivity;
import com.zenrania.educationapp.activity.MainActivity;
import com.zenrania.educationapp.activity.NoticeActivity;
import com.zenrania.educationapp.activity.ParentAccountActivity;
import com.zenrania.educationapp.activity.ProfileActivity;
import com.zenrania.educationapp.activity.SettingsActivity;
import com.zenrania.educationapp.activity.WebActivity;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.db.DbUtil;
import com.zenrania.educationapp.db.dao.NoticeDao;
import com.zenrania.educationapp.model.Notice;
import com.zenrania.educationapp.utils.Util;
import com.zenrania.educationapp.utils.WebUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings, account and notifications, each reached from the home screen.
 */
public class SettingsTest extends ServerTest {
    /**
     * Menu item ids passed to clickMenuItem on the home screen's shadow; fromHome asserts the
     * started intent's class, so a wrong id fails there and not later.
     */
    private static final int MENU_NOTIFICATIONS = 1, MENU_SETTINGS = 2;

    @Test
    public void settingsEditsTheProfileShowsThePagesAndChangesTheLanguage() throws Exception {
        signIn("asha@student.example", "asha123");
        SettingsActivity settings = fromHome(MENU_SETTINGS, SettingsActivity.class);
        // The profile loads asynchronously, so waitFor polls until the full name, first, middle
        // and last joined, appears.
        waitFor(() -> text(settings, R.id.full_name).equals("Asha R Patil"));

        click(settings, R.id.edit_profile);
        ProfileActivity profile = open(ProfileActivity.class, started(settings));
        assertEquals("Asha", text(profile, R.id.profile_first_name));
        type(profile, R.id.profile_first_name, "Ashwini");
        click(profile, R.id.profile_update);
        waitForToast("Profile updated successfully");
        // The update must reach the backend row, not only the form.
        assertEquals("Ashwini", backend.data.find("users", "userId", "1").getString("firstName"));
        // Discards one queued started intent so that the next getNextStartedActivity call returns
        // the one the terms row starts.
        shadowOf(settings).getNextStartedActivity();

        click(settings, R.id.layout_terms_and_conditions);
        WebActivity page = open(WebActivity.class, shadowOf(settings).getNextStartedActivity());
        // The WebView shadow records the last URL loaded into it.
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals("https://web.eduportal.example/TermsAndConditions.htm", url);
        // Fetching the same URL confirms the page the server actually serves carries the expected
        // heading.
        assertTrue(WebUtil.sendGetRequest(url).contains("<h1>Terms and conditions</h1>"));

        click(settings, R.id.layout_rate);
        // The rate row starts an intent whose data is a market details URI for the app's package.
        assertEquals("market://details?id=com.zenrania.educationapp", shadowOf(settings).getNextStartedActivity().getDataString());

        click(settings, R.id.change_language);
        // The pick restarts the app through LaunchActivity instead of just recreating the settings
        // screen.
        pickInDialog("\u092e\u0930\u093e\u0920\u0940");
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, restart).setup().get();
        Intent launcher = shadowOf(launch).getNextStartedActivity();
        // CLEAR_TASK on LaunchActivity's next intent drops the old back stack, so no screen keeps
        // the previous locale.
        assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        LoginActivity login = open(LoginActivity.class, launcher);
        // The rebuilt login screen runs with language "mr", and its button shows the translated
        // label.
        assertEquals("mr", login.getResources().getConfiguration().locale.getLanguage());
        assertEquals("\u0932\u0949\u0917 \u0907\u0928", text(login, R.id.login));
        // The language switch keeps the user signed in: the login screen still forwards to
        // MainActivity.
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());

        SettingsActivity marathi = open(SettingsActivity.class, null);
        click(marathi, R.id.change_language);
        pickInDialog("English");
        // A fresh LoginActivity shows "Login" again, so the choice persists beyond the activity
        // that made it.
        assertEquals("Login", text(open(LoginActivity.class, null), R.id.login));
    }

    @Test
    public void aTeacherRemovesClassesFromTheProfileButKeepsTheLast() throws Exception {
        signIn("ravi@teacher.example", "ravi123");
        SettingsActivity settings = open(SettingsActivity.class, null);
        waitFor(() -> text(settings, R.id.full_name).equals("Ravi S Kulkarni"));
        click(settings, R.id.edit_profile);
        ProfileActivity profile = open(ProfileActivity.class, started(settings));
        RecyclerView classes = profile.findViewById(R.id.profile_classes);
        // The class list fills from the backend, so the loop waits for three rows before deleting.
        waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getItemCount() == 3);
        // Always taps the delete button on row 0 and waits for the server's reply after each tap,
        // so every tap sees the list the previous reply left.
        for (int i = 0; i < 3; i++) {
            row(classes, 0).findViewById(R.id.list_item_delete).performClick();
            waitForReplies();
        }
        // Three rows and three taps leave one row: the first two deletes go through and the third
        // is refused, keeping the row with tcsId "3".
        assertEquals(1, classes.getAdapter().getItemCount());
        assertEquals("3", backend.data.filter("teacherClasses", "teacherId", "201").get(0).getString("tcsId"));
    }

    @Test
    public void boardChangeAndLogOutEndOnTheLoginForm() throws Exception {
        startServices();
        signIn("asha@student.example", "asha123");
        SettingsActivity settings = open(SettingsActivity.class, null);
        click(settings, R.id.switch_board);
        // Confirms the warning dialog; the board and class dialogs follow in that order.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pickInDialog("Maharashtra - Marathi Medium");
        pickInDialog("Class 9");
        // A board change ends the session with this message, and the backend row gets board "2"
        // and grade "9".
        waitForToast("Board changed successfully please log in again");
        JSONObject asha = backend.data.find("users", "userId", "1");
        assertEquals("2", asha.getString("boardId"));
        assertEquals("9", asha.getString("gradeId"));

        signIn("asha@student.example", "asha123");
        asha.put("deviceId", Util.getValue(RuntimeEnvironment.getApplication(), "deviceId", null));
        SettingsActivity again = open(SettingsActivity.class, null);
        click(again, R.id.logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs queued main-looper work so the log-out request is sent before polling the backend.
        idle();
        waitFor(() -> asha.optString("deviceId").isEmpty());
        waitForReplies();
        Intent toLogin = shadowOf(again).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        while (shadowOf(again).getNextStartedActivity() != null) {
            // the log-out reply starts the login screen once more
        }
        // The login form is shown and starts nothing on its own, and BActivity.Profile reports no
        // signed-in user.
        LoginActivity login = open(LoginActivity.class, toLogin);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login).getVisibility());
        assertEquals(null, started(login));
        assertFalse(BActivity.Profile.isLoggedIn());
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheRetypeThenLoginTakesTheNewOne() throws Exception {
        signIn("asha@student.example", "asha123");
        SettingsActivity settings = open(SettingsActivity.class, null);
        click(settings, R.id.change_password);
        ChangePassword change = open(ChangePassword.class, started(settings));

        // Wrong old password: the progress dialog closes, the screen stays open and the stored
        // password is unchanged.
        fillPasswords(change, "asha999", "asha456", "asha456");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(change.isFinishing());
        assertEquals("asha123", backend.data.find("users", "userId", "1").getString("password"));

        fillPasswords(change, "asha123", "asha456", "asha457");
        // Read right away with no wait, so this passes only if the mismatch is caught on the click
        // itself, before any request.
        assertEquals("Passwords are not Matching", ShadowToast.getTextOfLatestToast());

        fillPasswords(change, "asha123", "asha456", "asha456");
        waitForToast("Password changed successfully");
        assertTrue(change.isFinishing());
        // Signing in with the new password must succeed and return the same user id "1".
        assertEquals("1", signIn("asha@student.example", "asha456").getUserId());
    }

    @Test
    public void studentCreatesTheParentAccountAndParentSeesTheChildLogin() throws Exception {
        // Removes the seeded parent row so the student has no parent account yet and the screen
        // offers the creation form.
        backend.data.delete("users", "userId", "3");
        signIn("asha@student.example", "asha123");
        SettingsActivity settings = open(SettingsActivity.class, null);
        click(settings, R.id.parent_acc);
        ParentAccountActivity account = open(ParentAccountActivity.class, started(settings));
        waitFor(() -> account.findViewById(R.id.edit_parent).getVisibility() == View.VISIBLE);
        type(account, R.id.first_name, "Sunil");
        type(account, R.id.middle_name, "M");
        type(account, R.id.last_name, "Patil");
        type(account, R.id.email, "sunil@parent.example");
        type(account, R.id.profile_phone, "9844444444");
        type(account, R.id.password, "sunil123");
        type(account, R.id.reenter_pass, "sunil123");
        click(account, R.id.profile_update);
        waitForToast("Register successfully");
        // After registering, the panel for an existing parent replaces the form and shows the new
        // parent's name and username.
        waitFor(() -> account.findViewById(R.id.existed_parent).getVisibility() == View.VISIBLE);
        assertEquals("Sunil M Patil", text(account, R.id.p_name));
        assertEquals("Username : sunil@parent.example", text(account, R.id.p_username));

        signIn("sunil@parent.example", "sunil123");
        SettingsActivity parentSettings = open(SettingsActivity.class, null);
        // A parent's settings hide the parent-account row and offer child_acc instead, which shows
        // the child's name and password.
        assertEquals(View.GONE, parentSettings.findViewById(R.id.parent_acc).getVisibility());
        click(parentSettings, R.id.child_acc);
        ParentAccountActivity child = open(ParentAccountActivity.class, started(parentSettings));
        waitFor(() -> text(child, R.id.p_name).equals("Asha R Patil"));
        assertEquals("Password : asha123", text(child, R.id.p_password));
    }

    @Test
    public void notificationsAreReadDeletedAndKeptForOffline() throws Exception {
        signIn("asha@student.example", "asha123");
        NoticeActivity notices = fromHome(MENU_NOTIFICATIONS, NoticeActivity.class);
        RecyclerView list = notices.findViewById(R.id.recycler_notice);
        // noticeList fills asynchronously from the backend; three notices are seeded.
        waitFor(() -> notices.noticeList.size() == 3);
        // Without an explicit measure and layout the RecyclerView has no child views, and
        // getChildAt would return null.
        layOut(list);
        assertEquals("Science test on Monday", text(list.getChildAt(0), R.id.title));
        // The third notice shows a single space as its subtitle.
        assertEquals(" ", text(list.getChildAt(2), R.id.sub_title));

        JSONObject first = backend.data.find("notices", "id", "1");
        list.getChildAt(0).findViewById(R.id.layout_notice).performClick();
        // Opening a notice marks it read on the backend, and the row's new badge is hidden after
        // re-layout.
        waitFor(() -> !first.optBoolean("active"));
        layOut(list);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.image_new).getVisibility());

        list.getChildAt(1).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("Notification deleted");
        waitFor(() -> notices.noticeList.size() == 2);
        // Deleting goes through a confirm dialog, and the backend row is removed as well as the
        // list entry.
        assertEquals(null, backend.data.find("notices", "id", "2"));

        // offline the list comes from SQLite
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen read notices from SQLite; the read flag and the
        // deletion made online carry over there.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NoticeActivity offline = open(NoticeActivity.class, null);
        assertEquals(2, offline.noticeList.size());
        assertEquals("Science test on Monday", offline.noticeList.get(0).getTitle());
        assertFalse(offline.noticeList.get(0).isActive());
        assertEquals("Holiday on Friday", offline.noticeList.get(1).getTitle());
    }

    @Test
    public void noticeUpsertKeepsOneRowPerId() throws Exception {
        // A notice with id "7"; the same object is upserted twice with a changed title.
        Notice notice = new Notice(new JSONObject().put("id", "7").put("title", "Old").put("body", "b").put("createdAt", "2026-12-01 10:00:00"));
        NoticeDao dao = new NoticeDao();
        dao.upsert(notice);
        notice.setTitle("New");
        dao.upsert(notice);
        // The count comes back as a string; one row means the second upsert replaced the first
        // instead of adding to it.
        assertEquals("1", DbUtil.getString("select count(*) from tbl_notice where id = ?", "7"));
        assertEquals("New", dao.getAll().get(0).getTitle());
    }

    @Test
    public void pushShowsANotificationAndReachesTheOpenChat() throws Exception {
        signIn("asha@student.example", "asha123");
        // The chat is open for sender "2" under a shorter title than the one the push will carry.
        t_chat2 chat = open(t_chat2.class, new Intent().putExtra("title", "Ravi Kulkarni").putExtra("senderId", "2"));
        Intent push = new Intent().putExtra("title", "Ravi S Kulkarni").putExtra("body", "Bring your notebook")
                .putExtra("senderId", "2").putExtra("receiverId", "1").putExtra("timestamp", "2026-12-05 10:15:00");
        // Creating the service and starting it with the push intent delivers the message the way
        // the system would.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        idle();

        // The open chat for that sender takes the push's title, so the message reached the running
        // screen.
        assertEquals("Ravi S Kulkarni", chat.getTitle().toString());
        assertTrue(MyFirebaseMessagingService.flag_noti);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is also posted with the push body, and its content intent opens t_chat2.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bring your notebook", shadowOf(notification).getContentText().toString());
        assertEquals(t_chat2.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Opens the home screen and the screen behind its menu item. */
    private <T extends Activity> T fromHome(int menuItem, Class<T> screen) {
        // Builds the home screen, clicks the menu item on its shadow, checks the started intent
        // names the expected screen, and builds that screen from it.
        MainActivity main = open(MainActivity.class, null);
        shadowOf(main).clickMenuItem(menuItem);
        Intent intent = started(main);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /**
     * Fills old, new and retyped passwords, then taps the change button.
     */
    private static void fillPasswords(ChangePassword change, String old, String password, String retype) {
        type(change, R.id.profile_old_pass, old);
        type(change, R.id.profile_new_pass, password);
        type(change, R.id.profile_confirm_pass, retype);
        click(change, R.id.profile_change_pass);
    }

    /**
     * Idles the looper first so pending adapter updates land, then lays the list out at a fixed
     * 480 by 800 so its rows get child views.
     */
    private static void layOut(RecyclerView list) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * Casts the view by id to a TextView, so an id that names another kind of view fails with a
     * ClassCastException.
     */
    private static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }
}
