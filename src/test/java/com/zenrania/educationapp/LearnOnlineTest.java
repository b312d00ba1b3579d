/*
 * Walks a signed-in student through the Learn Online screens under Robolectric, talking to the
 * backend that ServerTest serves and checking what each screen shows and what it leaves behind.
 * Tests reach a screen through the home tile and its dialog (learnOnline, then subject), or open
 * it directly with the extras the previous screen would send, and then wait for lists or PDFs to
 * load before asserting. Besides the views, tests check rows in tbl_pdf_view, files under the
 * Util.getPath folders and records in backend.data. Each screen's next step is read back with
 * started(), the intent the screen last started.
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
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.zenrania.educationapp.activity.AudioActivity;
import com.zenrania.educationapp.activity.ChapterActivity;
import com.zenrania.educationapp.activity.MainActivity;
import com.zenrania.educationapp.activity.MathTricksActivity;
import com.zenrania.educationapp.activity.OfflinePdfActivity;
import com.zenrania.educationapp.activity.OfflineReadingActivity;
import com.zenrania.educationapp.activity.Online_lesson_2;
import com.zenrania.educationapp.activity.SubscribeOptionActivity;
import com.zenrania.educationapp.activity.VideoPlay;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.db.DbUtil;
import com.zenrania.educationapp.db.dao.PdfViewDao;
import com.zenrania.educationapp.db.model.PdfView;
import com.zenrania.educationapp.model.Chapter;
import com.zenrania.educationapp.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import backend.Backend;

/**
 * Learn Online as a student goes through it, against the backend stand-in: subjects and chapters,
 * a chapter's PDF (downloaded, kept encrypted, bookmarked, reading time logged) and videos, model
 * test papers, math tricks, audio lessons and what was downloaded, offline.
 */
public class LearnOnlineTest extends ServerTest {

