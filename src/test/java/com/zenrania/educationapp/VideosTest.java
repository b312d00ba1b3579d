/*
 * Exercises the video screens through Robolectric against the test backend. It covers the grade's
 * subject, chapter and video lists, playing a video and keeping it offline, and the offline list.
 * It also covers a teacher's lecture upload that a student then watches and asks about, the share
 * invite, the first-visit hint and the demo video. Screens are reached through the home options
 * menu via homeMenu or opened directly, and tapAddingFractions signs Asha in as paid and taps one
 * known video for several tests. Before each test, storage permissions are granted and DbUtil's
 * cached database is cleared, and started screens are pulled off the queue in launch order.
 */
package com.zenrania.educationapp;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.activity.AllVideos;
import com.zenrania.educationapp.activity.DemoVideoActivity;
import com.zenrania.educationapp.activity.MainActivity;
import com.zenrania.educationapp.activity.OfflineVideoList;
import com.zenrania.educationapp.activity.SubscribeOptionActivity;
import com.zenrania.educationapp.activity.UploadLectureVideo;
import com.zenrania.educationapp.activity.VideoPlay;
import com.zenrania.educationapp.activity.VideoQuestion;
import com.zenrania.educationapp.adapter.AllVideosAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.db.DbUtil;
import com.zenrania.educationapp.dialog.InviteFriendDialog;
import com.zenrania.educationapp.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import backend.Backend;

/**
 * Videos against the backend stand-in: a grade's videos by subject and chapter, playing one (kept
 * for offline), the offline list, a teacher's lecture upload that students then see and ask
 * about, and the demo video.
 */
public class VideosTest extends ServerTest {
    /**
     * This is the backend's sample video link. The Maths chapter 1 video plays this URL, and its
     * offline copy must match that file's size.
     */
    private static final String VIDEO = Backend.BASE + "files/sample_video.mp4";

    @Before
    public void allowStorage() {
        // Offline copies are written to external storage, so both storage permissions are granted
        // before any screen runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        DbUtil.database = null; // this test's app opens its own database
    }

