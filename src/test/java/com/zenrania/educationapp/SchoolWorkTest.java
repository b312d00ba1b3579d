/*
 * Drives the school-work screens under Robolectric against a backend that is reset before each
 * test, using the ServerTest helpers. signIn replaces the static BActivity.Profile, so which
 * account acts is set by the order of the calls. tile returns the intent a home tile starts, and
 * open builds and resumes that screen. waitFor idles the main looper until the background replies
 * satisfy a condition. assign and pickDate are steps shared by several tests.
 */
package com.zenrania.educationapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.activity.ClassworkStudent;
import com.zenrania.educationapp.activity.HomeworkActivity;
import com.zenrania.educationapp.db.DbUtil;
import com.zenrania.educationapp.activity.HomeworkStudentList;
import com.zenrania.educationapp.activity.HomeworkSubmit;
import com.zenrania.educationapp.activity.NoticeActivity;
import com.zenrania.educationapp.activity.PastClasswork;
import com.zenrania.educationapp.activity.TeacherAssignCw;
import com.zenrania.educationapp.activity.TeacherGradeSubList;
import com.zenrania.educationapp.model.HomeworkStudent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * School work through its screens: a teacher assigns classwork and homework for a class, a
 * student of the class sees them by date and answers the homework with a file, the teacher reads
 * the answers; the live classroom.
 */
public class SchoolWorkTest extends ServerTest {

    /** The teacher's home tile, the class and subject, then the work written on TeacherAssignCw. */
    private TeacherAssignCw assign(String tile, String details) throws Exception {
        // The tile name picks the mode, homework or classwork, and either tile must lead to the
        // class and subject list.
        signIn("ravi@teacher.example", "ravi123");
        Intent intent = tile(tile);
        assertEquals(TeacherGradeSubList.class.getName(), intent.getComponent().getClassName());
        TeacherGradeSubList classes = open(TeacherGradeSubList.class, intent);
        // Waits until the subject list has arrived from the server; clicking Maths earlier would
        // find no row, and clickText would throw an AssertionError.
        waitFor(() -> shown(classes).contains("Science"));
        clickText(classes, "Maths");
        // started only peeks at the intent the list fired, so open has to build the screen itself.
        TeacherAssignCw assign = open(TeacherAssignCw.class, started(classes));
        assertEquals("Class 8 - Maths", text(assign, R.id.subject_grade));
        click(assign, R.id.selectChap);
        // clickText searches the latest showing dialog, so the chapter list must be up before the
        // chapter is tapped.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        clickText(assign, "2.Linear Equations");
        ((EditText) assign.findViewById(R.id.point_no)).setText("2.1");
        ((EditText) assign.findViewById(R.id.details_1)).setText(details);
        // Returns right after the tap; the reply comes back asynchronously, so callers wait for
        // the toast themselves.
        click(assign, R.id.sub_cw);
        return assign;
    }

    /** Taps the screen's date and picks the day in the date picker. */
    private static void pickDate(Activity screen, int year, int month, int day) {
        // The picker fragment is found by its tag. The month is zero-based: month 2 shows as
        // March, and the tests then see "2026-03-05".
        click(screen, R.id.cur_date);
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog picker = (com.wdullaer.materialdatetimepicker.date.DatePickerDialog)
                screen.getFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.onDayOfMonthSelected(year, month, day);
        // Tapping OK is what delivers the chosen day to the screen; idle runs the work this posts.
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle();
    }

