/*
 * Drives the parent's screens end to end against the backend data: a parent picks a child for
 * classwork, homework and reports, and reads the SOS alerts a child's account sent. Each test
 * signs in first and opens a screen with the intent that a tile or the previous screen produced.
 * It then waits until the expected text shows before it checks the next intent or the backend
 * records. The SOS test runs two accounts in turn on the same backend data: the child uploads
 * contacts and sends an alert, and then the parent signs in and finds that alert.
 */
package com.zenrania.educationapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenrania.educationapp.activity.ChildReportActivity;
import com.zenrania.educationapp.activity.LoginActivity;
import com.zenrania.educationapp.activity.MainActivity;
import com.zenrania.educationapp.activity.ParentChildHw;
import com.zenrania.educationapp.activity.ParentPastClasswork;
import com.zenrania.educationapp.activity.ParentSelectChild;
import com.zenrania.educationapp.activity.ParentSos;
import com.zenrania.educationapp.activity.SosChildListActivity;
import com.zenrania.educationapp.activity.SosNewContacts;
import com.zenrania.educationapp.activity.SubscribeOptionActivity;
import com.zenrania.educationapp.activity.VideoPlay;
import com.zenrania.educationapp.comp.BActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * A parent follows the children through their screens: picks one for its classwork and
 * homework, reads its report, and sees the SOS alerts a child's account sent.
 */
public class ParentsTest extends ServerTest {

    /**
     * Opens the child picker behind a home tile and waits until the second child's name is listed,
     * so callers can click rows at once. The classwork flow and the homework flow both go through
     * this helper.
     */
    private ParentSelectChild pickChild(String tile) throws Exception {
        ParentSelectChild select = open(ParentSelectChild.class, tile(tile));
        waitFor(() -> shown(select).contains("Rohan R Patil"));
        return select;
    }

    @Test
    public void parentPicksTheSecondChildAndSeesItsClassworkAndHomework() throws Exception {
        signIn("meena@parent.example", "meena123");
        ParentSelectChild select = pickChild("ClassWork");
        // Asha has this year's and last year's class: still one row per child, each with its class
        assertEquals(2, ((ListView) select.findViewById(R.id.child_list)).getAdapter().getCount());
        // startsWith checks the order: the header first, then the children in list order. It says
        // nothing about any rows after them.
        assertTrue(shown(select).startsWith("Select child\nAsha R Patil\nRohan R Patil\n"));
        clickText(select, "Rohan R Patil");
        // The chosen child's class id travels as an extra, and the classwork screen below is
        // opened with this same intent, so that screen loads that class.
        assertEquals("6", started(select).getStringExtra("classId"));
        ParentPastClasswork classwork = open(ParentPastClasswork.class, started(select));
        waitFor(() -> shown(classwork).contains(": Compare the numbers of exercise 1.1"));
        assertTrue(shown(classwork).contains("1.Knowing Our Numbers"));
        // The phrase must be absent, so the classwork list holds only what this class's data
        // gives.
        assertFalse(shown(classwork).contains("additive inverse"));

        // A second picker, reached from the Homework tile, leads through the same click to the
        // homework screen.
        ParentSelectChild again = pickChild("Homework");
        clickText(again, "Rohan R Patil");
        ParentChildHw homework = open(ParentChildHw.class, started(again));
        waitFor(() -> shown(homework).contains("Largest 98,765; smallest 10,234"));
        assertTrue(shown(homework).contains("Submitted on: 2026-03-07"));
    }

    /** The parent's home tile, the child's class and a subject: @return its report */
    private ChildReportActivity report(String tile, String toActivity) throws Exception {
        // The tile's intent names the kind of report in its toActivity extra. Checking it here
        // catches a tile wired to the wrong report before maths is tapped and the report is opened
        // from the intent that tap started.
        Intent intent = tile(tile);
        assertEquals(toActivity, intent.getStringExtra("toActivity"));
        return open(ChildReportActivity.class, started(tapMaths(intent)));
    }

