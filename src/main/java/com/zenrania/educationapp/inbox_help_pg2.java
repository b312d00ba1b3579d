/*
 * Shows one help-chat thread and lets the user reply to it. The header text and the chat id come
 * from static fields that msg_adapter fills when a row in inbox_help is tapped, so this screen
 * depends on being opened through that click. ExecuteTask3 posts the user id and chat id, parses
 * the returned JSON array of replies into seven parallel lists and binds them to the list view.
 * ExecuteTask2 posts a new reply and then starts ExecuteTask3 again so the reply appears. Both
 * tasks share the one pDialog field for their progress dialog.
 */
package com.zenrania.educationapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class inbox_help_pg2 extends Activity{
	/**
	 * Same preferences file name as msg_adapter uses, so both read "USER ID" from the same store.
	 */
	public static final String MyPREFERENCES = "MyPrefs" ;
	SharedPreferences sharedPreferences;
	TextView sender_name,msg,receiver_name;
	EditText reply_edit_txt;
	ListView reply_list;
	Button sub_reply;
	ProgressDialog pDialog;
	/**
	 * Parallel lists: index k in each holds one field of the k-th reply. ExecuteTask3 fills them
	 * together and hands them to repl_adapter.
	 */
	ArrayList<String> repl_rec_id=new ArrayList<String>();
	ArrayList<String> repl_sender_id=new ArrayList<String>();
	ArrayList<String> repl_msg=new ArrayList<String>();
	ArrayList<String> repl_date=new ArrayList<String>();
	ArrayList<String> repl_time=new ArrayList<String>();
	ArrayList<String> helpchatId=new ArrayList<String>();
	ArrayList<String> repl_helpchatId=new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inbox_help_pg2);
		sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		receiver_name=findViewById(R.id.receiver_name);
		sender_name=findViewById(R.id.sender_name);
		msg=findViewById(R.id.msg);
		reply_list=findViewById(R.id.reply_list);

		reply_edit_txt=findViewById(R.id.reply_edit_txt);
		sub_reply=findViewById(R.id.sub_reply);



		// Shows the sender and receiver ids, not names, that msg_adapter stored for the tapped
		// row.
		sender_name.setText("From,"+"\n"+msg_adapter.send_id);
		receiver_name.setText("To,"+"\n"+" "+msg_adapter.rec_id);
		msg.setText(msg_adapter.last_msg1);



		// Passes the current user's id (null if never stored) and the chat id chosen in the inbox;
		// the task reads them as values[0] and values[1].
		new ExecuteTask3().execute(sharedPreferences.getString("USER ID", null),msg_adapter.help_chat_id);


		sub_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only exactly empty text is skipped, so text made of spaces is still sent. The
				// reply's receiver is msg_adapter.send_id, the sender of the tapped conversation.
				if (!reply_edit_txt.getText().toString().equals(""))
				{
					new ExecuteTask2().execute(sharedPreferences.getString("USER ID", null),msg_adapter.send_id,reply_edit_txt.getText().toString(),msg_adapter.help_chat_id);
				
				}
			}
		});
	}
	



	/**
	 * Sizes the list view to the summed height of all its rows, so it shows every row at once
	 * rather than scrolling inside a fixed height.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		// Built in UNSPECIFIED mode, so the width acts only as a hint and does not limit the row.
		// Before the list has been laid out, getWidth() is 0.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.UNSPECIFIED);
		View view = null;
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// The previous row is passed back as the convert view, so an adapter that recycles
			// rows measures one view repeatedly instead of inflating one per row.
			view = listAdapter.getView(i, view, listView);
			if (i == 0) {
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows. For example, three rows of 60 px with a 2 px
		// divider give 180 + 2 * 2 = 184. With no rows the divider term makes the height negative.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	class ExecuteTask3 extends AsyncTask<String,Integer,String> {

		@Override
		protected String doInBackground(String... params) {
			// Cleared before the request, so a reload after sending replaces the rows instead of
			// appending duplicates.
			repl_helpchatId.clear();
			helpchatId.clear();
			repl_sender_id.clear();
			repl_rec_id.clear();
			
			repl_msg.clear();
			repl_date.clear();
			repl_time.clear();
			return PostData2(params);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Overwrites pDialog; onPostExecute dismisses whatever this field holds when it runs.
			pDialog = new ProgressDialog(inbox_help_pg2.this);
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}



		@Override
		protected void onPostExecute(String result) {
			Log.e("result =", result);

			try {
				// A failed request yields "", which is not a JSON array. The parse then throws,
				// the catch swallows it and the list keeps its previous adapter, but the dialog is
				// still dismissed below.
				JSONArray array=new JSONArray(result);
				for (int i = 0; i < array.length() ; i++) {
					JSONObject c = array.getJSONObject(i);

					repl_helpchatId.add(c.getString("helpChatReplyId"));
					helpchatId.add(c.getString("helpChatId"));
					repl_sender_id.add(c.getString("replySender"));
					repl_rec_id.add(c.getString("replyReceiver"));
					repl_msg.add(c.getString("replyMessage"));
					repl_date.add(c.getString("replyDate"));
					repl_time.add(c.getString("replyTime"));

				}
				reply_list.setVisibility(View.VISIBLE);

				reply_list.setAdapter(new repl_adapter(inbox_help_pg2.this, repl_rec_id, repl_msg, repl_date, repl_time, repl_sender_id,repl_helpchatId));
				// Must run after setAdapter because it measures the rows the new adapter produces;
				// with no adapter it returns at once.
				setListViewHeightBasedOnChildren(reply_list);

			}

			catch (JSONException e) {}


			pDialog.dismiss();


		}

		/**
		 * Runs on the worker thread. Any network or encoding exception is swallowed and "" is
		 * returned.
		 */
		public  String PostData2(String[] values) {
			HttpClient httpclient;
			HttpPost httppost;
			String s="";
			try{
				httpclient = new DefaultHttpClient();
				   httppost = new HttpPost("https://messages.example/EduApp/get/all-reply");

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("userId", values[0]));
				nameValuePairs.add(new BasicNameValuePair("helpChatId", values[1]));


				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				response.getEntity();
				s= readResponse2(response);

				Log.e("s = ",s);



			}
			catch(Exception e){};
			return s;


		}


		/**
		 * Joins the body's lines with no newline characters between them. On a read error the
		 * partial text is dropped and "" is returned.
		 */
		public String readResponse2(HttpResponse res) {
			InputStream is=null;
			String return_text="";
			try {


				is=res.getEntity().getContent();
				BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
				StringBuffer stringBuffer = new StringBuffer();
				String line = "";
				while ((line = bufferReader.readLine()) != null) {
					stringBuffer.append(line);
				}
				return_text = stringBuffer.toString();
			}catch(Exception e){};
			return return_text;
		}
	}



	/**
	 * Sends a reply. The parameters are the sender (the current user), the receiver, the message
	 * text and the chat id, in the order PostData2 indexes them.
	 */
	class ExecuteTask2 extends AsyncTask<String,Integer,String> {

		@Override
		protected String doInBackground(String... params) {
			return PostData2(params);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(inbox_help_pg2.this);
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}



		@Override
		protected void onPostExecute(String result) {
			// Shows the raw server response text to the user.
			Toast.makeText(getApplicationContext(), result, 3000).show();


			Log.e("result =", result);

			try {
				JSONArray array=new JSONArray(result);
				for (int i = 0; i < array.length() ; i++) {
					array.getJSONObject(i);



				}




			}

			catch (JSONException e) {
			}



			// Must come before the reload. execute() runs the new task's onPreExecute at once,
			// which replaces pDialog; dismissing afterwards would close the new dialog and leave
			// this one showing.
			pDialog.dismiss();

			// Reload the replies so the one just sent is shown
			new ExecuteTask3().execute(sharedPreferences.getString("USER ID", null),msg_adapter.help_chat_id);


		}

		public  String PostData2(String[] values) {
			HttpClient httpclient;
			HttpPost httppost;
			String s="";
			try{
				httpclient = new DefaultHttpClient();
				httppost = new HttpPost("https://messages.example/EduApp/set/send-reply");

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("senderId", values[0]));
				nameValuePairs.add(new BasicNameValuePair("receiverId", values[1]));
				nameValuePairs.add(new BasicNameValuePair("message", values[2]));
				nameValuePairs.add(new BasicNameValuePair("helpChatId", values[3]));


			
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				response.getEntity();
				s= readResponse2(response);

				Log.e("s = ",s);


			}
			catch(Exception e){};
			return s;


		}


		public String readResponse2(HttpResponse res) {
			InputStream is=null;
			String return_text="";
			try {


				is=res.getEntity().getContent();
				BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
				StringBuffer stringBuffer = new StringBuffer();
				String line = "";
				while ((line = bufferReader.readLine()) != null) {
					stringBuffer.append(line);
				}
				return_text = stringBuffer.toString();
			}catch(Exception e){};
			return return_text;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// msg_adapter finishes inbox_help when it opens this screen, so going back starts the
		// inbox again explicitly.
		Intent i=new Intent(inbox_help_pg2.this,inbox_help.class);
		startActivity(i);
		finish();
	}




}