    /** Home, then the menu item: @return the screen it starts. */
    private Intent homeMenu(String title) {
        // The home screen is opened with no Intent. Every menu item whose title matches is
        // selected, so a title that matches none leaves no screen started.
        MainActivity home = open(MainActivity.class, null);
        Menu menu = shadowOf(home).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                home.onOptionsItemSelected(menu.getItem(i));
            }
        }
        return started(home);
    }

    /** @return the video strip of the subject row's chapter row, laid out */
    private static RecyclerView videoStrip(AllVideos screen, int subject, int chapter) throws Exception {
        RecyclerView subjects = screen.findViewById(R.id.recycler_view);
        // The subject list fills asynchronously, so its adapter is awaited before any row is read.
        waitFor(() -> subjects.getAdapter() != null);
        // Each subject row nests a chap_recycle list of chapters, and each chapter row nests
        // another chap_recycle list of videos, so the same id is looked up at two depths.
        RecyclerView chapters = row(subjects, subject).findViewById(R.id.chap_recycle);
        RecyclerView videos = row(chapters, chapter).findViewById(R.id.chap_recycle);
        // Asking for the first video row lays the strip out so that its children can be read.
        row(videos, 0);
        return videos;
    }

    /** Asha, paid by the test, taps the Maths chapter 1 video "Adding fractions": @return what it starts. */
    private Intent tapAddingFractions() throws Exception {
        signIn("asha@student.example", "asha123");
        BActivity.Profile.setSubscription(true); // test only: the student has paid
        AllVideos screen = open(AllVideos.class, homeMenu("Videos"));
        // Child 1 of the first subject's first chapter strip is the Adding fractions video, and
        // its thumbnail view takes the tap.
        videoStrip(screen, 0, 0).getChildAt(1).findViewById(R.id.vid_images).performClick();
        return started(screen);
    }

    @Test
    public void aGradesVideosListBySubjectAndChapter() throws Exception {
        signIn("asha@student.example", "asha123");
        // Before paying, the Videos item leads to the subscribe page tagged allVideos.
        Intent locked = homeMenu("Videos");
        assertEquals(SubscribeOptionActivity.class.getName(), locked.getComponent().getClassName());
        assertEquals("allVideos", locked.getStringExtra("type"));

        Intent play = tapAddingFractions();
        assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
        assertEquals(VIDEO, play.getStringExtra("url"));
        // The file name joins subject and title with a separator, and the offline path and list
        // use this same name.
        assertEquals("Maths!@#%Adding fractions", play.getStringExtra("fileName"));
        assertEquals("902", play.getStringExtra("id"));
        assertEquals(Backend.BASE + "files/video_thumb.png", play.getStringExtra("thumb"));

        // Opened directly with isLecture false, the screen lists the grade's videos: two subjects,
        // the second being Science.
        AllVideos screen = open(AllVideos.class, new Intent().putExtra("isLecture", false));
        RecyclerView subjects = screen.findViewById(R.id.recycler_view);
        waitFor(() -> subjects.getAdapter() != null);
        assertEquals(2, subjects.getAdapter().getItemCount());
        assertTrue(shows(row(subjects, 1), " Class 8 : Science"));
        assertTrue(shows(videoStrip(screen, 1, 0), "Sowing seeds"));
        // The upload button is hidden for a student.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_upload_video).getVisibility());
        click(screen, R.id.btn_offline_video);
        assertEquals(OfflineVideoList.class.getName(), started(screen).getComponent().getClassName());
        // The first menu view shares the app through a chooser wrapping a text that links the
        // store page for this package.
        screen.getMenu1().performClick();
        Intent share = started(screen);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .contains("details?id=" + screen.getPackageName()));
    }

    @Test
    public void aVideoPlaysItsLinkIsKeptOfflineAndItsTimeLogged() throws Exception {
        // The player is built through an ActivityController so that pause can be driven later.
        ActivityController<VideoPlay> player = Robolectric.buildActivity(VideoPlay.class, tapAddingFractions()).setup();
        VideoView video = player.get().findViewById(R.id.video_view);
        assertEquals(VIDEO, shadowOf(video).getVideoURIString());
        assertEquals("Adding fractions", player.get().getTitle().toString());
        // The offline copy is stored under the video's fileName inside the Offline Videos folder.
        File saved = new File(Util.getPath("Offline Videos", "Maths!@#%Adding fractions"));
        waitForToast(player.get().getString(R.string.saved_for_offline));
        // The saved file has the same length as the backend's file, so the whole video was copied.
        assertEquals(Files.size(new File(Backend.stubsDir(), "files/sample_video.mp4").toPath()), saved.length());

        // Pausing logs the view as a tbl_video_view row for video 902 with user 1.
        player.pause();
        try (Cursor rows = DbUtil.getDatabase().rawQuery("select user_id from tbl_video_view where video_id = ?", new String[]{"902"})) {
            assertTrue(rows.moveToFirst());
            assertEquals("1", rows.getString(0));
        }
    }

    @Test
    public void offlineVideosPlayAndAreDeleted() throws Exception {
        Intent play = tapAddingFractions();
        VideoPlay player = open(VideoPlay.class, play);
        waitForToast(player.getString(R.string.saved_for_offline));
        File saved = new File(Util.getPath("Offline Videos", "Maths!@#%Adding fractions"));
        // The thumbnail link is kept in preferences under a key made of subject and title, with
        // the separator dropped and the space encoded as %20.
        assertEquals(play.getStringExtra("thumb"), Util.getValue(player, "MathsAdding%20fractions", ""));

        OfflineVideoList offline = open(OfflineVideoList.class, null);
        // The offline list opens on the only saved subject.
        assertEquals("Maths", text(offline, R.id.text_subject));
        RecyclerView list = offline.findViewById(R.id.recycler_offline_video);
        View row = row(list, 0);
        assertTrue(shows(row, "Adding fractions"));
        // Tapping a row's text replays the local file: the Intent carries filePath instead of a
        // URL, and the player loads it as a path.
        row.findViewById(R.id.text).performClick();
        Intent replay = started(offline);
        assertEquals(saved.getAbsolutePath(), replay.getStringExtra("filePath"));
        VideoPlay offlinePlayer = open(VideoPlay.class, replay);
        assertEquals(saved.getAbsolutePath(), shadowOf((VideoView) offlinePlayer.findViewById(R.id.video_view)).getVideoPath());

        // Delete asks for confirmation. The positive button removes the file, and once idle the
        // list shows its empty view.
        row.findViewById(R.id.image_delete).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(saved.exists());
        // Deleting also forgets the video's thumbnail, under the key it was stored with.
        assertEquals("", Util.getValue(offline, "MathsAdding%20fractions", ""));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.null_txt).getVisibility());
    }

    @Test
    public void aTeacherUploadsALectureThatStudentsWatchAndAskAbout() throws Exception {
        signIn("ravi@teacher.example", "ravi123");
        AllVideos lectures = open(AllVideos.class, homeMenu("Lecture videos"));
        // waitForReplies lets the lecture list load before the upload button is tapped.
        waitForReplies();
        click(lectures, R.id.btn_upload_video);
        waitForReplies();
        // The upload button offers the teacher's subjects in a dialog. Picking Maths opens the
        // upload form with that subject's id, 801, in its json extra.
        clickInDialog("Maths");
        UploadLectureVideo upload = open(UploadLectureVideo.class, started(lectures));
        assertEquals("801", new JSONObject(upload.getIntent().getStringExtra("json")).getString("subjectId"));
        click(upload, R.id.select_chapter);
        // Chapters load from the backend after select_chapter, so replies are awaited before one
        // is chosen.
        waitForReplies();
        clickInDialog("1.Rational Numbers");
        ((EditText) upload.findViewById(R.id.edit_video_name)).setText("Rational numbers explained");
        // Buttons are found by their shown text, and select video starts a picker for a result.
        showing(upload.getWindow().getDecorView(), upload.getString(R.string.select_video)).performClick();
        Uri picked = Uri.parse("content://media/external/video/media/7");
        byte[] video = Files.readAllBytes(new File(Backend.stubsDir(), "files/sample_video.mp4").toPath());
        // The picked content URI is backed by the sample video's bytes, and the pending picker
        // request receives it as its result.
        shadowOf(upload.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(video));
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        showing(upload.getWindow().getDecorView(), upload.getString(R.string.upload)).performClick();
        // A successful upload shows the toast and finishes the form.
        waitForToast("Lecture uploaded");
        assertTrue(upload.isFinishing());

        AllVideos listed = open(AllVideos.class, new Intent().putExtra("isLecture", true));
        // The new lecture shows in the Maths chapter 1 strip.
        assertTrue(shows(videoStrip(listed, 0, 0), "Rational numbers explained"));

        signIn("asha@student.example", "asha123");
        // With Asha paid, tapping a lecture opens VideoQuestion rather than VideoPlay.
        BActivity.Profile.setSubscription(true);
        AllVideos watching = open(AllVideos.class, homeMenu("Lecture videos"));
        videoStrip(watching, 0, 0).getChildAt(0).findViewById(R.id.vid_images).performClick();
        Intent lecture = started(watching);
        assertEquals(VideoQuestion.class.getName(), lecture.getComponent().getClassName());
        VideoQuestion question = open(VideoQuestion.class, lecture);
        String link = shadowOf((VideoView) question.findViewById(R.id.video_view)).getVideoURIString();
        // The player streams the link the backend stored for the lecture. The stored file holds
        // exactly the uploaded bytes, and the 6 skips the length of files/.
        assertEquals(backend.data.table("lectureVideos").getJSONObject(0).getString("videoLink"), link);
        assertEquals(video.length, backend.data.file(link.substring(link.indexOf("files/") + 6)).length);
        ((EditText) question.findViewById(R.id.edit_question)).setText("Is zero a rational number?");
        // A sent question comes back in the list as the asker's name, a colon and the text.
        showing(question.getWindow().getDecorView(), question.getString(R.string.send)).performClick();
        ListView questions = question.findViewById(R.id.list_question);
        waitFor(() -> questions.getAdapter().getCount() == 1);
        assertEquals("Asha Patil: Is zero a rational number?", questions.getAdapter().getItem(0));
    }

    @Test
    public void theInviteToShareComesOnTheThirdVisitUntilDeclined() throws Exception {
        signIn("asha@student.example", "asha123");
        // The invite is absent on visits one and two and shows on the third.
        assertNull(inviteOn(open(AllVideos.class, new Intent())));
        assertNull(inviteOn(open(AllVideos.class, new Intent())));
        View invite = inviteOn(open(AllVideos.class, new Intent()));
        ((CheckBox) invite.findViewById(R.id.check)).setChecked(true);
        // Ticking the box before OK sets the don't-remind flag, which keeps the fourth visit free
        // of the invite.
        invite.findViewById(R.id.btn_ok).performClick();
        assertTrue(BActivity.Profile.isDontRemindVideo());
        assertNull(inviteOn(open(AllVideos.class, new Intent())));
    }

    @Test
    public void theHomeShareMenuInvitesThroughTheDialogAndEndsTheReminder() throws Exception {
        signIn("asha@student.example", "asha123");
        MainActivity main = open(MainActivity.class, new Intent());
        // The share menu item shows the invite dialog fragment tagged invite. Its OK starts the
        // share chooser and also ends the reminder.
        shadowOf(main).clickMenuItem(5);
        idle();
        InviteFriendDialog invite = (InviteFriendDialog) main.getSupportFragmentManager().findFragmentByTag("invite");
        invite.getView().findViewById(R.id.btn_ok).performClick();
        Intent chooser = started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.zenrania.educationapp"));
        assertTrue(BActivity.Profile.isDontRemindVideo());
    }

    @Test
    public void theGradeHintShowsOnTheFirstVisitUntilATapDismissesIt() throws Exception {
        signIn("asha@student.example", "asha123");
        AllVideos screen = open(AllVideos.class, new Intent());
        waitFor(() -> hintOn(screen) != null);
        View hint = hintOn(screen);
        // A press at the bottom centre of the overlay is delivered to the prompt, which then goes
        // away.
        hint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, hint.getWidth() / 2f, hint.getHeight() - 1, 0));
        waitFor(() -> hintOn(screen) == null);
        AllVideos again = open(AllVideos.class, new Intent());
        // The second visit waits for the subject list so the screen has had its chance to show the
        // hint, then finds none.
        waitFor(() -> ((RecyclerView) again.findViewById(R.id.recycler_view)).getAdapter() != null);
        assertNull(hintOn(again));
    }

    /** @return the first-visit hint (a tap-target prompt) laid over the whole screen, which takes the next tap, or null */
    static MaterialTapTargetPrompt.PromptView hintOn(Activity screen) {
        // The prompt is added as a direct child of the window's decor view, so only that level is
        // searched and the first match is returned.
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof MaterialTapTargetPrompt.PromptView) {
                return (MaterialTapTargetPrompt.PromptView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** @return the invite dialog's view the screen shows, or null */
    private static View inviteOn(AllVideos screen) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only while it is showing. The invite is recognised by its check box, and
        // the box's parent is returned as the dialog's content.
        View check = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.check);
        return check == null ? null : (View) check.getParent();
    }

    @Test
    public void theDemoVideoPlaysThenShowsTheTestsResults() throws Exception {
        signIn("asha@student.example", "asha123");
        DemoVideoActivity demo = open(DemoVideoActivity.class, new Intent().putExtra("testId", "3"));
        VideoView video = demo.findViewById(R.id.demo_video_view);
        // The demo plays a bundled raw resource, addressed by the package name and the resource
        // id.
        assertEquals("android.resource://" + demo.getPackageName() + "/" + R.raw.sample_video, shadowOf(video).getVideoURIString());
        // Completion is fired by hand through the shadow. It opens the results for the same testId
        // and finishes the demo.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        Intent result = started(demo);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("3", result.getStringExtra("testId"));
        assertTrue(demo.isFinishing());
    }

    @Test
    public void anOfflineSubjectWhoseVideosAreGoneShowsTheEmptyView() throws Exception {
        File video = new File(Util.getPath("Offline Videos", "Maths!@#%Adding fractions"));
        // A one-byte file under the offline path is enough for the list to name Maths as a saved
        // subject.
        Files.write(video.toPath(), new byte[]{1});
        OfflineVideoList offline = open(OfflineVideoList.class, null);
        // The file is removed after the list has loaded, so Maths is still offered when it is
        // picked.
        assertTrue(video.delete()); // deleted in the phone's file manager
        click(offline, R.id.layout_subject);
        clickInDialog("Maths");
        assertEquals(View.VISIBLE, offline.findViewById(R.id.null_txt).getVisibility());
        // Empty permission and result arrays make the screen finish.
        offline.onRequestPermissionsResult(1, new String[0], new int[0]); // a cancelled request
        assertTrue(offline.isFinishing());
    }

    @Test
    public void videosThatFailToLoadOfferTryAgain() throws Exception {
        signIn("asha@student.example", "asha123");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        // With no active network, the screen shows the error layout instead of loading.
        network.setActiveNetworkInfo(null);
        AllVideos screen = open(AllVideos.class, new Intent());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_error).getVisibility());
        network.setActiveNetworkInfo(connected);
        // After the network is restored, try again loads the content and hides the error.
        screen.onTryAgain(null);
        waitFor(() -> screen.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.layout_error).getVisibility());
    }

    @Test
    public void aRecycledSubjectRowWithNoChaptersShowsNone() throws Exception {
        signIn("asha@student.example", "asha123");
        AllVideos screen = open(AllVideos.class, new Intent());
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.recycler_view)).getLayoutManager() != null);
        // The chapter list holds one chapter with no videos and is paired below with a second
        // subject that has no chapters.
        JSONArray chapters = new JSONArray().put(new JSONObject().put("chapterNumber", "1").put("chapterName", "Rational Numbers")
                .put("chapterId", "8011").put("chapterVideo", new JSONArray()));
        AllVideosAdapter adapter = new AllVideosAdapter(screen, new ArrayList<>(Arrays.asList("Maths", "Art")),
                new ArrayList<>(Arrays.asList("Class 8", "Class 8")), new ArrayList<>(Arrays.asList(chapters, new JSONArray())));
        // One holder is bound to row 0 and then reused for row 1. Binding the chapterless row must
        // clear the chapter strip's adapter set by the first bind.
        AllVideosAdapter.MyViewHolder row = adapter.onCreateViewHolder(screen.findViewById(R.id.recycler_view), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertNull(((RecyclerView) row.itemView.findViewById(R.id.chap_recycle)).getAdapter());
    }
}
