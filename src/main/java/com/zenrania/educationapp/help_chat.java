/*
 * Runs a one-to-one help chat between the signed-in user and an admin account. On creation it asks
 * the server for the admin's user id, and only that reply starts the history load, so receiver_id
 * is set before the list is first built. Messages live in one list kept newest-first and shown
 * through a reversed LinearLayoutManager, so the newest sits at the bottom. Sending, history
 * loading and incoming push broadcasts all write to that same list. Deleting uses the adapter's
 * static selection and, on success, relaunches the activity to reload the history.
 */
package com.zenrania.educationapp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.utils.To;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class help_chat extends BActivity {
    static Button del;
    /**
     * These fields are static, so they outlive a single instance. receiver_id holds the admin id
     * text returned by the server. msgid starts as the four-letter text "null", not a null
     * reference, and this class only reads it.
     */
    static String sendername,msgid="null",receiver_id, receivername;
    private EditText editTextMessage;
    private Button buttonSend;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private RecyclerView recyclerView;
    private ArrayList<Message> messages;
    LinearLayoutManager layoutManager;
    /**
     * This holds the time of the last accepted send tap, taken from SystemClock.elapsedRealtime,
     * so later taps can be measured against it.
     */
    private long mLastClickTime = 0;
    ThreadAdapter adapter;
    ProgressDialog pDialog;

    private static String url_admin_id = "https://www.alpha-host.example/EduApp/get/admin-user-id";

    private static String url_send = "https://www.alpha-host.example/EduApp/send/help-msg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_chat);

        // This keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        TextView tv = findViewById(R.id.toolbar);
        tv.setTextColor(Color.parseColor("#A90035"));
        tv.setText("Help");
        messages = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        // A reversed layout draws item 0 at the bottom, which is why every insert below puts new
        // rows at index 0.
        layoutManager.setReverseLayout(true);

        recyclerView.setLayoutManager(layoutManager);

        buttonSend = findViewById(R.id.buttonSend);
        del = findViewById(R.id.del);
        editTextMessage = findViewById(R.id.editTextMessage);
        // This starts the request chain: the admin id reply triggers the history load, so the list
        // stays empty until both calls answer.
        getAdminId();
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!To.isNullOrEmpty(editTextMessage.getText().toString())) {
                    final String message = editTextMessage.getText().toString();
                    // ignore repeated taps within half a second
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 500)
                        return;

                    // For example, a tap at 10,000 ms followed by one at 10,300 ms is dropped
                    // because 300 < 500, while a tap at 10,600 ms goes through and becomes the new
                    // reference time.
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // The field is not cleared here, because the success callback reads the text
                    // again to build the local row.
                    sendMessageToAdmin(message);

                }
            }
        });

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden before the request is made, whatever the outcome.
                del.setVisibility(View.GONE);
                Log.e("selectedMsg", ThreadAdapter.selectedMsg.toString()+","+msgid);

                // The ids to delete come from ThreadAdapter.selectedMsg, a static list filled by
                // the adapter; msgid only decides whether a request is sent at all.
                if(!msgid.equals("")) {

                    deleteMessage(ThreadAdapter.selectedMsg.toString(), BActivity.Profile.getUserId());
                }else {
                    Toast.makeText(getApplicationContext(),"you cannot delete this msg",Toast.LENGTH_SHORT).show();
                }
            }
            });

        // This handles local broadcasts registered in onResume. A "pushNotification" intent
        // becomes a chat row, while "registrationComplete" is accepted and ignored.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter

                Log.e("Check in app", "yreceiving");
                if (intent.getAction().equals("registrationComplete")) {

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    Log.e("Check in app", "yreceiving2");

                    String message = intent.getStringExtra("body");
                    String timestamp = intent.getStringExtra("timestamp");
                    String senderId1 = intent.getStringExtra("senderId");
                    String receiverId = intent.getStringExtra("receiverId");
                    Log.e("check all", intent.getStringExtra("body") + "," + intent.getStringExtra("timestamp") + "," + intent.getStringExtra("senderId") + "," +intent.getStringExtra("receiverId"));

                    // Intents without a senderId are dropped, so they never add a row.
                    if (senderId1 != null)
                        processMessage(senderId1,receiverId, message, timestamp);

                }

            }
        };

    }


    /**
     * Posts receiverId, senderId and message as a multipart form. When the task delivers a reply,
     * the message is added to the local list instead of the history being fetched again.
     */
    private void sendMessageToAdmin(String message){

        MultipartEntity params = null;

        try {

            params = new MultipartEntity();
            // receiver_id is filled by getAdminId and stays null until that reply arrives.
            params.addPart("receiverId", new StringBody(receiver_id));
            params.addPart("senderId", new StringBody(BActivity.Profile.getUserId()));
            params.addPart("message", new StringBody(message));



        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        try {


            BServerTask.with(this).sendPostRequest(null, "https://app.beta-host.example:8080/EduAppNew/send/help-msg", params, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(String result) throws Exception {
                    Log.e("msgSent=",result);

                    // The local row is added only once the admin id is known.
                    if(receiver_id!=null) {
                        Message msg = new Message(msgid,BActivity.Profile.getUserId(),receiver_id,
                               editTextMessage.getText().toString(), getTimeStamp());
                        // Reverse, append, reverse puts the new message at index 0. For example,
                        // [c, b, a] becomes [a, b, c], then [a, b, c, d], then [d, c, b, a].
                        Collections.reverse(messages);
                        messages.add(msg);
                        Collections.reverse(messages);

                        // A fresh adapter is built on each send, bound to the same list and the
                        // same delete button.
                        adapter = new ThreadAdapter(help_chat.this, messages, BActivity.Profile.getUserId(), recyclerView,del);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // The field is cleared last, so its text is still there for the row built
                        // above.
                        editTextMessage.setText("");
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one msgId part for each id in ThreadAdapter.selectedMsg, plus the profile's user id,
     * and shows the raw reply text as a toast.
     */
    private void deleteMessage(String msgId, String userId) {
        MultipartEntity params = null;

        try {
            params = new MultipartEntity();
            // For example, a selection of three ids yields three parts that are all named msgId.
            for (int i = 0; i < ThreadAdapter.selectedMsg.size(); i++) {
                params.addPart("msgId", new StringBody(ThreadAdapter.selectedMsg.get(i)));
            }
            params.addPart("userId", new StringBody(BActivity.Profile.getUserId()));

            Log.i("yparams", BActivity.Profile.getUserId() + ThreadAdapter.selectedMsg.get(0));


        } catch (Exception e) {
        }
        BServerTask.with(this).sendPostRequest("Please wait...", "https://app.beta-host.example:8080/EduAppNew/delete/message", params, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(String result) throws Exception {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                // Only the exact reply "success" counts. The activity then starts a new copy of
                // itself and finishes, so the new instance reloads the history from the server.
                if (result.toString().equals("success")) {
                    Log.e("result =", result+" jordan");
                    Intent intent = new Intent(help_chat.this, help_chat.class);
                    startActivity(intent);
                    finish();

                } else {
                    // For any other reply the selection is cleared, so stale ids are not sent with
                    // the next delete.
                    ThreadAdapter.selectedMsg.clear();
                }

            }

        });

    }
    /**
     * Stores the raw reply text as receiver_id, then loads the history. This is the only place
     * getAllMessagesAdmin is called.
     */
    private void getAdminId(){
        MultipartEntity params = null;

        try {

            params = new MultipartEntity();
            params.addPart("userId", new StringBody(BActivity.Profile.getUserId()));

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        try {


            BServerTask.with(this).sendPostRequest("Please wait...", "https://app.beta-host.example:8080/EduAppNew/get/admin-user-id", params, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(String result) throws Exception {
                    receiver_id = result;
                    Log.e("adminId=",result);
                    getAllMessagesAdmin();
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the whole conversation for the user and rebuilds the list from scratch.
     */
    private void getAllMessagesAdmin(){

        MultipartEntity params = null;

        try {

            params = new MultipartEntity();
            params.addPart("userId", new StringBody(BActivity.Profile.getUserId()));


        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        try {


            BServerTask.with(this).sendPostRequest("Please wait...", "https://app.beta-host.example:8080/EduAppNew/get/help-chat", params, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(JSONArray result) throws Exception {
                    // Clearing first means a repeat call replaces the rows instead of appending
                    // duplicates.
                    messages.clear();
                    Log.e("getAdminChat", result.toString());
                    // A missing key or a non-object entry throws and ends the loop, keeping the
                    // rows parsed so far.
                    try {


                        for (int i = 0; i < result.length(); i++) {
                            JSONObject jsonObject = result.getJSONObject(i);
                            // The timestamp is the date and time fields joined by a comma, while
                            // rows built locally use getTimeStamp's yyyy-MM-dd HH:mm:ss form
                            // instead.
                            Message msg = new Message(jsonObject.getString("helpChatId"), jsonObject.getString("sender"),
                                    jsonObject.getString("receiver"), jsonObject.getString("message"), jsonObject.getString("date") + "," + jsonObject.getString("time"));

                            messages.add(msg);
                        }
                        Log.e("msg size3", String.valueOf(messages.size()));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // The reply order is reversed, so the last entry from the server becomes index
                    // 0 and shows at the bottom.
                    Collections.reverse(messages);
                    adapter = new ThreadAdapter(help_chat.this, messages, BActivity.Profile.getUserId(), recyclerView,del);
                    recyclerView.setAdapter(adapter);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds a row with an empty id for a pushed message and puts it at the head of the list,
     * using the same reverse-append-reverse step as sending.
     */
    private void processMessage(String senderId1,String receiverId, String message, String timestamp) {

        Message msg = new Message("",senderId1,receiverId,
                message, timestamp);
        // list is kept newest-first for the reversed layout
        Collections.reverse(messages);
        messages.add(msg);

        Collections.reverse(messages);

        // the history reply makes the adapter; until then it brings this message itself
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
    /**
     * Formats the current time with the device's default zone and locale.
     */
    public static String getTimeStamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        String timeStamp = dateFormat.format(new Date());

        return timeStamp;

    }

    @Override
    protected void onPause() {

        // One unregister call removes this receiver from both filters added in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The same receiver is registered under two filters, one for each action it handles.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());

    }

    private void scrollToBottom() {
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() > 1)
            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, adapter.getItemCount() - 1);
    }
}
