/*
 * Exercises the chat screens under Robolectric against the ServerTest backend: ChatSelectActivity
 * or t_chat_select leads to t_chat with its contacts and chats tabs, a row there opens a t_chat2
 * thread, and TutionBot answers from class data. Messages are seeded straight into backend.data
 * with addMessage, and deliverPush stands for a push arriving for a user. The helpers at the end
 * read a thread's rows by scrolling each row into layout, so they work on rows not yet shown. Some
 * tests reset static fields of t_chat, contact_adapter, chat_adapter and
 * MyFirebaseMessagingService first, since those values persist from one test to the next in the
 * same process.
 */
package com.zenrania.educationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.activity.ChatSelectActivity;
import com.zenrania.educationapp.activity.MainActivity;
import com.zenrania.educationapp.activity.TutionBot;
import com.zenrania.educationapp.utils.WebUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lumen Messenger: choosing whom to chat with, conversations, a thread's pages, deleting, two
 * users talking, and the tuition bot.
 */
public class MessengerTest extends ServerTest {

    @Test
    public void studentAndTeacherTalk() throws Exception {
        signIn("asha@student.example", "asha123");
        MainActivity home = open(MainActivity.class, null);
        home.onAdapterItemClick(Arrays.asList(DemoData.fields_txt).indexOf("Lumen Messenger"));
        // pick chooses the role and then the class, returning the chat screen that class opens.
        t_chat contacts = pick(open(ChatSelectActivity.class, started(home)), "Teacher", "Class 8");
        ListView people = contacts.findViewById(R.id.con_list);
        waitFor(() -> people.getAdapter() != null);
        clickRow(people, "Ravi Kulkarni");
        t_chat2 student = open(t_chat2.class, started(contacts));
        waitForReplies();
        send(student, "Hello sir, I have a doubt in algebra.");
        send(student, "Can we talk tomorrow?");
        // Threads list newest first, so the second message sent is the first row.
        assertEquals(Arrays.asList("Can we talk tomorrow?", "Hello sir, I have a doubt in algebra."), messages(student));

        // the teacher finds the conversation in the chats tab and replies
        signIn("ravi@teacher.example", "ravi123");
        home = open(MainActivity.class, null);
        home.onAdapterItemClick(Arrays.asList(DemoData.fields_txt).indexOf("Lumen Messenger"));
        t_chat chats = pick(open(ChatSelectActivity.class, started(home)), "Student", "Class 8");
        click(chats, R.id.chats_btn);
        ListView conversations = chats.findViewById(R.id.chat_list);
        waitFor(() -> conversations.getAdapter() != null && conversations.getAdapter().getCount() == 2);
        View row = conversations.getAdapter().getView(0, null, conversations);
        assertEquals("Asha Patil", ((TextView) row.findViewById(R.id.username_txt)).getText().toString());
        assertEquals("Can we talk tomorrow?", ((TextView) row.findViewById(R.id.chat_txt)).getText().toString());
        // Row 0 of the teacher's chats shows the student's conversation with its latest message as
        // the preview.
        clickRow(conversations, "Asha Patil");
        t_chat2 teacher = open(t_chat2.class, started(chats));
        waitFor(() -> messages(teacher).size() == 2);
        send(teacher, "Yes, after the class at 5.");

        // the push reaches the student's open chat
        deliverPush("1");
        waitFor(() -> messages(student).size() == 3);
        assertEquals("Yes, after the class at 5.", messages(student).get(0));
    }