    @Test
    public void reportSumsWhatTheChildDid() throws Exception {
        signIn("meena@parent.example", "meena123");
        BActivity.Profile.setChildId("1");  // as the login keeps the parent's first child
        ChildReportActivity pdfs = report("Learn Online", "toReportActivity");
        // The PDF report hides the date-range row; only the test report below shows it.
        assertEquals(View.INVISIBLE, pdfs.findViewById(R.id.layoutRange).getVisibility());
        waitFor(() -> shown(pdfs).contains("Rational Numbers"));
        // 300 s + 450 s on one chapter, 1260 s on the other; Science is another subject
        assertTrue(shown(pdfs).contains("Rational Numbers\n12 min 30 s\n2026-03-09\n"));
        assertTrue(shown(pdfs).contains("Linear Equations\n21 min 0 s\n2026-03-10\n"));
        assertFalse(shown(pdfs).contains("Crop Production"));

        // The same report screen, reached through the Online Tests tile, lists test attempts with
        // their time, date and percentage.
        ChildReportActivity tests = report("Online Tests", "toReportQuizActivity");
        assertEquals(View.VISIBLE, tests.findViewById(R.id.layoutRange).getVisibility());
        waitFor(() -> shown(tests).contains("Angles - attempt 1"));
        assertTrue(shown(tests).contains("Integers - attempt 1\n9 min 0 s\n2026-03-10\n66%"));
        assertTrue(shown(tests).contains("Angles - attempt 1\n10 min 0 s\n2026-02-20\n33%"));

        // From 1 March on (sent as d-M-yyyy)
        click(tests, R.id.ivDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument of DatePickerDialog.updateDate counts from zero, so 2 is the third
        // month.
        picker.updateDate(2026, 2, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait holds until the older attempt has gone, which shows that the range was applied;
        // the newer attempt must stay.
        waitFor(() -> !shown(tests).contains("Angles - attempt 1"));
        assertTrue(shown(tests).contains("Integers - attempt 1"));
    }

    @Test
    public void parentsVideosShowTheChildsWatchingTime() throws Exception {
        // Types into the login form. The wait below holds until the login has started a screen and
        // stored a non-empty expiry date.
        LoginActivity login = typeLogin("meena@parent.example", "meena123");
        // her trial runs on: no lock on the subjects
        waitFor(() -> started(login) != null && !BActivity.Profile.getExpiredDate().isEmpty());
        // The home screen is opened with a bare intent; choosing its videos menu item starts the
        // subject list, and tapping maths there starts the report.
        MainActivity home = open(MainActivity.class, new Intent());
        home.onOptionsItemSelected(menuItem(home, R.string.videos));
        ChildReportActivity videos = open(ChildReportActivity.class, started(tapMaths(started(home))));
        waitFor(() -> shown(videos).contains("Rational numbers on a line"));
        // Asha watched 40 s + 20 s of the 80 s video
        assertTrue(shown(videos).contains("Rational numbers on a line\n1 min 0 s\n2026-03-08\n75%"));
    }

    @Test
    public void childsSosAlertWithPositionAndVideoReachesTheParent() throws Exception {
        // Gives the child's user record an active subscription before sign-in, so the SOS tile
        // opens the contacts form rather than the subscribe page (compare the last test).
        backend.data.find("users", "userId", "1").put("subscription", new JSONObject().put("id", "7")
                .put("active", 1).put("paymentDate", "2026-12-01").put("dueDate", "2027-12-01"));
        signIn("asha@student.example", "asha123");
        SosNewContacts form = open(SosNewContacts.class, tile("SOS"));
        ((EditText) form.findViewById(R.id.sos_create_name_1)).setText("Meena Patil");
        ((EditText) form.findViewById(R.id.sos_create_email_1)).setText("meena@parent.example");
        ((EditText) form.findViewById(R.id.sos_create_mobile_1)).setText("9800000003");
        click(form, R.id.sos_confirm);
        // The server's success toast confirms the upload; the form then starts the SOS screen with
        // the child's user id.
        waitForToast("Contacts uploaded successfully");
        assertEquals("1", started(form).getStringExtra("userId"));
        SOS sos = open(SOS.class, started(form));
        waitFor(() -> shown(sos).contains("Meena Patil"));

        // The phone: location allowed and known, and a camera app that records the video
        Application app = RuntimeEnvironment.getApplication();
        // The fine-location grant, an enabled GPS provider and a last known fix together let the
        // SOS screen read a position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.5204);
        here.setLongitude(73.8567);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Registering an activity for the video-capture action makes the package manager report a
        // camera app; the SOS button then starts that intent for a result.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Record";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);

        click(sos, R.id.btn_send_sos);
        // The started-for-result intent is taken here so that its result can be sent back further
        // down.
        Intent record = shadowOf(sos).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        byte[] clip;
        // The clip's bytes come from a raw resource and are written to a cache file, whose file
        // Uri is returned as the camera's result. The same bytes are compared with the uploaded
        // file at the end.
        try (InputStream in = app.getResources().openRawResource(R.raw.sample_video)) {
            clip = in.readAllBytes();
        }
        File video = new File(app.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), clip);
        shadowOf(sos).receiveResult(record, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        waitForToast("SOS sent successfully");
        assertEquals("SOS sent from 18.5204, 73.8567", text(sos, R.id.sos_status));

        // The parent signs in on the same backend data, so the parent's screens read the alert
        // that was just sent.
        signIn("meena@parent.example", "meena123");
        SosChildListActivity children = open(SosChildListActivity.class, tile("SOS"));
        waitFor(() -> shown(children).contains("Asha R Patil"));
        clickText(children, "View SOS alerts");
        assertEquals("1", started(children).getStringExtra("userId"));
        ParentSos alerts = open(ParentSos.class, started(children));
        waitFor(() -> shown(alerts).contains("18.5204, 73.8567"));
        clickText(alerts, "View location");
        // View location must start a geo Uri that carries the coordinates both as the position and
        // as the query.
        assertEquals("geo:18.5204,73.8567?q=18.5204,73.8567", started(alerts).getDataString());
        clickText(alerts, "Play video");
        assertEquals(VideoPlay.class.getName(), started(alerts).getComponent().getClassName());
        String link = started(alerts).getStringExtra("url");
        // The url extra points into the backend's files. The part after "files/" (6 characters
        // long) is the stored name, and its bytes must equal the recorded clip.
        assertArrayEquals(clip, backend.data.file(link.substring(link.indexOf("files/") + 6)));
    }

    @Test
    public void sosContactsAreKeptOnlyWhenValidAndTheFormWaitsForTheReply() throws Exception {
        // This child has no subscription, so the SOS tile leads to the subscribe page with type
        // sos.
        signIn("rohan@student.example", "rohan123");
        Intent subscribe = tile("SOS");
        assertEquals(SubscribeOptionActivity.class.getName(), subscribe.getComponent().getClassName());
        assertEquals("sos", subscribe.getStringExtra("type"));

        // The form is opened directly with a user id, without going through the tile.
        SosNewContacts form = open(SosNewContacts.class, new Intent().putExtra("userId", "5"));
        ((EditText) form.findViewById(R.id.sos_create_name_1)).setText("Meena Patil");
        ((EditText) form.findViewById(R.id.sos_create_email_1)).setText("meena at home");
        ((EditText) form.findViewById(R.id.sos_create_mobile_1)).setText("9800000003");
        click(form, R.id.sos_confirm);
        // An email that fails the check is refused at once with a toast.
        assertEquals("Invalid value", ShadowToast.getTextOfLatestToast());

        // No whole contact: the server refuses, and the form stays open
        ((EditText) form.findViewById(R.id.sos_create_email_1)).setText("");
        click(form, R.id.sos_confirm);
        // The latest dialog closing shows that the reply came back. The form stays open and starts
        // the subscribe page, and no contacts are stored for user 5.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
        assertEquals(SubscribeOptionActivity.class.getName(), started(form).getComponent().getClassName());
        assertTrue(backend.data.filter("sosContacts", "userId", "5").isEmpty());

        SOS sos = open(SOS.class, new Intent().putExtra("userId", "5"));
        // With no stored contacts, the SOS screen says so, and pressing send only gives a toast.
        waitFor(() -> shown(sos).contains("No SOS contacts yet"));
        click(sos, R.id.btn_send_sos);
        assertEquals("Add your SOS contacts first", ShadowToast.getTextOfLatestToast());
    }
}
