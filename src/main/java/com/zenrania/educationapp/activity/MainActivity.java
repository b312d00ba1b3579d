/*
 * Builds the home grid from DemoData's two parallel arrays and chooses a grid or single-column
 * layout from the tiles preference stored in Profile. It then routes tile taps and menu items to
 * other screens. Routing depends on the role and subscription flags read from Profile: parents
 * mostly go through a child or subject picker, teachers to their own screens, and students without
 * a subscription to SubscribeOptionActivity with a type naming what they asked for. Small helpers
 * build the shared intents. Learn Online and Scholarship open a list dialog first, the latter only
 * after a server reply.
 */
package com.zenrania.educationapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.DemoData;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.JsonObjectAdapter;
import com.zenrania.educationapp.adapter.MainAdapter;
import com.zenrania.educationapp.buy_now_address;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.dialog.InviteFriendDialog;
import com.zenrania.educationapp.inbox_help;
import com.zenrania.educationapp.model.Main;
import com.zenrania.educationapp.online_lessons;
import com.zenrania.educationapp.sch_live_classroom;
import com.zenrania.educationapp.stu_suggestion;
import com.zenrania.educationapp.teach_cnt_us2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The home screen: DemoData's tiles, each opening the screen that serves it for the user's role.
 */
public class MainActivity extends BActivity {
    /**
     * Ids for the options menu; they only need to be distinct, because onOptionsItemSelected
     * matches on them.
     */
    private static final int MENU_NOTIFICATIONS = 1, MENU_SETTINGS = 2, MENU_HELP = 3, MENU_TILES = 4, MENU_SHARE = 5,
            MENU_VIDEOS = 6, MENU_LECTURES = 7;
    // screens nothing else opens: the help desk's messages to the user, questions to teachers, the tuition bot
    private static final int MENU_INBOX = 8, MENU_ASK_US = 9, MENU_BOT = 10;
    private static final int MENU_FINANCE = 11;

    /**
     * Kept so the layout manager can be swapped when the tile or list choice changes.
     */
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle(getString(R.string.app_name));

        // A new user starts with tiles; later the choice in the menu is kept.
        if (!Profile.isTilesFirstLogin()) {
            Profile.setTiles(true);
            Profile.setTilesFirstLogin();
        }

        ArrayList<Main> list = new ArrayList<>();
        // The loop is bounded by fields_txt's length, so fields must have at least that many
        // entries. Adapter position i matches index i of fields_txt, which onAdapterItemClick
        // relies on.
        for (int i = 0; i < DemoData.fields_txt.length; i++) {
            list.add(new Main(DemoData.fields[i], DemoData.fields_txt[i], null));
        }
        recyclerView = findViewById(R.id.recycler_main);
        recyclerView.setAdapter(new MainAdapter(this, list));
        showTiles(Profile.isTiles());