    /**
     * Runs before each test: signs in the student account and grants both storage permissions on
     * the shadow application, because downloads and offline lists write and read files at paths
     * from Util.getPath.
     */
    @Before
    public void signInAsha() throws Exception {
        signIn("asha@student.example", "asha123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        DbUtil.database = null; // this test's app opens its own database
    }

    /** Home, the Learn Online tile, then the part: @return the screen that part starts. */
    private Intent learnOnline(String part) {
        // The home screen is opened with no intent, and the tile is chosen by the position of
        // "Learn Online" in DemoData.fields_txt, so the index follows that array's order without
        // edits here.
        MainActivity home = open(MainActivity.class, null);
        home.onAdapterItemClick(Arrays.asList(DemoData.fields_txt).indexOf("Learn Online"));
        // The tile shows a dialog of parts; clicking the named entry starts that part's screen,
        // which started(home) then reports.
        clickInDialog(part);
        return started(home);
    }

    /** On the subject list, picks Class 8 and taps the subject: @return the screen it starts. */
    private Intent subject(Intent subjects, String subject) throws Exception {
        online_lessons screen = open(online_lessons.class, subjects);
        // Waits for the first replies before tapping the grade button, so the grade dialog has its
        // data.
        waitForReplies();
        click(screen, R.id.btn_select_grade);
        clickInDialog("Class 8");
        // Waits again because choosing a class reloads the subject list.
        waitForReplies();
        ListView list = screen.findViewById(R.id.lv_subjects);
        // Rows are built with getView(i, null, list) rather than read from the laid-out list, so
        // rows off screen are checked too; every row that shows the subject is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shows(row, subject)) {
                row.performClick();
            }
        }
        return started(screen);
    }

    private static ListView loadedList(Activity screen, int id) throws Exception {
        ListView list = screen.findViewById(id);
        // Waits until an adapter is set and has at least one row, so callers can index row 0 right
        // away; an empty list never satisfies the wait.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static PDFView loadedPdf(Activity screen) throws Exception {
        PDFView pdf = screen.findViewById(R.id.pdf_view);
        // getPageCount stays at zero until PDFView has finished loading the file, so page counts
        // asserted after this are of a completed load.
        waitFor(() -> pdf.getPageCount() > 0);
        return pdf;
    }

    /** The chapter list of Class 8 Maths, as the subject list opens it. */
    private ChapterActivity mathsChapters() {
        // Skips home and the subject list by sending the two extras the subject list puts on its
        // intent (aSubjectListsItsChapters checks sub_Id "801"); callers of this helper don't set
        // the subscription flag.
        return open(ChapterActivity.class, new Intent().putExtra("sub_Id", "801").putExtra("subjectName", "Maths"));
    }

    @Test
    public void aSubjectListsItsChapters() throws Exception {
        Intent locked = learnOnline("Chapters");
        // Before the subscription flag is set, the Chapters entry leads to
        // SubscribeOptionActivity, tagged with type "learn_online", instead of the subject list.
        assertEquals(SubscribeOptionActivity.class.getName(), locked.getComponent().getClassName());
        assertEquals("learn_online", locked.getStringExtra("type"));

        BActivity.Profile.setSubscription(true); // test only: the student has paid
        Intent chapters = subject(learnOnline("Chapters"), "Maths");
        // The sub_Id on the intent the Maths row started is reused unchanged to open
        // ChapterActivity.
        assertEquals("801", chapters.getStringExtra("sub_Id"));
        ListView list = loadedList(open(ChapterActivity.class, chapters), R.id.chap_list);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
        assertTrue(shows(first, "Rational Numbers"));
        assertTrue(shows(second, "Linear Equations"));
        // Only the PDF that changed since Asha last read it is marked new.
        assertEquals(View.GONE, first.findViewById(R.id.new_icon).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.new_icon).getVisibility());
    }

    @Test
    public void aChapterShowsItsPdfAndVideosAndLogsReadingTime() throws Exception {
        BActivity.Profile.setSubscription(true);
        ChapterActivity chapters = open(ChapterActivity.class, subject(learnOnline("Chapters"), "Maths"));
        ListView list = loadedList(chapters, R.id.chap_list);
        list.getAdapter().getView(0, null, list).performClick();
        // The lesson is built with a controller rather than open() so the test can later drive
        // pause() and read what the pause stored.
        ActivityController<Online_lesson_2> lesson = Robolectric.buildActivity(Online_lesson_2.class, started(chapters)).setup();
        // Three pages is the page count of chapter 8011's PDF as the backend serves it.
        assertEquals(3, loadedPdf(lesson.get()).getPageCount());

        ListView videos = lesson.get().findViewById(R.id.video_list);
        assertEquals(2, videos.getAdapter().getCount());
        // Row 1 is the second video; its tap starts VideoPlay with the subject name prefixed to
        // the video name in fileName and the backend file's address in url.
        videos.getAdapter().getView(1, null, videos).performClick();
        Intent play = started(lesson.get());
        assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
        assertEquals("Maths!@#%Adding fractions", play.getStringExtra("fileName"));
        assertEquals(Backend.BASE + "files/sample_video.mp4", play.getStringExtra("url"));

        // Pausing the lesson is what writes the reading-time row; the query then finds chapter
        // 8011's row and checks it belongs to user id "1", the account signed in before the test.
        lesson.pause();
        // try-with-resources closes the Cursor even when an assertion inside fails.
        try (Cursor rows = DbUtil.getDatabase().rawQuery("select user_id from tbl_pdf_view where chapter_id = ?", new String[]{"8011"})) {
            assertTrue(rows.moveToFirst());
            assertEquals("1", rows.getString(0));
        }
    }

    @Test
    public void pagesAreBookmarkedAndTheDownloadedPdfOpensOffline() throws Exception {
        ChapterActivity chapters = mathsChapters();
        ListView list = loadedList(chapters, R.id.chap_list);
        list.getAdapter().getView(0, null, list).performClick();
        Online_lesson_2 lesson = open(Online_lesson_2.class, started(chapters));
        PDFView pdf = loadedPdf(lesson);
        RecyclerView bookmarks = lesson.findViewById(R.id.recycler_bookmark);
        // jumpTo takes zero-based pages, so the two bookmarks are for pages 1 and 2, giving two
        // bookmark rows.
        pdf.jumpTo(1);
        click(lesson, R.id.image_bookmark);
        pdf.jumpTo(2);
        click(lesson, R.id.image_bookmark);
        assertEquals(2, bookmarks.getAdapter().getItemCount());
        // Tapping the first bookmark moves the viewer back to page 1, so the rows keep the order
        // they were added in.
        row(bookmarks, 0).performClick();
        assertEquals(1, pdf.getCurrentPage());
        // Removing needs a long press and then the dialog's remove entry; afterwards only the
        // bookmark for page 1 is left.
        row(bookmarks, 1).performLongClick();
        clickInDialog(lesson.getString(R.string.remove_bookmark));
        assertEquals(1, bookmarks.getAdapter().getItemCount());

        // The download is kept encrypted, under the subject's name.
        File saved = new File(Util.getPath("Offline Pdf", "Maths!@#%Rational%20Numbers"));
        // Reading the bytes as ISO-8859-1 maps each byte to one char; a plain PDF begins with
        // "%PDF", so a file that doesn't shows the saved copy is not the raw download.
        assertFalse(new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1").startsWith("%PDF"));

        // Maths is the only subject saved in this test, so it is the subject the offline list
        // shows.
        OfflineReadingActivity offline = open(OfflineReadingActivity.class, learnOnline("Offline reading"));
        assertEquals("Maths", text(offline, R.id.text_subject));
        ListView files = loadedList(offline, R.id.list_view);
        View row = files.getAdapter().getView(0, null, files);
        assertTrue(shows(row, "Rational Numbers"));
        // The tap goes to the row's text_chapter view, which is the view that starts the reader.
        row.findViewById(R.id.text_chapter).performClick();
        Intent reading = started(offline);
        // The reader gets the same path the download was written to, so the three pages asserted
        // next come from the stored copy on disk.
        assertEquals(saved.getPath(), reading.getStringExtra("filePath"));
        OfflinePdfActivity reader = open(OfflinePdfActivity.class, reading);
        assertEquals(3, loadedPdf(reader).getPageCount());
        RecyclerView kept = reader.findViewById(R.id.recycler_bookmark);
        // The bookmark kept from the online session carries over: one row, showing "2" because the
        // bookmark left is zero-based page 1 shown counted from one.
        assertEquals(1, kept.getAdapter().getItemCount());
        assertTrue(shows(row(kept, 0), "2"));
    }

    @Test
    public void anUpdatedPdfIsFetchedAgainAndThenNoLongerNew() throws Exception {
        ChapterActivity chapters = mathsChapters();
        ListView list = loadedList(chapters, R.id.chap_list);
        // Row 1 is the chapter whose new marker was visible, and its intent carries isUpdated
        // true.
        list.getAdapter().getView(1, null, list).performClick();
        Intent opened = started(chapters);
        assertTrue(opened.getBooleanExtra("isUpdated", false));
        Online_lesson_2 lesson = open(Online_lesson_2.class, opened);
        // Four pages, where the first chapter had three, shows the updated file was downloaded
        // again.
        assertEquals(4, loadedPdf(lesson).getPageCount());
        lesson.finish();
        // Finishing returns RESULT_OK with chapterId 8012, which the chapter list uses to refresh.
        assertEquals(Activity.RESULT_OK, shadowOf(lesson).getResultCode());
        assertEquals("8012", shadowOf(lesson).getResultIntent().getStringExtra("chapterId"));

        // receiveResult hands this result to the chapter list as a returning activity would; the
        // list reloads, row 1 loses its marker and the backend's pdfReads record for 8012 now
        // holds version 2.
        shadowOf(chapters).receiveResult(opened, Activity.RESULT_OK, shadowOf(lesson).getResultIntent());
        ListView reloaded = chapters.findViewById(R.id.chap_list);
        waitFor(() -> reloaded.getAdapter().getView(1, null, reloaded).findViewById(R.id.new_icon).getVisibility() == View.GONE);
        assertEquals(2, backend.data.find("pdfReads", "chapterId", "8012").getInt("pdfVersion"));
    }

    @Test
    public void modelTestPapersOfASubjectOpenTheirPdf() throws Exception {
        BActivity.Profile.setSubscription(true);
        Intent papers = subject(learnOnline("Model test papers"), "Maths");
        // The Model test papers entry reuses ChapterActivity and marks the intent with
        // isTestPaper.
        assertTrue(papers.getBooleanExtra("isTestPaper", false));
        ChapterActivity screen = open(ChapterActivity.class, papers);
        ListView list = loadedList(screen, R.id.chap_list);
        assertEquals(1, list.getAdapter().getCount());
        View paper = list.getAdapter().getView(0, null, list);
        assertTrue(shows(paper, "Maths Model Paper 1"));
        paper.performClick();
        Intent pdf = started(screen);
        // The space in the paper's name is sent as %20 in fileUrl.
        assertEquals(Backend.BASE + "files/Maths%20Model%20Paper%201.pdf", pdf.getStringExtra("fileUrl"));
        OfflinePdfActivity reader = open(OfflinePdfActivity.class, pdf);
        // The reader takes its title from the paper's name.
        assertEquals("Maths Model Paper 1", reader.getTitle().toString());
        assertEquals(2, loadedPdf(reader).getPageCount());
    }

    @Test
    public void aMathTrickOpensItsPdf() throws Exception {
        // Without the subscription flag, Math tricks also leads to the subscription screen; each
        // learnOnline call opens a new home screen.
        assertEquals(SubscribeOptionActivity.class.getName(), learnOnline("Math tricks").getComponent().getClassName());
        BActivity.Profile.setSubscription(true);
        MathTricksActivity screen = open(MathTricksActivity.class, learnOnline("Math tricks"));
        ExpandableListView list = screen.findViewById(R.id.listView);
        waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Flat position 0 is the first group header; once that group is expanded, flat position 1
        // is its first child, which is why the second click opens that trick rather than the
        // second group.
        list.performItemClick(null, 0, 0);
        assertTrue(list.isGroupExpanded(0));
        assertTrue(shows(list.getExpandableListAdapter().getChildView(0, 0, true, null, list), "Squares of numbers ending in 5"));
        list.performItemClick(null, 1, 0);
        Intent pdf = started(screen);
        // topic carries "Squares", not the full title shown in the child row.
        assertEquals("Squares", pdf.getStringExtra("topic"));
        assertEquals(Backend.BASE + "files/Squares%20ending%20in%205.pdf", pdf.getStringExtra("fileUrl"));
        assertEquals(2, loadedPdf(open(OfflinePdfActivity.class, pdf)).getPageCount());
    }

    @Test
    public void aPlayedAudioLessonIsKeptForOfflineAudio() throws Exception {
        BActivity.Profile.setSubscription(true);
        Intent audioChapters = subject(learnOnline("Audio lessons"), "Maths");
        assertTrue(audioChapters.getBooleanExtra("isAudio", false));
        ChapterActivity chapters = open(ChapterActivity.class, audioChapters);
        ListView list = loadedList(chapters, R.id.chap_list);
        list.getAdapter().getView(0, null, list).performClick();
        Intent opened = started(chapters);
        assertEquals(AudioActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Maths!@#%Rational Numbers", opened.getStringExtra("file_name"));

        // ShadowMediaPlayer plays only data sources registered beforehand; this entry gives the
        // intro audio a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Backend.BASE + "files/rational-numbers-intro.wav"),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        AudioActivity player = open(AudioActivity.class, opened);
        RecyclerView audios = player.findViewById(R.id.recycler_audio);
        // The list fills once the backend answers; this chapter has exactly two audio lessons.
        waitFor(() -> audios.getAdapter().getItemCount() == 2);
        row(audios, 0).performClick();
        assertEquals("Introduction", text(player, R.id.text_audio_name));
        // The saved audio's name adds the audio's own name after subject and chapter, and the file
        // is written after playback starts, so the test waits until it exists.
        File saved = new File(Util.getPath("Offline Audios", "Maths!@#%Rational Numbers!@#%Introduction"));
        waitFor(saved::exists);

        OfflineReadingActivity offline = open(OfflineReadingActivity.class, learnOnline("Offline audio"));
        ListView chaptersOffline = loadedList(offline, R.id.list_view);
        View row = chaptersOffline.getAdapter().getView(0, null, chaptersOffline);
        assertTrue(shows(row, "Rational Numbers"));
        row.findViewById(R.id.text_chapter).performClick();
        AudioActivity offlinePlayer = open(AudioActivity.class, started(offline));
        RecyclerView kept = offlinePlayer.findViewById(R.id.recycler_audio);
        // Offline, only the one played audio is listed, not both lessons.
        assertEquals(1, kept.getAdapter().getItemCount());
        assertTrue(shows(row(kept, 0), "Introduction"));
    }

    @Test
    public void chapterParsingStopsAtAMissingKey() throws Exception {
        JSONObject video = new JSONObject().put("chapterVideoLinkId", "1").put("videoLink", "v").put("videoThumbnail", "t").put("videoName", "n");
        Chapter chapter = new Chapter(new JSONObject().put("chapterId", "8011").put("chapterNo", "1")
                .put("chapterName", "Rational Numbers").put("link", "a b.pdf")
                .put("chapterVideoLinkId", "1").put("videoLink", "v").put("videoName", "n").put("subjectId", "801")
                .put("getVideoList", new JSONArray().put(video)));
        // The link is read and its space encoded, so fields before the point where parsing stops
        // are filled.
        assertEquals("a%20b.pdf", chapter.getPdfLink());
        assertFalse(chapter.isUpdated());
        // videoName and getVideoList are present in the JSON, yet the name is null and the list
        // empty, so parsing ended before reaching them.
        assertNull(chapter.getVideoName());
        assertTrue(chapter.getVidLink().isEmpty());
    }

    @Test
    public void aLessonRecreatedKeepsItsPdfAndItsVideosSubject() throws Exception {
        ChapterActivity chapters = mathsChapters();
        ListView list = loadedList(chapters, R.id.chap_list);
        list.getAdapter().getView(0, null, list).performClick();
        ActivityController<Online_lesson_2> lesson = Robolectric.buildActivity(Online_lesson_2.class, started(chapters)).setup();
        loadedPdf(lesson.get());
        // recreate() destroys the activity and builds a new one as a configuration change does;
        // lesson.get() then returns the new instance, which must load the PDF again and keep the
        // subject prefix on its video intents.
        lesson.recreate(); // a rotation
        assertEquals(3, loadedPdf(lesson.get()).getPageCount());
        ListView videos = lesson.get().findViewById(R.id.video_list);
        videos.getAdapter().getView(1, null, videos).performClick();
        assertEquals("Maths!@#%Adding fractions", started(lesson.get()).getStringExtra("fileName"));
    }

    @Test
    public void aPdfDownloadCutOffShowsAnErrorAndIsFetchedWholeNextTime() throws Exception {
        // The server answers with a real PDF from the backend's stubs folder so the second, full
        // reply can be opened.
        byte[] pdf = Files.readAllBytes(new File(Backend.stubsDir(), "files/Squares ending in 5.pdf").toPath());
        // A one-element array holds the request count because the handler lambda can only capture
        // effectively final locals.
        int[] requests = {0};
        // Port 0 lets the system pick a free port, read back below through getAddress.
        HttpServer network = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        network.createContext("/", exchange -> {
            // A response length of 0 makes HttpServer send the body chunked, with no length for
            // the client to check the body against.
            exchange.sendResponseHeaders(200, 0);
            // The post-increment compares the old count: the first request gets half the bytes
            // (for a 1000-byte file, 500), every later one gets them all, and the count is 1 when
            // the next line runs.
            exchange.getResponseBody().write(pdf, 0, requests[0]++ == 0 ? pdf.length / 2 : pdf.length);
            exchange.getResponseBody().flush();
            if (requests[0] == 1) throw new IOException("connection lost"); // the first download is cut off
            exchange.close();
        });
        network.start();
        Intent open = new Intent().putExtra("subjectName", "Maths")
                .putExtra("fileUrl", "http://127.0.0.1:" + network.getAddress().getPort() + "/files/Squares.pdf");
        try {
            OfflinePdfActivity cut = open(OfflinePdfActivity.class, open);
            waitForToast(cut.getString(R.string.error_occurred));
            // Reopening the same intent after the cut must fetch the whole file and show 2 pages,
            // so the half download was not kept as finished.
            assertEquals(2, loadedPdf(open(OfflinePdfActivity.class, open)).getPageCount());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            network.stop(0);
        }
    }

    @Test
    public void aPdfViewIsStoredWithItsUser() {
        PdfView view = new PdfView();
        view.setUserId("1");
        view.setChapterId("8011");
        view.setTimeSpent("30");
        // Any positive return from insert is taken as a stored row; getPdfView then runs the query
        // with the chapter id as its argument and returns the row it finds.
        assertTrue(new PdfViewDao().insert(view) > 0);
        assertEquals("1", new PdfViewDao().getPdfView("select * from tbl_pdf_view where chapter_id = ?", "8011").getUserId());
    }

    /** Writes a downloaded file under the folder's name: @return it */
    private static File saved(String folder, String name) throws Exception {
        // The file holds a single byte; the tests that use this helper list, open and delete such
        // files but never load them as PDFs.
        File file = new File(Util.getPath(folder, name));
        Files.write(file.toPath(), new byte[]{1});
        return file;
    }

    @Test
    public void theOfflinePdfListDeletesTheTappedPdfAndIgnoresAudioReloads() throws Exception {
        File first = saved("Offline Pdf", "Maths!@#%First"), second = saved("Offline Pdf", "Maths!@#%Second");
        OfflineReadingActivity offline = open(OfflineReadingActivity.class, learnOnline("Offline reading"));
        ListView files = loadedList(offline, R.id.list_view);
        View row = files.getAdapter().getView(0, null, files);
        // Listing order is not fixed, so the file expected to be deleted is chosen by which name
        // row 0 shows.
        File tapped = shows(row, "First") ? first : second, other = tapped == first ? second : first;
        row.findViewById(R.id.image_delete).performClick();
        files.getAdapter().getView(1, null, files); // the list binds a row again before the answer
        // The delete takes effect only after the dialog's delete entry is chosen, and only the
        // tapped file goes.
        clickInDialog(offline.getString(R.string.delete));
        assertFalse(tapped.exists());
        assertTrue(other.exists());

        LocalBroadcastManager.getInstance(offline).sendBroadcast(new Intent("loadAudio")); // an audio was deleted
        // idle() runs the main looper so the broadcast receiver has run before the count is
        // checked; the PDF list keeps its one remaining row.
        idle();
        assertEquals(1, files.getAdapter().getCount());
        offline.onRequestPermissionsResult(1, new String[0], new int[0]); // a cancelled request
        assertTrue(offline.isFinishing());
    }

    @Test
    public void deletingTheLastAudioOfASubjectShowsTheNextSubject() throws Exception {
        // Two subjects with one saved audio each, so deleting one audio empties its subject.
        saved("Offline Audios", "Maths!@#%Rational Numbers!@#%Introduction");
        saved("Offline Audios", "Science!@#%Crop Production!@#%Sowing");
        OfflineReadingActivity offline = open(OfflineReadingActivity.class, learnOnline("Offline audio"));
        String shown = text(offline, R.id.text_subject);
        ListView chapters = loadedList(offline, R.id.list_view);
        chapters.getAdapter().getView(0, null, chapters).findViewById(R.id.text_chapter).performClick();
        AudioActivity player = open(AudioActivity.class, started(offline));
        row(player.findViewById(R.id.recycler_audio), 0).findViewById(R.id.ivDelete).performClick();
        clickInDialog(player.getString(R.string.delete));
        // Whichever subject was shown first, its only audio is deleted, so the offline screen must
        // move on to the other subject with its single chapter row.
        assertEquals(shown.equals("Maths") ? "Science" : "Maths", text(offline, R.id.text_subject));
        assertEquals(1, chapters.getAdapter().getCount());
    }
}