    @Test
    public void teacherAssignsHomeworkStudentAnswersWithAFileTeacherSeesIt() throws Exception {
        TeacherAssignCw assign = assign("Homework", "Solve the equations of exercise 2.1");
        assertEquals("Assign homework", text(assign, R.id.toolbar_title));
        waitForToast("HomeWork Submitted successfully!");
        // Kept so the teacher can later reopen the same class and subject without going through
        // the lists again.
        Intent assignIntent = assign.getIntent();

        signIn("asha@student.example", "asha123");
        HomeworkActivity homework = open(HomeworkActivity.class, tile("Homework"));
        waitFor(() -> shown(homework).contains("Solve the equations of exercise 2.1"));
        assertTrue(shown(homework).contains("2.Linear Equations"));
        clickText(homework, "Solve the equations of exercise 2.1");
        HomeworkSubmit submit = open(HomeworkSubmit.class, started(homework));
        assertEquals("Maths", text(submit, R.id.hw_subject));

        ((EditText) submit.findViewById(R.id.hw_answer)).setText("x = 4 and y = 7");
        click(submit, R.id.hw_attach);
        // Taking the started-for-result record removes it from the queue, and it holds the intent
        // that receiveResult needs later to route the reply.
        Intent picker = shadowOf(submit).getNextStartedActivityForResult().intent;
        assertEquals("com.nononsenseapps.filepicker.FilePickerActivity", picker.getComponent().getClassName());
        File page = new File(android.os.Environment.getExternalStorageDirectory(), "page 1.png");
        // Creates the storage directory first, so the write does not fail when the directory is
        // absent.
        page.getParentFile().mkdirs();
        // These known bytes are compared at the end with what the server stored.
        Files.write(page.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        Activity chosen = pickFile(picker, "page 1.png");
        // Hands the picker's result code and data back to the submit screen, as the system would
        // on return.
        shadowOf(submit).receiveResult(picker, shadowOf(chosen).getResultCode(), shadowOf(chosen).getResultIntent());
        assertTrue(shown(submit).contains("page 1.png"));
        click(submit, R.id.hw_submit);
        waitForToast("Homework submitted successfully");
        RecyclerView answers = submit.findViewById(R.id.submitted_list);
        // One submitted row shows that the reply has been applied.
        waitFor(() -> answers.getAdapter().getItemCount() == 1);
        // The attachment list is cleared after a successful submit.
        assertFalse(shown(submit).contains("page 1.png"));

        // The student's own list of what was submitted today
        click(homework, R.id.sub_hw_txt);
        waitFor(() -> shown(homework).contains("x = 4 and y = 7"));

        signIn("ravi@teacher.example", "ravi123");
        // In homework mode the same button is labelled for past homework.
        TeacherAssignCw again = open(TeacherAssignCw.class, assignIntent);
        assertEquals("View past homework", text(again, R.id.past_classwork));
        click(again, R.id.past_classwork);
        PastClasswork past = open(PastClasswork.class, started(again));
        // Past rows print the details after ": ", so the check matches the row's text.
        waitFor(() -> shown(past).contains(": Solve the equations of exercise 2.1"));
        clickText(past, "View submissions");
        HomeworkStudentList list = open(HomeworkStudentList.class, started(past));
        waitFor(() -> shown(list).contains("Done by: Asha Patil"));
        assertEquals("Solve the equations of exercise 2.1", text(list, R.id.cw_details));
        // The adapter item carries the server's fields, not only the texts on the row.
        HomeworkStudent answer = (HomeworkStudent) ((ListView) list.findViewById(R.id.hw_student_list)).getAdapter().getItem(0);
        assertEquals("Asha", answer.getFirstName());
        assertEquals("x = 4 and y = 7", answer.getHwText());
        String link = answer.getUrl();
        // The URL contains "files/" followed by the stored file's key; adding 6, the length of
        // "files/", skips that prefix. The stored bytes must equal those written above.
        assertArrayEquals(Files.readAllBytes(page.toPath()), backend.data.file(link.substring(link.indexOf("files/") + 6)));
    }

    @Test
    public void teacherAssignsClassworkStudentSeesItOnItsDateOnly() throws Exception {
        assign("ClassWork", "Read the examples of 2.1 aloud");
        waitForToast("ClassWork Submitted successfully!");

        signIn("asha@student.example", "asha123");
        ClassworkStudent classwork = open(ClassworkStudent.class, tile("ClassWork"));
        waitFor(() -> shown(classwork).contains("Read the examples of 2.1 aloud"));
        // Seeded classwork for another date must not show on today's date.
        assertFalse(shown(classwork).contains("Write the additive inverse of five rational numbers"));

        // The picked date is yyyy-MM-dd as the first one is
        pickDate(classwork, 2026, 2, 5);
        assertEquals("2026-03-05", text(classwork, R.id.cur_date));
        // After the date changes, the seeded work of that day replaces today's work.
        waitFor(() -> shown(classwork).contains("Write the additive inverse of five rational numbers"));
        assertFalse(shown(classwork).contains("Read the examples of 2.1 aloud"));
    }

    @Test
    public void homeworkAndClassworkRepliesKeepTheirOwnKeys() throws Exception {
        // The seeded day has classwork point 1.2 and homework point 1.3 for Class 8
        signIn("asha@student.example", "asha123");
        HomeworkActivity homework = open(HomeworkActivity.class, tile("Homework"));
        // Today has no seeded homework, so the screen starts empty.
        waitFor(() -> shown(homework).contains("Nothing for this day"));
        pickDate(homework, 2026, 2, 5);
        assertEquals("2026-03-05", text(homework, R.id.cur_date));
        waitFor(() -> shown(homework).contains("Exercise 1.3, questions 1 to 4"));
        // shown puts one text per line, so wrapping the point in newlines matches a whole line:
        // 1.3 exactly, not the classwork's 1.2.
        assertTrue(shown(homework).contains("\n1.3\n"));
        assertTrue(shown(homework).contains("1.Rational Numbers"));

        signIn("ravi@teacher.example", "ravi123");
        TeacherGradeSubList classes = open(TeacherGradeSubList.class, tile("ClassWork"));
        waitFor(() -> shown(classes).contains("Science"));
        clickText(classes, "Maths");
        TeacherAssignCw assign = open(TeacherAssignCw.class, started(classes));
        click(assign, R.id.past_classwork);
        PastClasswork past = open(PastClasswork.class, started(assign));
        waitFor(() -> shown(past).contains(": Write the additive inverse of five rational numbers"));
        // The same whole-line match checks that classwork keeps its own point, 1.2.
        assertTrue(shown(past).contains("\n1.2\n"));
        assertEquals("Past classwork", text(past, R.id.toolbar_title));
        // Classwork takes no submissions, so rows offer no such link.
        assertFalse(shown(past).contains("View submissions"));
    }

    @Test
    public void teacherMustChooseAChapterAndStudentMustWriteOrAttach() throws Exception {
        signIn("ravi@teacher.example", "ravi123");
        TeacherGradeSubList classes = open(TeacherGradeSubList.class, tile("Homework"));
        waitFor(() -> shown(classes).contains("Science"));
        clickText(classes, "Maths");
        TeacherAssignCw assign = open(TeacherAssignCw.class, started(classes));
        ((EditText) assign.findViewById(R.id.point_no)).setText("2.2");
        ((EditText) assign.findViewById(R.id.details_1)).setText("No chapter chosen");
        // Validation happens before any request, so the toast can be read at once without waiting.
        click(assign, R.id.sub_cw);
        assertEquals("Enter all fields!", ShadowToast.getTextOfLatestToast());
        // No homework row was written for the rejected form.
        assertTrue(backend.data.filter("homework", "details", "No chapter chosen").isEmpty());

        signIn("asha@student.example", "asha123");
        // Opens the answer screen directly with the extras the homework list would pass, skipping
        // that list.
        HomeworkSubmit submit = open(HomeworkSubmit.class, new Intent().putExtra("hwId", "1").putExtra("subName", "Maths"));
        click(submit, R.id.hw_submit);
        // An empty answer with no attachment is refused on the screen, and nothing is sent.
        assertEquals("Write an answer or attach a file", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.data.filter("homeworkSubmissions", "hwId", "1").isEmpty());
    }

    @Test
    public void aNoticeConfirmedForDeletingIsTheOneTappedThoughOtherRowsBindMeanwhile() throws Exception {
        signIn("asha@student.example", "asha123");
        DbUtil.execSQL("delete from tbl_notice"); // the list shown is the server's, none kept from earlier
        NoticeActivity notices = open(NoticeActivity.class, new Intent());
        // The server has three notices, and the list is filled only from its reply.
        waitFor(() -> notices.noticeList.size() == 3);
        RecyclerView list = notices.findViewById(R.id.recycler_notice);
        RecyclerView.Adapter adapter = list.getAdapter();
        String tapped = notices.noticeList.get(0).getId();
        // Binds a holder to row 0 and taps its delete, which raises the confirm dialog. Another
        // holder is then bound to row 2 before confirming, so the deletion must still target the
        // id tapped.
        RecyclerView.ViewHolder first = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(first, 0);
        first.itemView.findViewById(R.id.delete).performClick();
        adapter.bindViewHolder(adapter.createViewHolder(list, 0), 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> notices.noticeList.size() == 2);
        // The tapped notice is gone from the server's table.
        assertNull(backend.data.find("notices", "id", tapped));
    }

    @Test
    public void liveClassroomTileOpensTheRoom() throws Exception {
        signIn("asha@student.example", "asha123");
        sch_live_classroom room = open(sch_live_classroom.class, tile("Live Classroom"));
        View enter = room.findViewById(R.id.eco_btn);
        // The layout stays hidden until the button is pressed.
        assertEquals(View.GONE, room.findViewById(R.id.relativeLayout2).getVisibility());
        long now = SystemClock.uptimeMillis();
        // A touch down at (1, 1) shows the layout and dims the button's background below full
        // alpha.
        enter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, room.findViewById(R.id.relativeLayout2).getVisibility());
        assertTrue(enter.getBackground().getAlpha() < 255);
        // The touch up 50 ms later brings the background back to 255, fully opaque.
        enter.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(255, enter.getBackground().getAlpha());
    }
}
