/*
 * Admin help screen. It shows a button that, when tapped, fetches the help-chat list from the
 * backend on a background task and fills a ListView through admin_chat_adapter. It also offers a
 * logout that asks the backend to delete the device id before removing stored session values. Each
 * network call lives in a nested AsyncTask: doInBackground posts to a fixed URL and reads the
 * whole reply into one string, and onPostExecute parses that string on the UI thread. Whether the
 * list opens at once depends on the static admin_help_chat.back flag, which the chat screen sets
 * to true when Back returns here. ExecuteTask1 and ExecuteTask2 share the pDialog field: each
 * creates it in onPreExecute and dismisses it in onPostExecute.
 */
package com.zenrania.educationapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.activity.LoginActivity;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.utils.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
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

public class admin_help extends BActivity {
    RelativeLayout layout;
    ProgressDialog pDialog;
    /**
     * Holds the private "MyPrefs" file, which supplies the user and device ids for logout and
     * holds the session keys that logout removes.
     */
    SharedPreferences sharedpreferences;
    Button admin_help_btn;
    /**
     * These are parallel lists: index i in receiver_id, sender_id, chat_msg, chat_date and
     * chat_time all come from the i-th JSON object of one reply. They are handed by reference to
     * admin_chat_adapter, and ExecuteTask2 clears all nine lists at the start of each fetch.
     */
    ArrayList<String> receiver_id = new ArrayList<String>();
    ArrayList<String> sender_id = new ArrayList<String>();
    ArrayList<String> chat_msg = new ArrayList<String>();
    ArrayList<String> chat_fn = new ArrayList<String>();
    ArrayList<String> chat_ln = new ArrayList<String>();
    ArrayList<String> chat_sfn = new ArrayList<String>();
    ArrayList<String> chat_sln = new ArrayList<String>();
    ArrayList<String> chat_date = new ArrayList<String>();
    ArrayList<String> chat_time = new ArrayList<String>();
    ListView chat_list;
    Button logout;
    public static final String MyPREFERENCES = "MyPrefs";
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    static String receiver_id1, receivername,sendername;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    static Button del;

    static String msgid = "null";

