/*
 * Runs a help chat between the current user and an admin account. On creation it asks the server
 * for the admin's id, stores it in receiver_id as the addressee for outgoing messages, and loads
 * the conversation fifty records per page into the shared messages list. ThreadAdapter renders
 * that list in a reversed layout, so index 0 sits at the bottom. Pull to refresh fetches the next
 * page, and sending posts a message and inserts a local copy at index 0. A local broadcast
 * receiver, registered only between onResume and onPause, inserts pushed messages the same way,
 * and deleting sends the ids in ThreadAdapter.selectedMsg and reloads from page zero.
 */
package com.zenrania.educationapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrania.educationapp.Message;
import com.zenrania.educationapp.NotificationUtils;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.ThreadAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends BActivity {
    EditText editText;
    RecyclerView recyclerView;
    /**
     * Shared with every ThreadAdapter by reference and mutated in place: loads append to it, while
     * sends and pushes insert at index 0.
     */
    ArrayList<Message> messages = new ArrayList<>();
    LinearLayoutManager layoutManager;
    RelativeLayout sendButton;
    ThreadAdapter adapter;
    /**
     * Id given to each message added locally after a send; nothing here reassigns it, so all such
     * messages share it.
     */
    static String msgid = "null";
    /**
     * Delete menu view; passed to each ThreadAdapter and hidden again here when the delete action
     * is pressed.
     */
    View del;
    /**
     * Admin user id, null until the getAdminId response arrives; sending uses it both as
     * receiverId and as admin.
     */
    String  receiver_id;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Time of the last accepted send tap on the elapsedRealtime clock, used for the 500 ms
     * debounce.
     */
    private long mLastClickTime = 0;

    /**
     * Zero-based page index sent with each history request; incremented on every pull to refresh
     * and reset to 0 after a successful delete.
     */
    int pagecount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setTitle(R.string.title_activity_help);
        setMenu1Resource(R.drawable.ic_delete_100px, R.string.delete);
        del = getMenu1();
        del.setVisibility(View.GONE);
        editText = findViewById(R.id.editText);
        sendButton = findViewById(R.id.addBtn);
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        // Reverse layout draws item 0 at the bottom, so inserting at index 0 puts the newest
        // message just above the input field.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ThreadAdapter(this, messages, Profile.getUserId(),recyclerView, del);
        recyclerView.setAdapter(adapter);

        getAdminId();

        // Cleared before the first request so page 0 becomes the only content.
        messages.clear();
        getMessegesWithPage();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // Each pull moves to the next page, whose records are appended after those already
                // loaded, so in the reversed layout they appear above them at the top.
                pagecount++;
                getMessegesWithPage();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!To.isNullOrEmpty(editText.getText().toString())) {
                    String txt = editText.getText().toString();
                    // Taps less than 500 ms after the last accepted one are dropped, e.g. taps at
                    // 1000 and 1300 ms send once, but a tap at 1600 ms sends again because the
                    // timer only moves on accepted taps.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    sendMessageToAdmin(txt);
                }
            }
        });

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("Check in app","yreceiving");
                // registrationComplete is received but needs no handling here.
                if (intent.getAction().equals("registrationComplete")) {

                } else if (intent.getAction().equals("pushNotification")) {
                    Log.e("Check in app","yreceiving2");
                    String msg = intent.getStringExtra("body");
                    String time = intent.getStringExtra("timestamp");
                    String senderId = intent.getStringExtra("senderId");
                    String receiverId = intent.getStringExtra("receiverId");

                    Log.e("check all",intent.getStringExtra("body")+","+intent.getStringExtra("timestamp")
                            +","+intent.getStringExtra("senderId")+","+intent.getStringExtra("receiverId"));

                    // Pushes without a senderId are ignored; receiverId, body and timestamp are
                    // passed through even when null.
                    if (senderId != null) {
                        processMessage(senderId,receiverId,msg,time);
                    }
                }
            }
        };

    }

    /**
     * Requests page pagecount of 50 records for the current user and appends each entry of the
     * content array to messages in server order. The timestamp is built as date and time joined by
     * a comma, e.g. date D and time T give "D,T".
     */
    private void getMessegesWithPage() {
        try {
            HashMap<String, String> param = new HashMap<>();
            try {
                param.put("userId", Profile.getUserId());
                param.put("record", "50");
                param.put("page", String.valueOf(pagecount));
            } catch (Exception e) {
                e.printStackTrace();
            }
            BServerTask.with(this).sendGetRequest(getString(R.string.please_wait), "https://web.eduapp.example:8080/EduAppNew/get/help-chat/by-limit", param, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(JSONObject data) throws Exception {
                    Log.e("getAdminChat", data.toString());
                    try {
                        JSONArray msglist = data.getJSONArray("content");
                        for (int i = 0; i < msglist.length(); i++) {
                            JSONObject jsonObject = msglist.getJSONObject(i);
                            Message message = new Message(jsonObject.getString("helpChatId"), jsonObject.getString("sender"), jsonObject.getString("receiver"),
                                    jsonObject.getString("message"), jsonObject.getString("date") + "," + jsonObject.getString("time"));
                            messages.add(message);
                        }
                        Log.e("msg size3", String.valueOf(messages.size()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMenu1Pressed() {
        del.setVisibility(View.GONE);
        deleteMessages();
    }

    /** Deletes the messages selected by a long tap, then loads the conversation again. */
    private void deleteMessages() {
        MultipartEntity multipartEntity = new MultipartEntity();
        try {
            // One msgId part per selected id, so the server receives repeated fields; an empty
            // selection sends only userId.
            for (String id : ThreadAdapter.selectedMsg) {
                multipartEntity.addPart("msgId", new StringBody(id));
            }
            multipartEntity.addPart("userId", new StringBody(Profile.getUserId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), "https://web.eduapp.example:8080/EduAppNew/delete/message", multipartEntity, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(String result) throws Exception {
                // Selection is cleared whatever the result, so after a refusal the user has to
                // select the messages again.
                ThreadAdapter.selectedMsg.clear();
                // Only the exact body success triggers a reload; the list is cleared and pagecount
                // reset so the reload starts over at page 0 instead of appending to rows that are
                // already shown.
                if (result.equals("success")) {
                    messages.clear();
                    pagecount = 0;
                    getMessegesWithPage();
                } else {
                    Util.showToast(HelpActivity.this, getString(R.string.you_cannot_delete_this_msg));
                }
            }
        });
    }

    /**
     * Inserts a pushed message at index 0 by reversing, appending and reversing back, which places
     * it at the bottom of the reversed layout; its id is empty because the broadcast supplies none
     * here.
     */
    private void processMessage(String senderId, String receiverId, String msg, String createdAt) {
        Message message = new Message("",senderId,receiverId, msg, createdAt);
        Collections.reverse(messages);
        messages.add(message);
        Collections.reverse(messages);
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts msg with the admin id as both receiverId and admin, and after a response shows a local
     * copy of the message without reloading from the server.
     */
    private void sendMessageToAdmin(final String msg) {
        MultipartEntity multipartEntity = null;
        try {
            multipartEntity = new MultipartEntity();
            multipartEntity.addPart("receiverId", new StringBody(receiver_id));
            multipartEntity.addPart("senderId", new StringBody(Profile.getUserId()));
            multipartEntity.addPart("message", new StringBody(msg));
            multipartEntity.addPart("admin", new StringBody(receiver_id));
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        try {
            BServerTask.with(this).sendPostRequest(null, "https://web.eduapp.example:8080/EduAppNew/send/help-msg", multipartEntity, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(String data) throws Exception {
                    Log.e("msgSent=", data);

                    // No local copy is shown while the admin id is still unknown.
                    if (receiver_id != null) {
                        // The timestamp comes from the device clock in getTimeStamp's format, not
                        // the date,time format built from server records.
                        Message message = new Message(msgid,Profile.getUserId(),receiver_id, editText.getText().toString(), HelpActivity.getTimeStamp());
                        Collections.reverse(messages);
                        messages.add(message);
                        Collections.reverse(messages);

                        // Replacing the adapter field means later notifications from loads and
                        // pushes go to this new adapter over the same list.
                        adapter = new ThreadAdapter(HelpActivity.this, messages, Profile.getUserId(),recyclerView, del);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        editText.setText("");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the current time in the default time zone with a 24-hour clock, e.g. 9:05:07 PM
     * gives 21:05:07 after the year-month-day part.
     */
    public static String getTimeStamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * Posts the user id and stores the raw response body as receiver_id; until it arrives, sends
     * produce no local copy.
     */
    private void getAdminId() {

        MultipartEntity multipartEntity = null;
        try {
            multipartEntity = new MultipartEntity();
            multipartEntity.addPart("userId", new StringBody(Profile.getUserId()));
        }
        catch (Exception e){
            try {
                e.printStackTrace();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        try {
            BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), "https://web.eduapp.example:8080/EduAppNew/get/admin-user-id",multipartEntity , true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(String data) throws Exception {
                    receiver_id = data;
                    Log.e("adminId=",data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the whole conversation in one request, replaces the contents of messages, reverses
     * them so the last entry received is at index 0, and installs a new adapter.
     */
    private void getAllMessagesAdmin() {

        MultipartEntity multipartEntity = null;
        try {
            multipartEntity = new MultipartEntity();
            multipartEntity.addPart("userId", new StringBody(Profile.getUserId()));
        }
        catch (Exception e){
            try {
                e.printStackTrace();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        try {
            BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), "https://web.eduapp.example:8080/EduAppNew/get/help-chat",multipartEntity, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(JSONArray msglist) throws Exception {
                    // Cleared inside the callback, so the old list stays on screen until the
                    // response arrives.
                    messages.clear();
                    Log.e("getAdminChat", msglist.toString());

                    try {
                        for(int i = 0; i < msglist.length(); i++){
                            JSONObject jsonObject = msglist.getJSONObject(i);
                            Message message = new Message(jsonObject.getString("helpChatId"),jsonObject.getString("sender"),jsonObject.getString("receiver"),jsonObject.getString("message"),jsonObject.getString("date") + "," + jsonObject.getString("time"));
                            messages.add(message);
                        }
                        Log.e("msg size3", String.valueOf(messages.size()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Collections.reverse(messages);
                    adapter = new ThreadAdapter(HelpActivity.this, messages, Profile.getUserId(),recyclerView, del);
                    recyclerView.setAdapter(adapter);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Unregistering here means pushes that arrive while the screen is paused are not added to
        // the list.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same receiver is registered twice with separate filters; LocalBroadcastManager keeps
        // both, and the single unregisterReceiver call in onPause removes them together.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
        NotificationUtils.clearNotifications(getApplicationContext());
    }
}
