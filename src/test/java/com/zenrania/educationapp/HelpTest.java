/*
 * Tests switch accounts partway through with signIn and simulate server pushes with deliverPush.
 * helpMessage posts messages straight to the server, so one side of a conversation can be driven
 * while only the other side's screen is open. Several tests delete a user row so the server
 * refuses a request, check the failure path, then reinsert the row and retry. Assertions read both
 * views and backend.data tables; reads of shared tables and steps whose order matters are guarded
 * by synchronizing on backend.data. texts collects a thread's shown messages in adapter order.
 */
package com.zenrania.educationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.zenrania.educationapp.activity.AskUsActivity;
import com.zenrania.educationapp.activity.HelpActivity;
import com.zenrania.educationapp.activity.HelpIntroActivity;
import com.zenrania.educationapp.activity.LoginActivity;
import com.zenrania.educationapp.activity.MainActivity;
import com.zenrania.educationapp.activity.WebActivity;
import com.zenrania.educationapp.model.Profile;
import com.zenrania.educationapp.utils.WebUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Help and admin: the help hub, the help chat with the Admin, the Admin's list, replies and
 * logout, the inbox, ask us, suggestions and the teacher application.
 */
public class HelpTest extends ServerTest {

    /**
     * The student's thread starts with one message, and sending adds one that the server stores.
     * The Admin then opens that chat, sees an empty send refused, and replies. A push to user 1
     * brings the reply into the student's thread, which is still open.
     */
    @Test
    public void helpMessageReachesTheAdminAndTheReplyComesBack() throws Exception {
        signIn("asha@student.example", "asha123");
        HelpIntroActivity hub = open(HelpIntroActivity.class, null);
        click(hub, R.id.chat_with_us);
        HelpActivity help = open(HelpActivity.class, started(hub));
        RecyclerView thread = help.findViewById(R.id.recyclerView);
        // The thread already holds one message before anything is sent.
        waitFor(() -> texts(thread).size() == 1);
        ((EditText) help.findViewById(R.id.editText)).setText("The science video does not play.");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the send button ignores taps in the first half second
        click(help, R.id.addBtn);
        waitFor(() -> texts(thread).size() == 2);
        assertEquals("The science video does not play.", texts(thread).get(0));
        org.json.JSONArray helpChats = backend.data.table("helpChats");
        // The table is read under the backend's lock so it is not seen partway through a write by
        // the server thread.
        waitFor(() -> {
            synchronized (backend.data) {
                return helpChats.toString().contains("The science video does not play.");
            }
        });

        // the Admin's login lands on the help list; the newest conversation comes first
        signIn("admin@school.example", "admin123");
        // Opening the login screen while signed in as the Admin starts admin_help directly.
        LoginActivity login = open(LoginActivity.class, null);
        admin_help desk = open(admin_help.class, started(login));
        click(desk, R.id.admin_help_btn);
        ListView list = desk.findViewById(R.id.chat_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // clickRow taps the row that shows this text.
        clickRow(list, "The science video does not play.");
        admin_help_chat chat = open(admin_help_chat.class, started(desk));
        RecyclerView adminThread = chat.findViewById(R.id.recyclerView);
        waitFor(() -> adminThread.getAdapter() != null && adminThread.getAdapter().getItemCount() == 2);
        TextView from = adminThread.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textViewTime);
        // The incoming message's time label begins with the sender's id, 1, followed by a comma.
        assertTrue(from.getText().toString().startsWith("1, "));
        // a selected row's holder bound to another message loses the highlight
        RecyclerView.ViewHolder holder = adminThread.findViewHolderForAdapterPosition(0);
        // Tapping selects the first holder; rebinding that same holder to position 1 must clear
        // its background to colour 0, so a recycled view does not carry another message's
        // highlight.
        holder.itemView.performClick();
        adminThread.getAdapter().bindViewHolder(holder, 1);
        assertEquals(0, ((android.graphics.drawable.ColorDrawable) holder.itemView.getBackground()).getColor());
        // Send with nothing typed: the server refuses it, so nothing shows as sent
        click(chat, R.id.buttonSend);
        // After the refusal toast, the count must still be two, so nothing was added as sent.
        waitForToast(chat.getString(R.string.something_went_wrong));
        assertEquals(2, adminThread.getAdapter().getItemCount());
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Please update the app and try again.");
        click(chat, R.id.buttonSend);
        waitFor(() -> adminThread.getAdapter().getItemCount() == 3);
        TextView mine = adminThread.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.textViewTime);
        assertTrue(mine.getText().toString().startsWith("Admin, "));
        // The stored reply's sender is 4, the Admin's user id, while the screen labels it Admin.
        assertEquals("4", backend.data.find("helpChats", "message", "Please update the app and try again.").getString("sender"));