    private RecyclerView.LayoutManager layoutManager;
    private EditText editTextMessage;
    /**
     * Backs the RecyclerView adapter that getAllMessages builds; that task clears this list and
     * refills it on each run.
     */
    private ArrayList<Message> messages;
    private Button buttonSend;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_help);

        // This is the same "MyPrefs" file that admin_help_chat reads its "USER ID" from.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        admin_help_btn = findViewById(R.id.admin_help_btn);
        logout = findViewById(R.id.logout);
        chat_list = findViewById(R.id.chat_list);



        // back stays null until admin_help_chat.onBackPressed sets it. On a first visit the list
        // is hidden and the button shown. After returning from a chat it is true, so the list is
        // shown and fetched straight away without a tap.
        if (admin_help_chat.back == null) {

            chat_list.setVisibility(View.GONE);
            admin_help_btn.setVisibility(View.VISIBLE);

        } else {
            if (admin_help_chat.back) {
                chat_list.setVisibility(View.VISIBLE);
                admin_help_btn.setVisibility(View.GONE);
                new ExecuteTask2().execute();
            }

        }

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(admin_help.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

                // Cancel is disabled and OK is the only button, so the shown dialog can be closed
                // only by OK, which starts the logout request.
                alert.setCancelable(false);
                alert.setTitle("CONFIRM");
                alert.setMessage("Are you sure you want to log out??");


                alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Both ids come from "MyPrefs", where getString gives null for a missing
                        // key. They are passed in the order userId, then deviceId, which PostData2
                        // reads as valueurl[0] and valueurl[1].
                        new ExecuteTask1().execute(sharedpreferences.getString("USER ID", null),sharedpreferences.getString("deviceId",null));
                    }
                });

                AlertDialog al = alert.create();
                al.show();
            }
        });

        admin_help_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list replaces the button before the fetch starts, so the list view is
                // already visible while the progress dialog runs.
                chat_list.setVisibility(View.VISIBLE);
                admin_help_btn.setVisibility(View.GONE);
                new ExecuteTask2().execute();

            }
        });

    }

    /**
     * Loads the admin's chat list. No request parameters are sent, the reply is read on the
     * background thread, and parsing and adapter setup happen in onPostExecute on the UI thread.
     */
    class ExecuteTask2 extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {
            // Clearing runs before the request, so after a failed or unparsable reply these lists
            // are empty rather than holding the previous entries.
            receiver_id.clear();
            sender_id.clear();
            chat_msg.clear();
            chat_date.clear();
            chat_time.clear();
            chat_fn.clear();
            chat_ln.clear();
            chat_sfn.clear();
            chat_sln.clear();


            String response = "";

            response = PostData2(params);
            return response;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each run puts a new dialog in the shared field. Cancel is disabled, so the dialog
            // stays until onPostExecute dismisses it.
            pDialog = new ProgressDialog(admin_help.this);
            pDialog.setMessage("Please wait...");

            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }


        @Override
        protected void onPostExecute(String result) {

            Toast.makeText(getApplicationContext(), result, 3000).show();
            Log.e("result =", result);


            // The reply must be a JSON array of objects, each with string fields receiver, sender,
            // message, date and time; for example, a two-element array adds two entries to each
            // list. An empty reply, which PostData2 returns on any exception, or a missing field
            // throws JSONException. That exception is swallowed, so the adapter is not replaced,
            // although entries parsed before the error stay in the lists.
            try {
                JSONArray json = new JSONArray(result);
                for (int i = 0; i < json.length(); i++) {
                    JSONObject object = json.getJSONObject(i);


                    receiver_id.add(object.getString("receiver"));
                    sender_id.add(object.getString("sender"));
                    chat_msg.add(object.getString("message"));
                    chat_date.add(object.getString("date"));
                    chat_time.add(object.getString("time"));


                }
                chat_list.setVisibility(View.VISIBLE);
                // The adapter gets the lists themselves, in the argument order receiver, message,
                // date, time, sender.
                chat_list.setAdapter(new admin_chat_adapter(admin_help.this, receiver_id, chat_msg, chat_date, chat_time,sender_id));
            } catch (JSONException e) {
            }

            // Reached after both a successful parse and a swallowed JSONException, so the dialog
            // closes either way.
            pDialog.dismiss();
        }


        /**
         * Sends a POST with no body to the admin chat list URL and returns the reply text. Any
         * exception, whether network or I/O, is swallowed and leaves the result as the empty
         * string.
         */
        public String PostData2(String[] valueurl) {
            String s = "";


            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://www.appbackend.example/EduApp/get/admin-chat-pracExamList");

                HttpResponse response = httpclient.execute(httppost);
                response.getEntity();

                s = readResponse2(response);
                Log.e("s = ", s);

            } catch (Exception e) {
            }
            return s;
        }

        /**
         * Concatenates the body line by line with the line breaks dropped; for example, lines "[{"
         * and "}]" give "[{}]". The reader decodes with the platform default charset. If an
         * exception occurs, the result stays the empty string, even when some lines were already
         * read.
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
     * Fetches messages from the same list URL as ExecuteTask2, rebuilds messages as Message
     * objects for a RecyclerView adapter, then scrolls to the newest one.
     */
    class getAllMessages extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {

            String response = "";
            response = PostData2(params);
            // The list is cleared only after the request returns, on the background thread;
            // onPostExecute then refills it from the reply.
            Log.e("msg size",String.valueOf(messages.size()));
            messages.clear();
            Log.e("msg size2",String.valueOf(messages.size()));
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("result =", result);
            try {
                JSONArray json = new JSONArray(result);
                for (int i = 0; i < json.length(); i++) {
                    JSONObject object = json.getJSONObject(i);
                    // Each Message takes helpChatId, sender, receiver, message, and a timestamp
                    // built as date, a comma, then time; for example, date "d" and time "t" give
                    // "d,t".
                    Message message = new Message(object.getString("helpChatId"),object.getString("sender"),object.getString("receiver"),object.getString("message"),object.getString("date")+","+object.getString("time"));

                    messages.add(message);


                }
                Log.e("msg size3",String.valueOf(messages.size()));
            } catch (JSONException e) {
                // On a parse error the stack trace is printed, and the adapter below is still
                // rebuilt from whatever entries were added before the error.
                e.printStackTrace();
            }

            // A new adapter is created on every load, given the list itself, the current user id
            // from Profile, and the RecyclerView.
            adapter = new ThreadAdapterHelp(admin_help.this, messages, Profile.getUserId(), recyclerView);
            recyclerView.setAdapter(adapter);
            scrollToBottom();
        }

        /**
         * Makes the same request as ExecuteTask2.PostData2, an empty-body POST to the list URL. It
         * returns the reply text, or the empty string on any exception.
         */
        public String PostData2(String[] valueurl) {
            String s = "";

            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://www.appbackend.example/EduApp/get/admin-chat-pracExamList");

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                HttpResponse response = httpclient.execute(httppost);
                response.getEntity();

                s = readResponse2(response);
                Log.e("s = ", s);

            } catch (Exception e) {
            }
            return s;
        }

        /**
         * Joins the reply lines without separators and returns the empty string on any exception.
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
     * Refreshes the whole adapter, then smooth-scrolls to the last index when there are at least
     * two items. For example, 5 items scroll to position 4, while 0 or 1 item skips scrolling. The
     * adapter must be set and the RecyclerView must have a layout manager.
     */
    private void scrollToBottom() {
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() > 1)
            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, adapter.getItemCount() - 1);
    }

    /**
     * Logs out: posts the user id and device id to the delete/deviceId endpoint, and clears local
     * session data only if the server answers "success".
     */
    class ExecuteTask1 extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {

            String response = "";
            response = PostData2(params);
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(admin_help.this);
            pDialog.setMessage("Please wait...");

            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected void onPostExecute(String result) {

            Toast.makeText(getApplicationContext(), result, 3000).show();
            Log.e("result =", result);
            // Any reply other than "success", in any letter case, stops here: the dialog is
            // dismissed, the unable-to-logout message is shown, and the user stays signed in. This
            // includes the empty string returned when the request throws.
            if (!result.equalsIgnoreCase("success")) {
                pDialog.dismiss();
                Util.showToast(getApplicationContext(), getString(R.string.unable_to_logout));
                return;
            }
            // Removes each session key one by one from "MyPrefs"; other keys in that file, such as
            // "deviceId", stay. commit writes synchronously, so the keys are gone before the login
            // screen starts.
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.remove("USERNAME");
            editor.remove("USER ID");
            editor.remove("STUDENT ID");
            editor.remove("GRADE ID");
            editor.remove("FIRSTNAME");
            editor.remove("LASTNAME");
            editor.remove("LOGGED IN");
            editor.remove("ROLE");
            editor.remove("PARENT_ID");
            editor.remove("T_ID");
            editor.commit();


            pDialog.dismiss();
            // the session itself is kept in the "profile" store: clear it, so the login screen shows
            Util.clearValue(getApplicationContext(), "profile");
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the task's back stack, so Back from the
            // login screen cannot return to this admin screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }

        /**
         * Form-encodes userId and deviceId from valueurl[0] and valueurl[1], so callers must pass
         * both, in that order. Fewer than two params throws inside the try and yields the empty
         * string, which onPostExecute treats as a failed logout.
         */
        public String PostData2(String[] valueurl) {
            String s = "";


            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://www.appbackend.example/EduApp/delete/deviceId");

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("userId", valueurl[0]));
                nameValuePairs.add(new BasicNameValuePair("deviceId", valueurl[1]));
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
         * Uses the same line-joining reader as the other tasks and returns the empty string on any
         * exception.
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
}
