/*
 * Shows two switchable lists for messaging: contacts fetched from the server and the user's chat
 * list. onCreate chooses how contacts are loaded, either from the gradeId and role extras or from
 * the static search or selection state of t_chat_select. It also wires the two tab buttons to swap
 * which list is visible. A local broadcast receiver, registered in onResume and removed in
 * onPause, refreshes the chat list on push notifications, and the static count limits this to one
 * request until a response arrives. Contact responses fill four parallel string lists plus
 * user_list.
 */
package com.zenrania.educationapp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.MyChat;
import com.zenrania.educationapp.utils.To;

import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class t_chat extends BActivity{
    ProgressDialog pDialog,pDialog2;
	TextView chats_btn,con_btn,refresh_btn,settings_btn;
    String grade_id,role_name;
	ListView con_list,chat_list;
	Button home;
	/**
	 * Static and shared by all instances; each contact response clears and refills it.
	 */
	static ArrayList<Users> user_list = new ArrayList<>();
	/**
	 * userid, firstname, lastname and role are parallel, so index i in each describes the same
	 * user and they must be cleared and appended together.
	 */
	ArrayList<String> userid = new ArrayList<>();
	ArrayList<String> firstname = new ArrayList<>();
	ArrayList<String> lastname = new ArrayList<>();
	ArrayList<String> role = new ArrayList<>();
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	/**
	 * Counts push notifications since the last chat list load; static so it persists across
	 * instances, and reset to 0 only when GetChatlist's response is parsed.
	 */
	static int count=0;
	/**
	 * Holds the parsed chats for chat_adapter and is cleared at the start of each chat list
	 * response.
	 */
	private ArrayList<MyChat> dataSetList = new ArrayList<>();
	private static String url_users = "https://test.example/EduApp/get/users-by-role";
	private static String url_search = "https://test.example/EduApp/get/search-user";
	private static String url_login = "https://test.example/EduApp/get/all/user";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_chat);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		chats_btn = findViewById(R.id.chats_btn);
		con_btn = findViewById(R.id.contacts_btn);
		con_list = findViewById(R.id.con_list);
		chat_list = findViewById(R.id.chat_list);
        // gradeId decides which loading branch runs below; either extra may be absent and then
        // reads as null.
        grade_id = getIntent().getStringExtra("gradeId");
        role_name = getIntent().getStringExtra("role");
        chats_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        chats_btn.setTextColor(getResources().getColor(R.color.white));
        con_btn.setBackgroundColor(getResources().getColor(R.color.white));
        con_btn.setTextColor(getResources().getColor(R.color.black));
        // Starts on the contacts list with the chat list hidden.
        con_list.setVisibility(View.VISIBLE);
        chat_list.setVisibility(View.GONE);
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Log.e("Check in app", "receiving");
				// checking for type intent filter
				if (intent.getAction().equals("registrationComplete")) {
					// nothing to do on registration
				} else if (intent.getAction().equals("pushNotification")) {
					// new push notification is received
					count++;
					Log.e("checkcount", String.valueOf(count));
					// Only the first push since the last chat list load triggers a refresh, and
					// later pushes just raise count until GetChatlist's response resets it; for
					// example, three pushes before the reply make count 1, 2, 3 and send one
					// request.
					if (count == 1) {
                        con_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        con_btn.setTextColor(getResources().getColor(R.color.white));
                        chats_btn.setBackgroundColor(getResources().getColor(R.color.white));
                        chats_btn.setTextColor(getResources().getColor(R.color.black));
                        // chat_list is not made visible here; GetChatlist's response shows it
                        // because con_list is no longer visible.
                        con_list.setVisibility(View.GONE);
						processMessage();
					}

				}
			}
		};
			// The grade extra takes precedence, then a search from t_chat_select, then its
			// selection, and if none applies no contacts are requested; the chat list is also
			// requested from onResume, which runs after onCreate.
			if (!To.isNullOrEmpty(grade_id)) {
                usersByGrades(role_name, grade_id);
                GetChatlist();
			} else if (t_chat_select.flag_search) {
				usersBySearch(t_chat_select.sel_role, t_chat_select.search_val);
			} else if (t_chat_select.flag_sel) {
				usersByGrades(t_chat_select.sel_role, t_chat_select.sel_g_id);
			}

		con_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				chats_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
				chats_btn.setTextColor(getResources().getColor(R.color.white));
				con_btn.setBackgroundColor(getResources().getColor(R.color.white));
				con_btn.setTextColor(getResources().getColor(R.color.black));
				con_list.setVisibility(View.VISIBLE);
				chat_list.setVisibility(View.GONE);
                    // Contacts are reloaded on this click only when the screen was opened with a
                    // grade, so search or selection results stay as loaded.
                    if (!To.isNullOrEmpty(grade_id)) {
                        usersByGrades(role_name, grade_id);
                    }
			}
		});
		chats_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				con_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
				con_btn.setTextColor(getResources().getColor(R.color.white));
				chats_btn.setBackgroundColor(getResources().getColor(R.color.white));
				chats_btn.setTextColor(getResources().getColor(R.color.black));
				con_list.setVisibility(View.GONE);
				chat_list.setVisibility(View.VISIBLE);
				// The chat list is fetched again on every switch to the chats view.
				GetChatlist();
			}
		});



	}
    /**
     * Posts the role, class id and current user id, then rebuilds the contact list from the
     * returned JSON array of users.
     */
    private void usersByGrades(String roleName, String classid){
		MultipartEntity params = null;
		try {
			params = new MultipartEntity();
			params.addPart("role", new StringBody(roleName));
			params.addPart("classId", new StringBody(classid));
			params.addPart("userId", new StringBody(Profile.getUserId()));
			Log.i("yparams", Profile.getUserRole());

		} catch (Exception e) {
		}
		BServerTask.with(this)
				.sendPostRequest(getString(R.string.please_wait),"https://api.example:8080/EduAppNew/get/users-by-role",params,false,new BServerTask.TaskListener() {

					@Override
					public void onResponse(JSONArray jsonArray) throws Exception {

						// All five lists are emptied before parsing so that the entries at index
						// i, used to build each Users, line up with the array position.
						userid.clear();
						role.clear();
						firstname.clear();
						lastname.clear();
						user_list.clear();
						Log.i("yparams", jsonArray.toString());
						try {
							for (int i = 0; i < jsonArray.length(); i++) {

								JSONObject jsonobj = jsonArray.getJSONObject(i);
								// org.json's getString throws JSONException for a missing key,
								// which ends the loop before the adapter is set and leaves the
								// lists partly filled.
								userid.add(jsonobj.getString("userId"));
								role.add(jsonobj.getString("role"));
								firstname.add(jsonobj.getString("firstName"));
								lastname.add(jsonobj.getString("lastName"));

								user_list.add(new Users(userid.get(i), role.get(i),
										firstname.get(i), lastname.get(i)));

							}
							// The adapter receives the name and id lists themselves; an empty
							// array still sets an empty adapter and then shows the no-results
							// toast.
							con_list.setAdapter(new contact_adapter(t_chat.this, firstname, lastname, userid));
							if (user_list.size() == 0) {
								Toast.makeText(getApplicationContext(), R.string.no_results_found, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

    /**
     * Parses the reply the same way as usersByGrades, but the request carries the role and search
     * text instead of a class id and user id.
     */
    private void usersBySearch(String roleName, String searchString){
		MultipartEntity params = null;
		try {
			params = new MultipartEntity();
			params.addPart("role", new StringBody(roleName));
			params.addPart("searchString", new StringBody(searchString));
			Log.i("yparams", Profile.getUserRole());

		} catch (Exception e) {
		}
		BServerTask.with(this)
				.sendPostRequest(getString(R.string.please_wait),"https://api.example:8080/EduAppNew/get/search-user",params,false,new BServerTask.TaskListener() {

					@Override
					public void onResponse(JSONArray jsonArray) throws Exception {

						Log.i("yparams", jsonArray.toString());
						try {
							userid.clear();
							role.clear();
							firstname.clear();
							lastname.clear();
							user_list.clear();
							for (int i = 0; i < jsonArray.length(); i++) {

								JSONObject jsonobj = jsonArray.getJSONObject(i);
								userid.add(jsonobj.getString("userId"));
								role.add(jsonobj.getString("role"));
								firstname.add(jsonobj.getString("firstName"));
								lastname.add(jsonobj.getString("lastName"));

								user_list.add(new Users(userid.get(i), role.get(i),
										firstname.get(i), lastname.get(i)));

							}
							con_list.setAdapter(new contact_adapter(t_chat.this, firstname, lastname, userid));
							if (user_list.size() == 0) {
								Toast.makeText(getApplicationContext(), R.string.no_results_found, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Forwards straight to GetChatlist; both the push receiver and onResume go through here.
	 */
	private void processMessage() {
		GetChatlist();
	}
	/**
	 * Posts the current user id as senderId and replaces dataSetList with one MyChat per returned
	 * JSON object.
	 */
	private void GetChatlist() {
		MultipartEntity params = null;
		try {
			params = new MultipartEntity();
			params.addPart("senderId", new StringBody(Profile.getUserId()));
			Log.i("yparams", Profile.getUserRole());

		} catch (Exception e) {
		}
		BServerTask.with(this)
				.sendPostRequest(getString(R.string.please_wait),"https://api.example:8080/EduAppNew/get/chatlist",params,true,new BServerTask.TaskListener() {

					@Override
					public void onResponse(JSONArray jsonArray) throws Exception {

						dataSetList.clear();
						Log.i("yparams", jsonArray.toString());
						try {
							for (int i = 0; i < jsonArray.length(); i++) {

								JSONObject jsonobj = jsonArray.getJSONObject(i);
								MyChat obj = new MyChat(jsonobj);
								dataSetList.add(obj);
							}
							// The chat list is forced visible only when contacts are hidden, so a
							// reply arriving while the contacts tab is shown does not overlay it;
							// the adapter is replaced either way.
							if (con_list.getVisibility() != View.VISIBLE)
								chat_list.setVisibility(View.VISIBLE);
							chat_list.setAdapter(new chat_adapter(t_chat.this,dataSetList));
							// Resetting count re-arms the push receiver, so the next notification
							// triggers another refresh.
							count=0;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The same receiver is registered for both actions, and onReceive tells them apart by
		// action string.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mRegistrationBroadcastReceiver,
				new IntentFilter("registrationComplete"));

		// register new push message receiver
		// by doing this, the activity will be notified each time a new message
		// arrives
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mRegistrationBroadcastReceiver,
				new IntentFilter("pushNotification"));

		// clear the notification area when the app is opened
		NotificationUtils.clearNotifications(getApplicationContext());
		// Chats are refreshed each time the screen returns to the foreground, including right
		// after onCreate.
		processMessage();
	}

	@Override
	protected void onPause() {
		// This pairs with onResume's registration: pushes arriving while paused are not handled
		// and count does not grow, and onResume's refresh catches up afterwards.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mRegistrationBroadcastReceiver);
		super.onPause();
	}
	
	
}