    @Test
    public void pushRefreshesTheConversations() throws Exception {
        t_chat.count = 0; // the chat screen's static push counter outlives earlier tests' screens
        signIn("asha@student.example", "asha123");
        t_chat chats = open(t_chat.class, new Intent().putExtra("role", "Teacher").putExtra("gradeId", "8"));
        ListView conversations = chats.findViewById(R.id.chat_list);
        waitFor(() -> conversations.getAdapter() != null);
        // Until the chats button is tapped the conversation list is hidden, and tapping it shows
        // an empty list.
        assertEquals(View.GONE, conversations.getVisibility()); // the contacts tab shows alone
        click(chats, R.id.chats_btn);
        assertEquals(0, conversations.getAdapter().getCount());

        // the teacher writes from his phone; the push reaches the open chat screen
        org.apache.http.entity.mime.MultipartEntity form = new org.apache.http.entity.mime.MultipartEntity();
        form.addPart("senderId", new org.apache.http.entity.mime.content.StringBody("2"));
        form.addPart("receiverId", new org.apache.http.entity.mime.content.StringBody("1"));
        form.addPart("message", new org.apache.http.entity.mime.content.StringBody("Homework is on page 42."));
        WebUtil.sendPostRequest("https://web.chatserver.example:8080/EduAppNew/message/send", null, form);
        deliverPush("1");
        waitFor(() -> conversations.getAdapter().getCount() == 1);
        View row = conversations.getAdapter().getView(0, null, conversations);
        assertEquals("Ravi Kulkarni", ((TextView) row.findViewById(R.id.username_txt)).getText().toString());
        assertEquals("Homework is on page 42.", ((TextView) row.findViewById(R.id.chat_txt)).getText().toString());
    }

    @Test
    public void chatSelectSearchesByName() throws Exception {
        signIn("asha@student.example", "asha123");
        t_chat_select select = open(t_chat_select.class, null);
        waitForReplies();
        // a touch on the layout while nothing has focus
        select.findViewById(R.id.main).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        choose(select.findViewById(R.id.sel_category), "Student");
        ((EditText) select.findViewById(R.id.search)).setText("rohan");
        click(select, R.id.submit);
        t_chat found = open(t_chat.class, started(select));
        ListView people = found.findViewById(R.id.con_list);
        waitFor(() -> people.getAdapter() != null);
        assertEquals(1, people.getAdapter().getCount());
        clickRow(people, "Rohan Patil");
        assertEquals(t_chat2.class.getName(), started(found).getComponent().getClassName());
    }

    @Test
    public void olderMessagesLoadPageByPage() throws Exception {
        // Seeds 51 messages with ids 101 to 151 and times 10:01:00 to 10:51:00, even i sent by
        // user 1 and odd i by user 2; for i = 7 that is id 107 from user 2 at 10:07:00.
        for (int i = 1; i <= 51; i++) {
            addMessage(100 + i, i % 2 == 0 ? "1" : "2", "2026-12-14", String.format("10:%02d:00", i), "Message " + i);
        }
        signIn("asha@student.example", "asha123");
        t_chat2 thread = openThread("Teacher", "8", "Ravi Kulkarni");
        RecyclerView list = thread.findViewById(R.id.recyclerView);
        // The first page holds 50 messages, newest first, so row 0 is Message 51 and Message 1 is
        // left over.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 50);
        assertEquals("Message 51", rowText(list, 0));

        // scrolling up to the oldest shown asks for page 1, which holds the one message left
        list.scrollToPosition(49);
        waitFor(() -> list.getAdapter().getItemCount() == 51);
        assertNull(rowText(list, 50));
        // Advancing the looper five seconds lets the delayed page request run; the count stays 51
        // because the loading row is replaced by Message 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(51, list.getAdapter().getItemCount());
        list.scrollToPosition(50);
        idle();
        assertEquals("Message 1", rowText(list, 50));
    }

