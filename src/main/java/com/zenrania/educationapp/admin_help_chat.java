/*
 * Chat screen between the admin and one user. On creation it takes the user id from
 * admin_chat_adapter.u_id, loads that conversation from the backend, and shows it in a
 * RecyclerView through ThreadAdapterAdmin. Sending posts the sender, receiver and text, and
 * appends a local copy and clears the input only after a "success" reply. While the activity is
 * resumed, a local broadcast receiver appends pushed messages whose sender is the current chat
 * partner. Back sets the static back flag to true and reopens admin_help, which then fetches its
 * list immediately.
 */
package com.zenrania.educationapp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class admin_help_chat extends AppCompatActivity {

    ProgressDialog pDialog;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private static String url_send = "https://www.appbackend.example/EduApp/send/help-msg";
    private static String url_admin_id = "https://www.appbackend.example/EduApp/get/admin-user-id";

    /**
     * These fields are static, so every instance of this class shares them. receiver_id is the
     * chat partner's id: it is the load parameter, the receiverId when sending, and the sender
     * filter for pushes.
     */
    static String receiver_id, receivername, sendername;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    static Button del;

    /**
     * Used as the id of each sent message that is appended locally after a successful send.
     */
    static String msgid = "null";

    private RecyclerView.LayoutManager layoutManager;
    private EditText editTextMessage;
    private ArrayList<Message> messages;
    private Button buttonSend;
    /**
     * Null until the first Back press from this screen sets it to true. admin_help reads it in
     * onCreate to decide whether to open its list straight away.
     */
    static Boolean back;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_chat);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        TextView actionBarTitle = findViewById(R.id.toolbar);
        int color = Color.parseColor("#A90035");
        actionBarTitle.setTextColor(color);
        actionBarTitle.setText("Help");

        // Must exist before getAllMessages starts below, because that task reads and clears this
        // list in doInBackground.
        messages = new ArrayList<Message>();
        recyclerView = findViewById(R.id.recyclerView);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Both the receiver name and the receiver id are taken from admin_chat_adapter.u_id as it
        // stands when this activity is created.
        receivername = admin_chat_adapter.u_id;
        sendername = "Admin";
        buttonSend = findViewById(R.id.buttonSend);
        del = findViewById(R.id.del);
        editTextMessage = findViewById(R.id.editTextMessage);

        String id = admin_chat_adapter.u_id;
        receiver_id = id;
        // The conversation is requested for this id, which PostData2 sends as the userId form
        // field.
        new getAllMessages().execute(id);


        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String content = editTextMessage.getText().toString();
                // The text is sent exactly as typed, including an empty string. The sender is the
                // stored "USER ID", which is null if that key is absent.
                new sendMessage().execute(sharedpreferences.getString("USER ID", null), receiver_id, content);


            }
        });

        // Created once here, but registered only between onResume and onPause; the filter used
        // there matches only the "pushNotification" action.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("Check in app", "receiving");
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // registration broadcasts need no handling here

                } else if (intent.getAction().equals("pushNotification")) {
                    Log.e("Check in app", "receiving2");

                    // new push notification is received
                    String body = intent.getStringExtra("body");
                    String timestamp = intent.getStringExtra("timestamp");
                    String senderId = intent.getStringExtra("senderId");
                    String receiverId = intent.getStringExtra("receiverId");

                    Log.e("check all", intent.getStringExtra("body") + "," + intent.getStringExtra("timestamp") + "," + intent.getStringExtra("senderId") + "," + intent.getStringExtra("receiverId"));
                    // Only pushes from the current chat partner are shown; a null senderId or one
                    // from another user is ignored. For example, with receiver_id "7", a push with
                    // senderId "7" is appended and one with "8" is not.
                    if (senderId != null && senderId.equals(receiver_id)) {
                        processMessage(senderId, receiverId, body, timestamp);
                    }
                }
            }
        };

    }

    /**
     * Loads the conversation for params[0] and rebuilds messages from the JSON reply, then
     * attaches a fresh ThreadAdapterAdmin and scrolls to the end.
     */
    class getAllMessages extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {

            String response = "";
            response = PostData2(params);
            Log.e("msg size", String.valueOf(messages.size()));
            // Cleared on the background thread only after the request returns, so onPostExecute
            // refills an empty list.
            messages.clear();
            Log.e("msg size2", String.valueOf(messages.size()));
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("result =", result);
            try {
                JSONArray json = new JSONArray(result);
                for (int i = 0; i < json.length(); i++) {
                    JSONObject object = json.getJSONObject(i);
                    // The timestamp is date, a comma, then time; for example, date "d" and time
                    // "t" give "d,t". Each object must carry all six string fields.
                    Message message = new Message(object.getString("helpChatId"), object.getString("sender"), object.getString("receiver"), object.getString("message"), object.getString("date") + "," + object.getString("time"));

                    messages.add(message);


                }
                Log.e("msg size3", String.valueOf(messages.size()));
            } catch (JSONException e) {
                // After a parse error, or an empty reply from a failed request, the adapter below
                // is still built, holding only the entries parsed before the error.
                e.printStackTrace();
            }

            // Each load replaces the adapter, giving it the list itself and the stored "USER ID".
            adapter = new ThreadAdapterAdmin(admin_help_chat.this, messages, sharedpreferences.getString("USER ID", null));
            recyclerView.setAdapter(adapter);
            scrollToBottom();
        }

        /**
         * Posts userId=valueurl[0] to the help-chat URL. Any exception, including a missing
         * argument, is swallowed and returns the empty string.
         */
        public String PostData2(String[] valueurl) {
            String s = "";

            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://www.appbackend.example/EduApp/get/help-chat");

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("userId", valueurl[0]));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpclient.execute(httppost);
                response.getEntity();

                s = readResponse2(response);
                Log.e("s = ", s);

            } catch (Exception e) {
            }
            return s;
        }

        /**
         * Joins the reply lines without separators and returns the empty string if reading throws.
         */
        public String readResponse2(HttpResponse res) {
            InputStream is = null;
            String return_text = "";
            try {
                is = res.getEntity().getContent();
                BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
                StringBuffer sb = new StringBuffer();
                String line = "";
                while ((line = bufferReader.readLine()) != null) {
                    sb.append(line);
                }
                return_text = sb.toString();
            } catch (Exception e) {
            }
            return return_text;
        }
    }

    /**
     * Sends one message; the params must be senderId, receiverId and message, in that order.
     */
    class sendMessage extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {

            String response = "";
            response = PostData(params);

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only a reply equal to "success", ignoring case, counts as sent. On anything else,
            // including the empty reply from a failed request, the error toast shows and the text
            // stays in the box.
            if (!result.equalsIgnoreCase("success")) {
                Toast.makeText(getApplicationContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            } else if (receiver_id != null) {
                // The local copy takes msgid as its id, the text still in the input box when the
                // reply arrives, and the device clock from getTimeStamp. The adapter is then
                // rebuilt around the same list.
                Message mes = new Message(msgid, sharedpreferences.getString("USER ID", null), receiver_id, editTextMessage.getText().toString(), getTimeStamp());
                messages.add(mes);
                adapter = new ThreadAdapterAdmin(admin_help_chat.this, messages, sharedpreferences.getString("USER ID", null));
                recyclerView.setAdapter(adapter);
                scrollToBottom();
                // The box is cleared only after the copy is made, because the copy reads its text
                // from this box.
                editTextMessage.setText("");
            }


        }

        /**
         * Form-encodes senderId, receiverId and message from valueurl[0..2] and posts them to
         * url_send, returning the reply text or the empty string on any exception.
         */
        public String PostData(String[] valueurl) {
            String url = null;
            String s = "";
            url = url_send;

            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("senderId", valueurl[0]));
                nameValuePairs.add(new BasicNameValuePair("receiverId", valueurl[1]));
                nameValuePairs.add(new BasicNameValuePair("message", valueurl[2]));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


                HttpResponse response = httpclient.execute(httppost);
                response.getEntity();

                s = readResponse(response);
                Log.e("s = ", s);

            } catch (Exception e) {
            }
            return s;
        }

        /**
         * Concatenates the reply lines with the line breaks dropped and returns the empty string
         * on any exception.
         */
        public String readResponse(HttpResponse res) {
            InputStream is = null;
            String return_text = "";
            try {
                is = res.getEntity().getContent();
                BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
                StringBuffer sb = new StringBuffer();
                String line = "";
                while ((line = bufferReader.readLine()) != null) {
                    sb.append(line);
                }
                return_text = sb.toString();
            } catch (Exception e) {
            }
            return return_text;
        }


    }

    /**
     * Appends a pushed message with an empty id. The refresh is skipped until getAllMessages has
     * created an adapter, because scrollToBottom dereferences it.
     */
    private void processMessage(String sender, String receiver, String body, String timestamp) {
        Message message = new Message("", sender, receiver, body, timestamp);
        messages.add(message);
        if (adapter != null)
            scrollToBottom();
    }

    /**
     * Formats the current time in the default time zone as "yyyy-MM-dd HH:mm:ss". HH is the
     * 24-hour clock, so 3:05:07 in the afternoon gives 15:05:07 in the time part. A new formatter
     * is built on each call.
     */
    public static String getTimeStamp() {

        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date today = new Date();
        String timestamp = simpleDateFormat.format(today);
        return timestamp;
    }

    /**
     * Refreshes the whole adapter, then smooth-scrolls to the last index only when there are two
     * or more items; for example, 3 items scroll to position 2. The adapter must not be null.
     */
    private void scrollToBottom() {
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() > 1)
            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, adapter.getItemCount() - 1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set before admin_help starts, so its onCreate sees true and shows and fetches the list;
        // finish then removes this chat screen.
        back = true;
        startActivity(new Intent(admin_help_chat.this, admin_help.class));
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // new push messages are shown while the screen is open
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("pushNotification"));
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, matching the registration in onResume, so no pushes
        // are handled while paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }


}
