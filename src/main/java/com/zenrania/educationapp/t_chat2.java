/*
 * Shows one chat conversation between the signed-in user and one other user. The message count
 * comes first, then the messages are fetched page by page, and the list is updated live when the
 * user sends a message or a local push broadcast arrives. onCreate works out the other user's id
 * and starts getallMessages. The count response sets pagecount and asks for page 0. Each page
 * response appends rows to messages and copies up to 50 of them into msgs, the list the adapter
 * actually draws. Sent and pushed messages are added to messages and then put at index 0 of msgs.
 * The static paging and id fields are shared by every open instance of this screen. The broadcast
 * receiver is registered only between onResume and onPause.
 */
package com.zenrania.educationapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import java.util.Date;
import java.util.HashMap;

import listener.OnLoadMoreListener;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class t_chat2 extends BActivity {

    private RecyclerView recyclerView;
    /**
     * Every message known to the screen, in the order it arrived from the server or was added
     * locally. Each page fetch appends to it, and only getAllMessagesCounts clears it.
     */
    private ArrayList<Message> messages;
    private RecyclerView.LayoutManager layoutManager;
    private Button buttonSend;
    private EditText editTextMessage;
    TextView toolbar;
    String senderIdcheck;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Holds the body of the last send response, or an empty string when that body was null.
     * onMenu1Pressed refuses to delete while it is empty.
     */
    static String msgid = "null";
    static String sendername;
    static String receivername;
    RelativeLayout main;
    TextView textviewtime;
    private ThreadAdapter adapter;
    /**
     * The adapter's backing list and a growing window over messages. It can briefly hold a
     * trailing null as the loading row, and new messages are put at index 0.
     */
    private ArrayList<Message> msgs = new ArrayList<>();
    /**
     * Index of the last page requested. It is reset to 0 after each count fetch and raised by one
     * on each load-more call.
     */
    static int x1;
    /**
     * Highest page index to request, computed as total / 50 with integer division. For example,
     * 120 messages give 2, so pages 0, 1 and 2 are fetched.
     */
    static int pagecount;
    static int total;
    static Button del;
    /**
     * Counts pushNotification broadcasts since the class was loaded. It is only logged.
     */
    static int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_chat2);
        setMenu1Resource(R.drawable.ic_delete_100px, R.string.delete);
        getMenu1().setVisibility(View.GONE);
        main = findViewById(R.id.main);

        // The other user's id and title are taken from the first source that applies: the
        // contact-list flag, then the notification flag, then the intent extras "title" and
        // "senderId", and finally the chat list fields. Every later request uses senderIdcheck.
        if (contact_adapter.con_adap) {
            setTitle(contact_adapter.fn + " " + contact_adapter.ln);
            senderIdcheck = contact_adapter.u_id;
        } else if (MyFirebaseMessagingService.flag_noti) {
            setTitle(MyFirebaseMessagingService.name);
            senderIdcheck = MyFirebaseMessagingService.senderId1;
        } else if(getIntent().getExtras() != null) {
            setTitle(getIntent().getExtras().get("title").toString());
            senderIdcheck = getIntent().getExtras().get("senderId").toString();
        }
        else {
            setTitle(chat_adapter.fn + " " + chat_adapter.ln);
            senderIdcheck = chat_adapter.u_id;
        }

        messages = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // The third argument turns on reverse layout, so item 0 is drawn at the bottom. That is
        // why new messages are put at the front of msgs and not appended.
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,true);
        recyclerView.setLayoutManager(layoutManager);

        buttonSend = findViewById(R.id.buttonSend);
        editTextMessage = findViewById(R.id.editTextMessage);
        // receivername looks at only two sources, the contact-list flag or else the chat list
        // fields. It ignores the notification and extras paths used above.
        if (contact_adapter.con_adap) {
            receivername = contact_adapter.fn + " " + contact_adapter.ln;
        }else {
            receivername = chat_adapter.fn + " " + chat_adapter.ln;
        }
        sendername = Profile.getFirstName()+ " " +Profile.getLastName();

        // No adapter exists yet at this point. It is created only inside the page response, after
        // the count request has finished.
        getallMessages();
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!To.isNullOrEmpty(editTextMessage.getText().toString())){
                    String message = editTextMessage.getText().toString();
                    sendMessage(Profile.getUserId(),senderIdcheck,message);
                }
            }
        });


        // Only a pushNotification broadcast with a non-null senderId reaches processMessage.
        // registrationComplete broadcasts and all other actions are ignored.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("Check in app","receiving");

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // nothing to do on registration
                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    Log.e("Check in app","receiving2");
                    count = count + 1;
                    Log.e("checkcount",String.valueOf(count));
                    String message = intent.getStringExtra("body");
                    String title = intent.getStringExtra("title");
                    String timestamp = intent.getStringExtra("timestamp");
                    String senderId = intent.getStringExtra("senderId");
                    String receiverId = intent.getStringExtra("receiverId");
                    Log.e("check all",
                            intent.getStringExtra("title") + "," +
                            intent.getStringExtra("timestamp") + "," +
                            intent.getStringExtra("senderId")+","+
                                    intent.getStringExtra("receiverId"));

                    if(senderId!=null){
                        processMessage(senderId,receiverId,message,timestamp,title);
                    }
                }
            }
        };

    }

    @Override
    protected void onMenu1Pressed() {
        getMenu1().setVisibility(View.GONE);
        Log.e("selectedMsg",ThreadAdapter.selectedMsg.toString()+","+msgid);
        if(!msgid.equals("")){
            deleteMessage(ThreadAdapter.selectedMsg.toString(),Profile.getUserId());
        }
        else {
            Toast.makeText(getApplicationContext(), R.string.you_cannot_delete_this_msg, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * The send button stays disabled until the response handler re-enables it, so a second tap
     * can't start another request for the same text. The handler still reads editTextMessage,
     * which is cleared only after the new Message has been built.
     */
    private void sendMessage(String senderId, String receiverId, String msg) {
        buttonSend.setEnabled(false);
        MultipartEntity entity = null;
        try {
            entity = new MultipartEntity();
            entity.addPart("senderId", new StringBody(senderId));
            entity.addPart("receiverId", new StringBody(receiverId));
            entity.addPart("message", new StringBody(msg));
            Log.i("yparams", Profile.getUserRole());
        } catch (Exception ex) {
        }


        BServerTask.with(this)
                .sendPostRequest(null, "https://web.chatserver.example:8080/EduAppNew/message/send", entity, true,
                new BServerTask.TaskListener() {
                    @Override
                    public void onResponse(String result) throws Exception {
                        Log.e("yresult", result);

                        if(result!=null){
                            // The response body becomes the new message's id. A null body gives an
                            // empty id, and that empty msgid blocks deletion in onMenu1Pressed.
                            msgid = result;
                            Log.e("yresult2", result);
                        }
                        else {
                            msgid = "";
                        }
                        if (contact_adapter.con_adap){
                            Message message = new Message(msgid, Profile.getUserId(),contact_adapter.u_id, editTextMessage.getText().toString(), getTimeStamp());
                            messages.add(message);
                        }
                        else{
                            Message message = new Message(msgid, Profile.getUserId(),chat_adapter.u_id, editTextMessage.getText().toString(), getTimeStamp());
                            messages.add(message);
                        }

                        Log.e("size", messages.size()+","+msgs.size());
                        // Puts the newest message at the front of msgs by growing the list and
                        // shifting each item up one place. For example, [A,B] becomes [A,B,null],
                        // then [A,A,B], then [N,A,B]. total counts the new message.
                        if(messages.size()>msgs.size()) {
                            Log.e("check msg",String.valueOf(messages.get(messages.size()-1).getMessage()));

                            msgs.add(null);
                            for (int i = msgs.size() - 1; i >= 1; i--) {
                                msgs.set(i, msgs.get(i-1));
                            }
                            msgs.set(0, messages.get(messages.size()-1));
                            Log.e("size2", messages.size()+","+msgs.size());
                            total = total + 1;
                        }
                        // When the conversation was empty, the count fetch never requested a page,
                        // so no adapter exists yet. In that case the whole conversation is
                        // reloaded, and the page response creates the adapter.
                        if(messages.size()==1 && msgs.size()==1){
                            getallMessages();
                        }
                        else{
                            adapter.notifyDataSetChanged();
                            adapter.setLoaded();
                        }

                        // Runs last so that the button stays disabled, and the text stays in the
                        // field, for the whole time the request is pending.
                        buttonSend.setEnabled(true);
                        editTextMessage.setText("");
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                    }
                });
    }

    /**
     * Each selected id is added as its own repeated "msgId" part, followed by a single "userId"
     * part.
     */
    private void deleteMessage(String msgId, String userID) {
        MultipartEntity entity = null;
        try {
            entity = new MultipartEntity();
            for (int i=0;i< ThreadAdapter.selectedMsg.size();i++){
                entity.addPart("msgId", new StringBody(ThreadAdapter.selectedMsg.get(i)));
            }

            entity.addPart("userId", new StringBody(userID));
            Log.i("yparams", Profile.getUserRole());
        } catch (Exception ex) {
        }


        BServerTask.with(this)
                .sendPostRequest(getString(R.string.please_wait),
                "https://web.chatserver.example:8080/EduAppNew/delete/message", entity, true,
                new BServerTask.TaskListener() {
                    @Override
                    public void onResponse(String result) throws Exception {

                        // On "success" the screen restarts itself with the same intent extras,
                        // which rebuilds the list from the server. Any other result only clears
                        // the selection.
                        if(result.toString().equals("success")){
                        Log.e("result =",""+result.toString()+" entered");
                        Intent i = new Intent(t_chat2.this, t_chat2.class);
                        i.putExtras(getIntent());
                        startActivity(i);
                        finish();
                        } else{
                            ThreadAdapter.selectedMsg.clear();
                        }
                        }



                });
    }

    /**
     * Only broadcasts whose sender is the user shown on this screen are added. The title is
     * replaced with the broadcast's title. These messages get an empty id because no server id
     * comes with the push.
     */
    private void processMessage(String senderId, String receiverId, String message, String timestamp, String convName) {

        if (senderId.equals(senderIdcheck)) {
            Message message1 = new Message("", senderId,receiverId, message, timestamp);
            messages.add(message1);
            setTitle(convName);
            Log.e("size", messages.size()+","+msgs.size());
            // Uses the same front-insert shift as the send handler, so the pushed message appears
            // at the bottom of the reversed list.
            if(messages.size()>msgs.size()) {
                Log.e("check msg",String.valueOf(messages.get(messages.size()-1).getMessage()));

                msgs.add(null);
                for (int i = msgs.size() - 1; i >= 1; i--) {
                    msgs.set(i, msgs.get(i-1));
                }
                msgs.set(0, messages.get(messages.size()-1));
                Log.e("size2", messages.size()+","+msgs.size());
                total = total + 1;
            }
            // A push into an empty conversation reloads everything, because the adapter is created
            // only by a page response.
            if(messages.size()==1 && msgs.size()==1){
                getallMessages();
            }

            else{
                adapter.notifyDataSetChanged();
                adapter.setLoaded();
            }
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        }
    }

    private void getallMessages(){
        getAllMessagesCounts(Profile.getUserId(),senderIdcheck);
    }

    /**
     * Asks the server for the total message count with the current user and the open user. This
     * resets both lists and the paging state before page 0 is fetched.
     */
    private void getAllMessagesCounts(String senderId, String receiverId) {

        HashMap<String, String> params = new HashMap<>();
        params.put("senderId", senderId);
        params.put("receiverId", receiverId);
        BServerTask.with(t_chat2.this)
                .sendGetRequest(getString(R.string.please_wait),
                "https://web.chatserver.example:8080/EduAppNew/get/total-number-message", params, true,
                new BServerTask.TaskListener() {
                    @Override
                    public void onResponse(String result) throws Exception {
                        Log.e("yresult =",result);
                        messages.clear();
                        msgs.clear();
                        // A response that is not a number makes parseInt throw out of onResponse
                        // before any page is requested.
                        total = Integer.parseInt(result);
                        // With a count of 0, no page is fetched and no adapter is set. With a
                        // count of 30, pagecount is 0 and only page 0 is requested.
                        if (Integer.parseInt(result) > 0){
                            int res = Integer.parseInt(result) / 50;
                            Log.e("res",String.valueOf(res));
                            if(Integer.parseInt(result)/50 >= 0){
                                pagecount = Integer.parseInt(result)/50;
                                x1 = 0;
                                getAllMessages(Profile.getUserId(),senderIdcheck, String.valueOf(0));

                            }

                        }
                    }
                });
    }

    /**
     * Fetches one page of messages. Each row's date and time are joined with a comma to form the
     * timestamp.
     */
    private void getAllMessages(String senderId, String receiverId, String page) {

        HashMap<String, String> params = new HashMap<>();
        params.put("senderId", senderId);
        params.put("receiverId", receiverId);
        params.put("page",page);
        BServerTask.with(t_chat2.this)
                .sendGetRequest(getString(R.string.please_wait),
                "https://web.chatserver.example:8080/EduAppNew/get/chat/with-limit", params, true,
                new BServerTask.TaskListener() {
                    @Override
                    public void onResponse(JSONArray resultArray) throws Exception {
                        Log.e("yResult",resultArray.toString());
                        try {
                            // If a row is missing a key, getString throws. The rows parsed before
                            // it stay in messages, and the rest of the page is skipped.
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject msgObj = resultArray.getJSONObject(i);
                                Message message = new Message(msgObj.getString("msgId"), msgObj.getString("senderId"), msgObj.getString("receiverId"), msgObj.getString("msg"), msgObj.getString("date") +','+ msgObj.getString("time"));
                                messages.add(message);
                            }
                            Log.e("msg size3", String.valueOf(messages.size()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // On the first page, when more than 50 messages are held, exactly 50 are
                        // shown. On a later page with more than 50 held, nothing is copied here,
                        // and the delayed block below adds the next 50. When 50 or fewer are held,
                        // all of them are copied and a new adapter replaces the old one.
                        if (messages.size() > 50) {
                            if (x1 == 0) {
                                for (int i = 0; i < 50; i++) {
                                    msgs.add(messages.get(i));
                                }
                                adapter = new ThreadAdapter(t_chat2.this, msgs, Profile.getUserId(), recyclerView, getMenu1());
                                recyclerView.setAdapter(adapter);
                            }
                        } else {
                            for (int i = 0; i < messages.size(); i++) {
                                msgs.add(messages.get(i));
                            }
                            adapter = new ThreadAdapter(t_chat2.this, msgs, Profile.getUserId(), recyclerView, getMenu1());
                            recyclerView.setAdapter(adapter);
                        }

                        // When messages holds more than is shown and pages remain, a null loading
                        // row is shown first. Five seconds later that row is removed and the next
                        // slice is copied in.
                        if (x1 <= pagecount && msgs.size() < messages.size()) {
                            Log.e("haint", "Load More");
                            msgs.add(null);
                            Log.e("check","when inserted loader "+msgs.size());
                            adapter.notifyItemInserted(msgs.size() - 1);
                            //Load more data for reyclerview
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("haint", "Load More 2");

                                    if (msgs.size() > 0) {
                                        msgs.remove(msgs.size() - 1);
                                        adapter.notifyItemRemoved(msgs.size());
                                    }

                                    // Copies up to 50 more messages from where msgs ends. If fewer
                                    // remain, end is clamped to messages.size(). For example, with
                                    // messages 80 and msgs 50, items 50 to 79 are copied.
                                    int index = msgs.size();
                                    int end = index + 50;
                                    if (end > messages.size()) {
                                        end = index + (messages.size() - index);
                                    }
                                    for (int i = index; i < end; i++) {
                                        msgs.add(messages.get(i));
                                    }
                                    adapter.notifyDataSetChanged();
                                    adapter.setLoaded();
                                }
                            }, 5000);
                        }
                        //set load more listener for the RecyclerView adapter
                        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                Log.e("onLoadMore","called?");
                                x1++;
                                Log.e("x1,pgcnt",x1+","+pagecount);
                                if (x1 <= pagecount) {
                                    getAllMessages(Profile.getUserId(), senderIdcheck, String.valueOf(x1));
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Formats the current time in the device's default time zone using the same pattern each time.
     * Sent messages use it as their local timestamp.
     */
    public static String getTimeStamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTimeStamp = sdf.format(new Date());
        return currentTimeStamp;
    }

    /**
     * The same receiver is registered for both actions, so it reacts to each of them while the
     * screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();


        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the screen is shown
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // One unregister call drops the receiver's registrations for both filters added in
        // onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    private long mLastClickTime = 0;



}