        // Only a caller that sets registerToWelcomeDialog gets the welcome dialog; the default
        // false keeps ordinary launches quiet.
        if (getIntent().getBooleanExtra("registerToWelcomeDialog", false)) {
            BDialog.showInfo(this, getString(R.string.welcome) + " " + Profile.getFirstName(),
                    getString(R.string.welcome_message), getString(android.R.string.ok), null);
        }
    }

    private void showTiles(boolean tiles) {
        // Three columns for tiles and one for the list view; the adapter stays the same and only
        // the layout manager is replaced.
        recyclerView.setLayoutManager(new GridLayoutManager(this, tiles ? 3 : 1));
    }

    /**
     * Opens the screen of the tapped tile for the user's role.
     */
    public void onAdapterItemClick(int position) {
        // The tile's label, not its position, selects the case, so these labels must match
        // DemoData.fields_txt exactly. An unmatched label leaves intent null, and nothing opens.
        String tile = DemoData.fields_txt[position];
        Intent intent = null;
        switch (tile) {
            case "ClassWork":
                // Roles are checked in order: parent first, then teacher, and everyone else is
                // treated as a student.
                intent = Profile.isParent() ? childScreen("classwork")
                        : Profile.isTeacher() ? teacherScreen("classwork") : new Intent(this, ClassworkStudent.class);
                break;
            case "Fees":
                intent = Profile.isParent() ? childScreen("fees") : new Intent(this, FeesActivity.class);
                break;
            case "Homework":
                intent = Profile.isParent() ? childScreen("homework")
                        : Profile.isTeacher() ? teacherScreen("homework") : new Intent(this, HomeworkActivity.class);
                break;
            case "Live Classroom":
                intent = new Intent(this, sch_live_classroom.class);
                break;
            case "Learn Online":
                if (Profile.isParent()) {
                    intent = subjects("toReportActivity");
                } else {
                    // Non-parents get a dialog instead of an intent, so intent stays null and the
                    // final startActivity is skipped.
                    chooseLearnOnline();
                }
                break;
            case "Buy":
                intent = new Intent(this, buy_now_address.class);
                break;
            case "Online Tests":
                intent = Profile.isParent() ? subjects("toReportQuizActivity")
                        : Profile.isTeacher() ? new Intent(this, TeacherOnlineTest.class)
                        : Profile.isSubscribed() ? subjects("online_test_activity") : subscribeFirst("onlineTest");
                break;
            case "Lumen Messenger":
                intent = new Intent(this, ChatSelectActivity.class);
                break;
            case "Stress Test":
                intent = new Intent(this, StressActivity.class);
                break;
            case "Teachers Contact Us":
                intent = new Intent(this, teach_cnt_us2.class);
                break;
            case "Suggestions":
                intent = new Intent(this, stu_suggestion.class);
                break;
            case "Scholarship":
                // The request runs asynchronously and intent stays null, so the dialog opens later
                // from the reply.
                chooseScholarship();
                break;
            case "SOS":
                intent = Profile.isParent() ? new Intent(this, SosChildListActivity.class)
                        : Profile.isSubscribed() ? new Intent(this, SosNewContacts.class).putExtra("userId", Profile.getUserId())
                        : subscribeFirst("sos");
                break;
            case "Donation":
                intent = new Intent(this, Donation.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * type names the feature the parent chose, so the child picker is told what it was opened for.
     */
    private Intent childScreen(String type) {
        return new Intent(this, ParentSelectChild.class).putExtra("type", type);
    }

    private Intent teacherScreen(String type) {
        return new Intent(this, TeacherGradeSubList.class).putExtra("type", type);
    }

    /**
     * toActivity carries the follow-up target as a plain string to online_lessons.
     */
    private Intent subjects(String toActivity) {
        return new Intent(this, online_lessons.class).putExtra("toActivity", toActivity);
    }

    /**
     * type records what the unsubscribed user tried to open.
     */
    private Intent subscribeFirst(String type) {
        return new Intent(this, SubscribeOptionActivity.class).putExtra("type", type);
    }

    /**
     * Learn Online's parts: chapters, model test papers, audio lessons and math tricks need a
     * subscription; the PDFs and audios already downloaded open without one.
     */
    private void chooseLearnOnline() {
        // The order of these strings is fixed, because onPositive maps the chosen text back to an
        // index.
        final ArrayList<String> parts = new ArrayList<>();
        for (int part : new int[]{R.string.chapters, R.string.model_test_papers, R.string.audio_lessons,
                R.string.math_tricks, R.string.offline_reading, R.string.offline_audio}) {
            parts.add(getString(part));
        }
        BDialog.showList(this, getString(R.string.learn_online), new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, parts),
                new BDialog.OnClickListener<String>() {
                    @Override
                    public void onPositive(String part) {
                        // Example: the fifth entry gives i = 4 and opens offline reading with
                        // isAudio false, while i = 5 sets isAudio true. Offline entries skip the
                        // subscription check. For a subscribed user, i = 3 opens
                        // MathTricksActivity and i = 0 to 2 pick chapter_activity,
                        // toTestPaperActivity or toAudioActivity.
                        int i = parts.indexOf(part);
                        startActivity(i >= 4 ? new Intent(MainActivity.this, OfflineReadingActivity.class).putExtra("isAudio", i == 5)
                                : !Profile.isSubscribed() ? subscribeFirst("learn_online")
                                : i == 3 ? new Intent(MainActivity.this, MathTricksActivity.class)
                                : subjects(new String[]{"chapter_activity", "toTestPaperActivity", "toAudioActivity"}[i]));
                    }
                });
    }

    /**
     * Lists the scholarships; a student opens the chosen one, a parent first picks the child it is for.
     */
    private void chooseScholarship() {
        // No parameters are sent; the list dialog is built only from the reply.
        BServerTask.with(this).sendGetRequest(getString(R.string.please_wait), "https://web.eduportal.example:8080/EduAppNew/get/all-scholarship", null, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONObject result) throws Exception {
                // On an error reply nothing is shown, and the tap has no visible effect.
                if (result.getBoolean("error")) {
                    return;
                }
                JSONArray array = result.getJSONArray("result");
                ArrayList<JSONObject> scholarships = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    scholarships.add(array.getJSONObject(i));
                }
                BDialog.showList(MainActivity.this, getString(R.string.choose_scholarship),
                        new JsonObjectAdapter(MainActivity.this, scholarships, "category"),
                        new BDialog.OnClickListener<JSONObject>() {
                            @Override
                            public void onPositive(JSONObject item) {
                                // For a parent, the scholarship id and name travel on the
                                // child-picker intent, so the picker receives them as well.
                                Intent intent = Profile.isParent() ? childScreen("Scholarship")
                                        : new Intent(MainActivity.this, ScholarshipDetails.class);
                                intent.putExtra("scId", item.optString("scId"));
                                intent.putExtra("scholarshipName", item.optString("category"));
                                startActivity(intent);
                            }
                        });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_NOTIFICATIONS, Menu.NONE, R.string.notifications);
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.settings);
        menu.add(Menu.NONE, MENU_HELP, Menu.NONE, R.string.help);
        menu.add(Menu.NONE, MENU_INBOX, Menu.NONE, R.string.inbox);
        menu.add(Menu.NONE, MENU_ASK_US, Menu.NONE, R.string.ask_us);
        menu.add(Menu.NONE, MENU_BOT, Menu.NONE, R.string.tution_bot);
        // The title names the other layout, so it reads show as list while tiles are showing.
        menu.add(Menu.NONE, MENU_TILES, Menu.NONE, Profile.isTiles() ? R.string.show_as_list : R.string.show_as_tiles);
        menu.add(Menu.NONE, MENU_SHARE, Menu.NONE, R.string.share_app);
        menu.add(Menu.NONE, MENU_VIDEOS, Menu.NONE, R.string.videos);
        menu.add(Menu.NONE, MENU_LECTURES, Menu.NONE, R.string.lecture_videos);
        menu.add(Menu.NONE, MENU_FINANCE, Menu.NONE, R.string.student_finance);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_NOTIFICATIONS:
                startActivity(new Intent(this, NoticeActivity.class));
                return true;
            case MENU_SETTINGS:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case MENU_HELP:
                startActivity(new Intent(this, HelpIntroActivity.class));
                return true;
            case MENU_INBOX:
                startActivity(new Intent(this, inbox_help.class));
                return true;
            case MENU_ASK_US:
                startActivity(new Intent(this, AskUsActivity.class));
                return true;
            case MENU_BOT:
                startActivity(new Intent(this, TutionBot.class));
                return true;
            case MENU_TILES:
                // The stored choice is flipped first, so showTiles and the rebuilt menu both read
                // the new value.
                Profile.setTiles(!Profile.isTiles());
                showTiles(Profile.isTiles());
                // Makes onCreateOptionsMenu run again so the tiles item's title flips with the
                // layout.
                invalidateOptionsMenu();
                return true;
            case MENU_SHARE:
                new InviteFriendDialog().show(getSupportFragmentManager(), "invite");
                return true;
            // Both ids share one branch. Example: a parent choosing Lecture videos skips the
            // report, since only MENU_VIDEOS leads there. An unsubscribed parent then lands on the
            // subscribe screen, and a subscribed one opens AllVideos with isLecture true.
            case MENU_VIDEOS:
            case MENU_LECTURES:
                // All videos of the user's grade, or in lecture mode the teachers' lectures (a
                // teacher uploads there); all but teachers need a subscription. A parent's Videos
                // is the child's video-time report.
                startActivity(Profile.isParent() && item.getItemId() == MENU_VIDEOS ? subjects("toReportVideoActivity")
                        : !Profile.isTeacher() && !Profile.isSubscribed() ? subscribeFirst("allVideos")
                        : new Intent(this, AllVideos.class).putExtra("isLecture", item.getItemId() == MENU_LECTURES));
                return true;
            case MENU_FINANCE:
                startActivity(new Intent(this, StudentFinance.class));
                return true;
        }
        // Ids not handled above are left to BActivity.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called where the user shares the app: once shared, the invite reminder is not shown again.
     */
    public static void ifShareApp(Context context) {
        Profile.setDontRemindVideo(true);
    }

    /**
     * Offers the app's store link to the apps that can share text.
     */
    public static void shareApp(Context context) {
        // The flag is set before the chooser opens, whether or not the user goes on to share.
        ifShareApp(context);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // The store link is built from this app's package name and passed as the format argument
        // of share_app_text.
        send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text,
                "https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        Intent chooser = Intent.createChooser(send, context.getString(R.string.share_app));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