    @Test
    public void dateHeaderMarksEachDaysFirstMessage() throws Exception {
        addMessage(101, "1", "2026-12-13", "09:00:00", "A");
        addMessage(102, "2", "2026-12-13", "09:30:00", "B");
        addMessage(103, "1", "2026-12-14", "08:00:00", "C");
        addMessage(104, "2", "2026-12-14", "08:10:00", "D");
        addMessage(105, "1", "2026-12-14", "08:20:00", "E");
        signIn("asha@student.example", "asha123");
        t_chat2 thread = openThread("Teacher", "8", "Ravi Kulkarni");
        RecyclerView list = thread.findViewById(R.id.recyclerView);
        waitFor(() -> messages(thread).size() == 5);
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            TextView header = rowAt(list, i).findViewById(R.id.textviewtime);
            headers.add(header.getVisibility() == View.VISIBLE ? header.getText().toString() : "");
        }
        // newest first: E D C | B A; each day's date shows above its first message
        assertEquals(Arrays.asList("", "", "2026-12-14", "", "2026-12-13"), headers);
        // textViewTime, unlike the textviewtime date header above, shows the message's own time.
        TextView time = rowAt(list, 0).findViewById(R.id.textViewTime);
        assertEquals("08:20:00", time.getText().toString());
    }

    @Test
    public void longTapSelectsAMessageToDelete() throws Exception {
        signIn("rohan@student.example", "rohan123");
        t_chat2 thread = openThread("Teacher", "6", "Ravi Kulkarni");
        RecyclerView list = thread.findViewById(R.id.recyclerView);
        // This thread holds three messages, and row 0 is the newest.
        waitFor(() -> messages(thread).size() == 3);
        assertEquals(View.GONE, thread.getMenu1().getVisibility());
        rowAt(list, 0).findViewById(R.id.chat_layout1).performLongClick();
        assertEquals(View.VISIBLE, thread.getMenu1().getVisibility());
        // Deleting through the menu removes msgId 3 in the backend, leaving two messages, and the
        // thread finishes and starts itself again.
        thread.getMenu1().performClick();
        waitFor(thread::isFinishing);
        assertNull(backend.data.find("messages", "msgId", "3"));
        assertEquals(2, backend.data.table("messages").length());
        t_chat2 reopened = open(t_chat2.class, started(thread));
        waitFor(() -> messages(reopened).size() == 2);
        assertFalse(messages(reopened).contains("Thank you, I will revise them."));
    }

    @Test
    public void deletingInAChatOpenedFromANotificationReopensThatChat() throws Exception {
        // The statics are set as if a chat row had been tapped earlier and no notification flag
        // were set.
        contact_adapter.con_adap = false;
        MyFirebaseMessagingService.flag_noti = false;
        chat_adapter.fn = "Asha"; // a chat row tapped earlier
        chat_adapter.ln = "Patil";
        chat_adapter.u_id = "1";
        signIn("rohan@student.example", "rohan123");
        t_chat2 thread = open(t_chat2.class, new Intent().putExtra("title", "Ravi Kulkarni").putExtra("senderId", "2"));
        waitFor(() -> messages(thread).size() == 3);
        rowAt(thread.findViewById(R.id.recyclerView), 0).findViewById(R.id.chat_layout1).performLongClick();
        thread.getMenu1().performClick();
        waitFor(thread::isFinishing);
        t_chat2 reopened = open(t_chat2.class, started(thread));
        // The reopened thread keeps the title it was opened with, not the name left in
        // chat_adapter.
        assertEquals("Ravi Kulkarni", reopened.getTitle().toString());
        waitFor(() -> messages(reopened).size() == 2);
    }

    @Test
    public void tuitionBotAnswersFromTheClassData() throws Exception {
        signIn("asha@student.example", "asha123");
        MainActivity home = open(MainActivity.class, null);
        home.onOptionsItemSelected(menuItem(home, R.string.tution_bot));
        TutionBot bot = open(TutionBot.class, started(home));
        RecyclerView chat = bot.findViewById(R.id.recycler_chat);
        RecyclerView suggestions = bot.findViewById(R.id.recycler_suggest);
        waitFor(() -> suggestions.getAdapter().getItemCount() > 0);
        // The bot's first bubble greets the signed-in student by first name.
        assertTrue(texts(chat).get(0).startsWith("Hello Asha!"));
        suggestions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.suggText).performClick();
        // A suggestion tap adds the question and the bot's answer, taking the chat from one bubble
        // to three.
        waitFor(() -> texts(chat).size() == 3);
        assertEquals("Which subjects do I have?", texts(chat).get(1));
        assertEquals("Class 8 has 3 subjects: Maths, Science, English.", texts(chat).get(2));
        ((EditText) bot.findViewById(R.id.edit_message)).setText("who teaches us?");
        // onSend is called directly with a null view; the typed question and its answer take the
        // chat to five bubbles.
        bot.onSend(null);
        waitFor(() -> texts(chat).size() == 5);
        assertEquals("The teachers of Class 8: Ravi Kulkarni.", texts(chat).get(4));
    }

    /** On the chat select screen: the role, then the class; @return the chat screen it opens */
    private t_chat pick(ChatSelectActivity select, String role, String className) throws Exception {
        // Waits for outstanding replies before tapping the role button.
        waitForReplies();
        click(select, R.id.select_role);
        clickInDialog(role);
        ListView classes = select.findViewById(R.id.grade_list);
        waitFor(() -> classes.getAdapter() != null);
        clickRow(classes, className);
        return open(t_chat.class, started(select));
    }

    /** Opens the chat screen as a class row does and the conversation with the named user. */
    private t_chat2 openThread(String role, String gradeId, String name) throws Exception {
        t_chat chats = open(t_chat.class, new Intent().putExtra("role", role).putExtra("gradeId", gradeId));
        click(chats, R.id.chats_btn);
        ListView conversations = chats.findViewById(R.id.chat_list);
        waitFor(() -> conversations.getAdapter() != null && conversations.getAdapter().getCount() > 0);
        clickRow(conversations, name);
        return open(t_chat2.class, started(chats));
    }

    private void send(t_chat2 thread, String text) throws Exception {
        // The count is taken before sending, and the wait is for exactly one more row, so each
        // send shows up before the next one starts.
        int before = messages(thread).size();
        ((EditText) thread.findViewById(R.id.editTextMessage)).setText(text);
        click(thread, R.id.buttonSend);
        waitFor(() -> messages(thread).size() == before + 1);
    }

    private void addMessage(int id, String sender, String date, String time, String text) throws Exception {
        // The receiver is always the other of users "1" and "2".
        backend.data.insert("messages", new JSONObject().put("msgId", String.valueOf(id)).put("senderId", sender)
                .put("receiverId", sender.equals("1") ? "2" : "1").put("msg", text).put("date", date).put("time", time));
    }

    /** @return the thread's message texts as laid out, newest first */
    private static List<String> messages(t_chat2 thread) {
        RecyclerView list = thread.findViewById(R.id.recyclerView);
        List<String> texts = new ArrayList<>();
        // A null adapter gives an empty list, and rows without message text (the loading row) are
        // skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            String text = rowText(list, i);
            if (text != null) {
                texts.add(text);
            }
        }
        return texts;
    }

    /** @return the texts of the bot's bubbles, in order */
    private static List<String> texts(RecyclerView chat) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < chat.getAdapter().getItemCount(); i++) {
            View row = chat.findViewHolderForAdapterPosition(i).itemView;
            // Each bubble row has both a right and a left text view; only the one shown counts, so
            // each row adds one text.
            for (int id : new int[]{R.id.rightText, R.id.leftTextView}) {
                TextView text = row.findViewById(id);
                if (text.isShown()) {
                    texts.add(text.getText().toString());
                }
            }
        }
        return texts;
    }

    /** @return the text of the thread's row at the position (laid out on demand), or null for the loading row */
    private static String rowText(RecyclerView list, int position) {
        TextView text = rowAt(list, position).findViewById(R.id.textViewMessage);
        // The loading row has no textViewMessage, which is why null comes back for it.
        return text == null ? null : text.getText().toString();
    }

    /** @return the list's row at the position, scrolled to when it is not laid out */
    private static View rowAt(RecyclerView list, int position) {
        // A row not laid out has no view holder, so the list scrolls to it and the looper runs
        // layout before the second lookup.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            idle();
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
