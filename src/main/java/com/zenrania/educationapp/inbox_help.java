/*
 * Shows a list of help-chat messages addressed to the signed-in user. onCreate starts an AsyncTask
 * that posts the user id as receiverId in a url-encoded form, reads the whole reply as text, and
 * parses it as a JSON array. Each entry fills parallel lists, one per field, so index i in each
 * list describes the same message. These lists are handed to msg_adapter for the ListView. A
 * progress dialog is shown before the request and dismissed after parsing.
 */
package com.zenrania.educationapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.zenrania.educationapp.comp.BActivity;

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

public class inbox_help extends BActivity {
    public static final String MyPREFERENCES = "MyPrefs" ;
    ListView msg_list;
    ProgressDialog pDialog;
    SharedPreferences sharedPreferences;

    ArrayList<String> receiver_id = new ArrayList<String>();
    ArrayList<String> sender_id = new ArrayList<String>();
    ArrayList<String> msg = new ArrayList<String>();
    ArrayList<String> chat_fn = new ArrayList<String>();
    ArrayList<String> chat_ln = new ArrayList<String>();
    ArrayList<String> chat_sfn = new ArrayList<String>();
    ArrayList<String> chat_sln = new ArrayList<String>();
    ArrayList<String> chat_date = new ArrayList<String>();
    ArrayList<String> chat_time = new ArrayList<String>();
    ArrayList<String> helpchatId = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbox_msg);

        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        msg_list = findViewById(R.id.msg_list);

        // The user's id becomes params[0] in doInBackground and is sent as receiverId.
        new ExecuteTask2().execute(Profile.getUserId());
    }

    class ExecuteTask2 extends AsyncTask<String, Integer, String>
    {

        @Override
        protected String doInBackground(String... params) {

            // The lists are cleared on the background thread before the request, so a rerun starts
            // empty. They are filled later on the main thread in onPostExecute.
            helpchatId.clear();
            sender_id.clear();
            receiver_id.clear();
            msg.clear();
            chat_date.clear();
            chat_time.clear();

            String s = PostData2(params);

            return s;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(inbox_help.this);
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {


            Log.e("result =",result);


            try {
                // An empty or non-array reply, including the empty string returned when the
                // request fails, throws here. Control then skips to the dismiss and leaves the
                // list view hidden.
                JSONArray jsonArray = new JSONArray(result);


                for (int i=0; i<jsonArray.length();i++)
                {
                    JSONObject jsonobject =jsonArray.getJSONObject(i);
                    helpchatId.add(jsonobject.getString("helpChatId"));
                    sender_id.add(jsonobject.getString("sender"));
                    receiver_id.add(jsonobject.getString("receiver"));
                    msg.add(jsonobject.getString("message"));
                    chat_date.add(jsonobject.getString("date"));
                    chat_time.add(jsonobject.getString("time"));

                }

                // The list is made visible only after every entry has parsed.
                msg_list.setVisibility(View.VISIBLE);

                msg_adapter ada = new msg_adapter(inbox_help.this,receiver_id,msg,chat_date,chat_time,sender_id,helpchatId);
                msg_list.setAdapter(ada);


            }catch (JSONException e)
            {

            }
            pDialog.dismiss();



        }

        /**
         * Any exception is swallowed and the empty string is returned, which onPostExecute cannot
         * parse.
         */
        public String PostData2(String[] params)
        {
            String s = "";

            try {

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://www.alpha-host.example/EduApp/get/admin-send-chat");
                List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
                nameValuePairList.add(new BasicNameValuePair("receiverId", params[0]));

                UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList);
                httpPost.setEntity(urlEncodedFormEntity);

                HttpResponse httpResponse = httpClient.execute(httpPost);

                httpResponse.getEntity();

                s = readResponse2(httpResponse);
                Log.e("s = ",s);
            } catch (Exception e) {

            }


            return s;
        }

        /**
         * Joins the lines without their line breaks. This does not change a JSON body, because
         * newlines between tokens are only whitespace. If reading fails, it returns the empty
         * string and discards any lines already read.
         */
        public String readResponse2(HttpResponse res) {
            InputStream is=null;
            String return_text="";
            try {
                is=res.getEntity().getContent();
                BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
                StringBuffer sb = new StringBuffer();
                String line="";
                while ((line = bufferReader.readLine()) != null) {
                    sb.append(line);
                }
                return_text=sb.toString();
            } catch (Exception e)
            {

            }
            return return_text;
        }

    }
}