        // Simulates a push for user 1; the student's thread reloads, and because texts reads
        // newest first, the reply is at index 0.
        deliverPush("1");
        waitFor(() -> texts(thread).size() == 3);
        assertEquals("Please update the app and try again.", texts(thread).get(0));
    }

    @Test
    public void adminLogoutShowsTheLoginScreenNextTime() throws Exception {
        signIn("admin@school.example", "admin123");
        admin_help desk = open(admin_help.class, null);
        // the server cannot log out an account it no longer finds: the session stays
        JSONObject admin = backend.data.find("users", "userId", "4");
        backend.data.delete("users", "userId", "4");
        click(desk, R.id.logout);
        // clickInDialog confirms the logout prompt.
        clickInDialog("OK");
        waitForToast(desk.getString(R.string.unable_to_logout));
        // A failed logout leaves the stored session in place.
        assertTrue(new Profile(RuntimeEnvironment.getApplication()).isLoggedIn());
        backend.data.insert("users", admin);
        click(desk, R.id.logout);
        clickInDialog("OK");
        waitFor(() -> started(desk) != null);
        Intent next = started(desk);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK clears the admin screens from the task, so Back cannot return
        // to them.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(new Profile(RuntimeEnvironment.getApplication()).isLoggedIn());
        LoginActivity login = open(LoginActivity.class, next);
        // Now that the profile is logged out, the login screen stays open instead of moving
        // straight on as it did above.
        assertFalse(login.isFinishing());
    }

    @Test
    public void inboxReplyGoesToTheAdmin() throws Exception {
        signIn("asha@student.example", "asha123");
        MainActivity home = open(MainActivity.class, null);
        home.onOptionsItemSelected(menuItem(home, R.string.inbox));
        inbox_help inbox = open(inbox_help.class, started(home));
        ListView list = inbox.findViewById(R.id.msg_list);
        waitFor(() -> list.getAdapter() != null);
        // The first inbox row is from user 4.
        assertEquals("4", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.username_txt)).getText().toString());
        clickRow(list, "New Class 8 science videos are up. Reply here if a video does not play.");
        inbox_help_pg2 message = open(inbox_help_pg2.class, started(inbox));
        ((EditText) message.findViewById(R.id.reply_edit_txt)).setText("Thank you, they play well.");
        click(message, R.id.sub_reply);
        ListView replies = message.findViewById(R.id.reply_list);
        waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
        View row = replies.getAdapter().getView(0, null, replies);
        // The sender label joins the sender and receiver ids with an arrow.
        assertEquals("1 \u2192 4", ((TextView) row.findViewById(R.id.sender_txt)).getText().toString());
        // The stored reply is tied to help chat 4 and addressed back to user 4.
        JSONObject reply = backend.data.find("helpChatReplies", "helpChatId", "4");
        assertEquals("4", reply.getString("replyReceiver"));

        // a list made with the names and no help chat ids opens its message too
        msg_adapter named = new msg_adapter(inbox, list("4"), list("Admin"), list("Desk"), list("Hello"),
                list("2026-12-14"), list("10:00:00"), list("Asha"), list("Patil"), list("4"));
        // The adapter is built directly from one-element lists in constructor order, with no help
        // chat ids; tapping the row's layout must still leave the message text in the static
        // last_msg1.
        named.getView(0, null, list).findViewById(R.id.layout).performClick();
        assertEquals("Hello", msg_adapter.last_msg1);
    }

    /**
     * Wraps one value in a mutable ArrayList, the type msg_adapter's constructor takes.
     */
    private static ArrayList<String> list(String value) {
        return new ArrayList<>(Arrays.asList(value));
    }

    @Test
    public void askUsTakesQuestionsUpToTheDailyLimit() throws Exception {
        signIn("asha@student.example", "asha123");
        MainActivity home = open(MainActivity.class, null);
        home.onOptionsItemSelected(menuItem(home, R.string.ask_us));
        AskUsActivity ask = ask(open(AskUsActivity.class, started(home)), "Why do metals conduct heat?");
        waitFor(ask::isFinishing);
        // The first question is stored and the screen closes.
        assertEquals(1, backend.data.filter("askMessages", "userId", "1").size());

        // Two more questions dated today bring this user's count to three; the next question is
        // then refused, so three is where the server's daily limit takes effect.
        for (int i = 0; i < 2; i++) {
            backend.data.insert("askMessages", new JSONObject().put("userId", "1").put("subjectId", "1")
                    .put("message", "earlier " + i).put("date", LocalDate.now().toString()));
        }
        AskUsActivity again = ask(open(AskUsActivity.class, null), "And why not wood?");
        waitForToast("Your Limit is over");
        // On refusal the screen stays open and nothing more is stored.
        assertFalse(again.isFinishing());
        assertEquals(3, backend.data.filter("askMessages", "userId", "1").size());
    }

    @Test
    public void suggestionIsStored() throws Exception {
        signIn("rohan@student.example", "rohan123");
        MainActivity home = open(MainActivity.class, null);
        home.onAdapterItemClick(Arrays.asList(DemoData.fields_txt).indexOf("Suggestions"));
        stu_suggestion form = open(stu_suggestion.class, started(home));
        choose(form.findViewById(R.id.subj_edit_txt), form.getString(R.string.videos_main));
        ((EditText) form.findViewById(R.id.msg_txt)).setText("Please add videos for History.");
        // the server refuses it (the account is gone): the form stays to try again
        JSONObject rohan = backend.data.find("users", "userId", "5");
        // Without this account the server refuses the suggestion.
        backend.data.delete("users", "userId", "5");
        click(form, R.id.submitbtn);
        waitForToast(form.getString(R.string.something_went_wrong));
        assertFalse(form.isFinishing());
        backend.data.insert("users", rohan);
        click(form, R.id.submitbtn);
        waitForToast(form.getString(R.string.your_msg_submitted_successfully));
        assertTrue(form.isFinishing());
        // The stored suggestion is looked up by id 5; its subject is the chosen label text, not an
        // index.
        JSONObject stored = backend.data.find("suggestions", "id", "5");
        assertEquals(form.getString(R.string.videos_main), stored.getString("subject"));
        assertEquals("Please add videos for History.", stored.getString("suggestion"));
    }

    @Test
    public void teacherApplicationIsSentWithItsFile() throws Exception {
        // A small file is written to external storage so the file picker has something to choose.
        File cv = new File(Environment.getExternalStorageDirectory(), "cv.pdf");
        cv.getParentFile().mkdirs();
        Files.write(cv.toPath(), "%PDF-1.4 my teaching record".getBytes());
        signIn("ravi@teacher.example", "ravi123");
        MainActivity home = open(MainActivity.class, null);
        home.onAdapterItemClick(Arrays.asList(DemoData.fields_txt).indexOf("Teachers Contact Us"));
        teach_cnt_us2 form = open(teach_cnt_us2.class, started(home));
        // waitForReplies lets the grade options load before one is chosen.
        waitForReplies();
        choose(form.findViewById(R.id.grade_edit_txt), "Class 6");
        waitForReplies();
        choose(form.findViewById(R.id.subj_edit_txt), "Maths");
        // another grade: the subject is chosen again from its list
        choose(form.findViewById(R.id.grade_edit_txt), "Class 8");
        // Choosing another grade clears the subject and loads that grade's subjects, so the
        // subject must be picked again.
        waitForReplies();
        assertEquals("", text(form, R.id.subj_edit_txt));
        choose(form.findViewById(R.id.subj_edit_txt), "Science");
        choose(form.findViewById(R.id.timing_edit_txt), "PART TIME");
        ((EditText) form.findViewById(R.id.msg_txt)).setText("Ten years of teaching science.");
        ((EditText) form.findViewById(R.id.name)).setText("Ravi Kulkarni");
        ((EditText) form.findViewById(R.id.email)).setText("ravi@teacher.example");
        ((EditText) form.findViewById(R.id.phone)).setText("9800000002");

        // the attach icon opens the file picker; the chosen file comes back to the form
        click(form, R.id.attach);
        // The attach click starts the picker for a result. The picker is built from that intent
        // and picks cv.pdf, and its result code and intent are fed back to the form as the system
        // would deliver them.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        FilePickerActivity picker = pickFile(pick.intent, "cv.pdf");
        shadowOf(form).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("cv.pdf", ((TextView) form.findViewById(R.id.attach_txt)).getText().toString());

        click(form, R.id.submitbtn);
        waitForReplies();
        JSONObject stored = backend.data.table("teacherApplications").getJSONObject(0);
        // The stored grade and subject are the last ones chosen, not the first.
        assertEquals("Class 8", stored.getString("grade"));
        assertEquals("Science", stored.getString("subject"));
        assertEquals("802", stored.getString("id"));
        assertEquals("PART TIME", stored.getString("jobType"));
        assertEquals("cv.pdf", stored.getString("fileName"));
        // OK in the confirmation dialog sends the user to the home screen.
        clickInDialog("OK");
        assertEquals(MainActivity.class.getName(), started(form).getComponent().getClassName());
    }

    /**
     * The Admin's open chat with user 1 gets pushes for the Admin, but only adds messages from its
     * own user. A message from user 5 to the Admin is posted and pushed first and must not appear.
     */
    @Test
    public void adminChatShowsItsUsersPushes() throws Exception {
        helpMessage("1", "4", "The quiz page is blank.");
        signIn("admin@school.example", "admin123");
        admin_help desk = open(admin_help.class, null);
        click(desk, R.id.admin_help_btn);
        ListView list = desk.findViewById(R.id.chat_list);
        waitFor(() -> list.getAdapter() != null);
        clickRow(list, "The quiz page is blank.");
        admin_help_chat chat = open(admin_help_chat.class, started(desk));
        RecyclerView thread = chat.findViewById(R.id.recyclerView);
        waitFor(() -> thread.getAdapter() != null && thread.getAdapter().getItemCount() > 0);
        int shown = thread.getAdapter().getItemCount();
        helpMessage("5", "4", "My fees page is empty."); // another user's
        deliverPush("4");
        helpMessage("1", "4", "It is blank on Wi-Fi too.");
        deliverPush("4");
        // Exactly one message was added across the two pushes, and it sits at the old count's
        // position, after the earlier ones.
        assertEquals(shown + 1, thread.getAdapter().getItemCount());
        assertEquals("It is blank on Wi-Fi too.", texts(thread).get(shown));
    }

    @Test
    public void pushBeforeTheHistoryIsShownWithIt() throws Exception {
        // The Admin's message to user 1 is stored before the student opens the chat.
        helpMessage("4", "1", "We are looking into it.");
        signIn("asha@student.example", "asha123");
        help_chat chat;
        synchronized (backend.data) { // the server answers the history after the push
            chat = open(help_chat.class, null);
            deliverPush("1");
        }
        RecyclerView thread = chat.findViewById(R.id.recyclerView);
        // Once the lock is released, the history that arrives after the push must still include
        // the message.
        waitFor(() -> texts(thread).contains("We are looking into it."));
    }

    @Test
    public void helpHubShowsTheTrialEndMailsTheOfficeAndOpensTheTerms() throws Exception {
        signIn("asha@student.example", "asha123");
        MainActivity home = open(MainActivity.class, null);
        home.onOptionsItemSelected(menuItem(home, R.string.help));
        HelpIntroActivity hub = open(HelpIntroActivity.class, started(home));
        // The hub shows the trial end date in day-month-year form.
        waitFor(() -> text(hub, R.id.textEndsOn).equals("Your trial version ends on 15-01-2027"));

        click(hub, R.id.email_us);
        Scholarship_email mail = open(Scholarship_email.class, started(hub));
        ((EditText) mail.findViewById(R.id.subject)).setText("Receipt");
        ((EditText) mail.findViewById(R.id.message)).setText("Please mail me the fee receipt.");
        // onSend is called with a null View to submit the form directly.
        mail.onSend(null);
        waitFor(mail::isFinishing);
        JSONObject stored = backend.data.table("emails").getJSONObject(0);
        // The stored email is typed help and belongs to user 1.
        assertEquals("help", stored.getString("type"));
        assertEquals("1", stored.getString("userId"));

        click(hub, R.id.text_tc);
        WebActivity terms = open(WebActivity.class, started(hub));
        // The WebView's last loaded address is fetched directly, which shows it serves the terms
        // page.
        String url = shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(WebUtil.sendGetRequest(url).contains("<h1>Terms and conditions</h1>"));
    }

    @Test
    public void longTappedHelpMessageIsDeleted() throws Exception {
        signIn("asha@student.example", "asha123");
        HelpActivity help = open(HelpActivity.class, null);
        RecyclerView thread = help.findViewById(R.id.recyclerView);
        waitFor(() -> texts(thread).size() == 1);
        // The delete control stays hidden until a message is long pressed.
        assertEquals(View.GONE, help.getMenu1().getVisibility());
        thread.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_layout1).performLongClick();
        assertEquals(View.VISIBLE, help.getMenu1().getVisibility());
        // Deleting the only message empties both the thread and the table and hides the control
        // again.
        help.getMenu1().performClick();
        waitFor(() -> texts(thread).isEmpty());
        assertEquals(0, backend.data.table("helpChats").length());
        assertEquals(View.GONE, help.getMenu1().getVisibility());
    }

    /**
     * Posts a help message straight to the server as a multipart form, with no screen involved.
     * This is how the tests put messages from either side on the server; the null second argument
     * is handed to WebUtil as is.
     */
    private static void helpMessage(String from, String to, String text) throws Exception {
        org.apache.http.entity.mime.MultipartEntity form = new org.apache.http.entity.mime.MultipartEntity();
        form.addPart("senderId", new org.apache.http.entity.mime.content.StringBody(from));
        form.addPart("receiverId", new org.apache.http.entity.mime.content.StringBody(to));
        form.addPart("message", new org.apache.http.entity.mime.content.StringBody(text));
        WebUtil.sendPostRequest("https://app.beta-host.example:8080/EduAppNew/send/help-msg", null, form);
    }

    /** Chooses the first subject, types the question and sends it. */
    private AskUsActivity ask(AskUsActivity ask, String question) throws Exception {
        // Opens the subject picker, waits for the subjects to load, and picks the entry labelled
        // Science.
        click(ask, R.id.subject_spinner);
        waitForReplies();
        clickInDialog("Science");
        ((EditText) ask.findViewById(R.id.editTextMessage)).setText(question);
        // onSend with a null View submits the question directly; the caller checks the result.
        ask.onSend(null);
        return ask;
    }

    /** @return the texts of a thread's messages, newest first */
    private static List<String> texts(RecyclerView thread) {
        // Only holders already laid out are read, and positions without a holder are skipped, so
        // the list can be shorter than the adapter count. A null adapter gives an empty list.
        List<String> texts = new ArrayList<>();
        for (int i = 0; thread.getAdapter() != null && i < thread.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = thread.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                texts.add(((TextView) holder.itemView.findViewById(R.id.textViewMessage)).getText().toString());
            }
        }
        return texts;
    }
}
