/*
 * Collects a teacher's application (name, email, phone, grade, subject, job timing, message and
 * one attached file) and posts it as a multipart request. onCreate binds the views, fills the
 * fixed timing list and requests the grade list. Picking a grade clears any chosen subject and
 * requests that grade's subjects, and picking a subject records its id. The attach icon opens a
 * file picker whose result sets file. Submit checks the required fields and the file, then
 * SendTeacherRequest checks email and phone before posting. The selected values live in static
 * fields, so they persist across instances of this activity.
 */
package com.zenrania.educationapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.nononsenseapps.filepicker.Utils;
import com.zenrania.educationapp.activity.MainActivity;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class teach_cnt_us2 extends BActivity {
	BetterSpinner subj,grde,timing;
	LinearLayout main;
	TextView submit,attach_txt;
	ImageView attach;
	/**
	 * Set only by the item-click listeners; a grade pick empties the three subject values so a
	 * stale subject id is never sent with a new grade.
	 */
	static String subj_val="",grade_val="",timing_val="";
	static String subjid_sel = "",gradeid_val="";
	EditText msg_edit_txt,name,email,phone;
	ArrayList<String> subject = new ArrayList<>();
	ArrayList<String> grade = new ArrayList<>();
	/**
	 * Parallel to grade by index: entry i is the id of the grade named at index i, so a clicked
	 * position can be looked up here directly.
	 */
	ArrayList<String> gradeid=new ArrayList<>();
	/**
	 * Parallel to subject by index, filled and cleared together with it in GetSubjects.
	 */
	ArrayList<String> subjid = new ArrayList<>();
	ArrayList<String> timing1=new ArrayList<>();
	File file;
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult to pick out
	 * the file picker's answer.
	 */
	private int PICK_PDF_REQUEST = 1;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_contact_us2);
		subj = findViewById(R.id.subj_edit_txt);
		grde = findViewById(R.id.grade_edit_txt);
		timing = findViewById(R.id.timing_edit_txt);
		main = findViewById(R.id.main);
		submit = findViewById(R.id.submitbtn);
		attach_txt = findViewById(R.id.attach_txt);
		attach = findViewById(R.id.attach);

		msg_edit_txt = findViewById(R.id.msg_txt);
		setupUI(main);
		name=findViewById(R.id.name);
		email=findViewById(R.id.email);
		phone=findViewById(R.id.phone);

		timing1.add("FULL TIME");
		timing1.add("PART TIME");
		timing1.add("TEACH VIA INTERNET");

		// Grade and subject start with empty lists; the server callbacks fill them and rebind the
		// adapters.
		GetSpinnerAdapter(grade,grde);

		GetSpinnerAdapter(subject,subj);

		GetSpinnerAdapter(timing1,timing);
		timing.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (timing.getText() != null)
				{
					timing_val=timing.getText().toString();
				}
			}
		});

		getGrades();

		submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Checks the message and the three dropdown texts here; email and phone are
				// checked in SendTeacherRequest.
				if(To.isNullOrEmpty(msg_edit_txt.getText().toString())||To.isNullOrEmpty(subj.getText().toString())||To.isNullOrEmpty(grde.getText().toString())||
						To.isNullOrEmpty(timing.getText().toString())){
					Toast.makeText(getApplicationContext(), "Enter All Values", Toast.LENGTH_SHORT).show();
				}
				else{
					// An attachment is required, so a null file shows a toast instead of sending.
					if(file!=null) {
                        if (!To.isNullOrEmpty(file.toString())) {
                            SendTeacherRequest();
                        }
                    }
                    else
						Toast.makeText(getApplicationContext(),"Select Attachment",Toast.LENGTH_SHORT).show();
                    }
			}
		});
		attach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetAttachment();
			}
		});
	}

	private void GetAttachment() {
		Intent i = new Intent(teach_cnt_us2.this, FilePickerActivity.class);
		// Multiple selection is turned off, so the result normally holds one Uri.
		i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
		// Single file selection mode
		i.putExtra("nononsense.intent.MODE", FilePickerActivity.MODE_FILE);
		// Configure initial directory by specifying a String.
		i.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getPath());
		startActivityForResult(i, PICK_PDF_REQUEST);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PDF_REQUEST && resultCode == Activity.RESULT_OK)
		{
			List<Uri> files = Utils.getSelectedFilesFromResult(data);
			// If several Uris come back, each overwrites file and the label, so the last one wins.
			for (Uri uri: files) {
				file = Utils.getFileForUri(uri);
				Log.i("FilesAttach",file.toString());
				// The label shows the Uri's last path segment, not the full file path.
				String filename = uri.getLastPathSegment();
				attach_txt.setText(filename);
			}
		}
	}

	// Validates the form and uploads the application with its attachment
	public void SendTeacherRequest()
	{
		//Validate for email
		if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
			Util.showToast(this, getString(R.string.invalid_email));
			email.requestFocus();
			return;
		}
		//Validate for mobile
		if (!Patterns.PHONE.matcher(phone.getText().toString()).matches() || phone.getText().toString().length()!=10 ) {
			Util.showToast(this, getString(R.string.invalid_mobile));
			phone.requestFocus();
			return;
		}

		MultipartEntity request = null;
		try
		{
			request = new MultipartEntity();
			// The "id" part carries the selected subject id, and grade and subject carry display
			// names; all come from the static fields set by the dropdown listeners.
			request.addPart("id", new StringBody(subjid_sel));
			request.addPart("jobType", new StringBody(timing_val));
			request.addPart("grade", new StringBody(grade_val));
			request.addPart("subject", new StringBody(subj_val));
			request.addPart("suggestion", new StringBody(msg_edit_txt.getText().toString()));
			request.addPart("file",new FileBody(file));
			request.addPart("contactNumber",new StringBody(phone.getText().toString()));
			request.addPart("name",new StringBody(name.getText().toString()));
			request.addPart("email",new StringBody(email.getText().toString()));
			Log.i("yparams", subjid_sel + timing_val + "jkashkdj");
		} catch(Exception e) {}

		// On a response, shows a success dialog whose OK button restarts MainActivity.
		BServerTask.with(this).sendPostRequest(getString(R.string.please_wait),
				"https://api.example:8080/EduAppNew/teacher/suggetion-with-file", request, true,
				new BServerTask.TaskListener() {
					@Override
					public void onResponse(String responseString) {
						Log.i("yparams", responseString);
						BDialog.showInfo(teach_cnt_us2.this, "Success!", "Your application submitted successfully", "OK", new BDialog.OnClickListener() {
							@Override
							public void onPositive(AlertDialog dialog) {
								Intent viewIntent = new Intent(teach_cnt_us2.this, MainActivity.class);
								// NEW_TASK with CLEAR_TASK empties the current task, so Back
								// cannot return to the submitted form.
								viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(viewIntent);
							}
						});
					}
				});
	}

	/**
	 * Binds an ArrayAdapter over the given list that restyles each row: no padding, centred, dark
	 * grey text. Text size follows the string from getTag(): "xhdpi" gives 16, "mdpi" 20, "hdpi"
	 * 12, and any other value keeps the default size.
	 */
	public void GetSpinnerAdapter(ArrayList<String> items,BetterSpinner spinner) {
		spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView tv = (TextView) view;
				tv.setPadding(0, 0, 0, 0);
				if (getTag().toString().equals("xhdpi")) {
					tv.setTextSize(16);
				} else if (getTag().toString().equals("mdpi")) {
					tv.setTextSize(20);
				} else if (getTag().toString().equals("hdpi")) {
					tv.setTextSize(12);
				}
				tv.setGravity(Gravity.CENTER);

				tv.setTextColor(Color.DKGRAY);
				return view;
			}
		});
	}

	/**
	 * Fetches grades with a GET request, fills grade and gradeid from each object's className and
	 * classId, and then installs the listener that drives the subject request.
	 */
	public void getGrades() {
		BServerTask.with(this).sendGetRequest(getString(R.string.please_wait),
				"https://api.example:8080/EduAppNew/getGrade", null, false, new BServerTask.TaskListener() {
					@Override
					public void onResponse(final JSONArray response) throws Exception {

						// Both lists are cleared together so their indexes stay aligned after a
						// repeated response.
						grade.clear();
						gradeid.clear();
						try {
							Log.i("ycheckGrade", response.toString());
							for (int loop = 0; loop < response.length(); loop++) {
								JSONObject obj = response.getJSONObject(loop);
								grade.add(obj.getString("className"));
								gradeid.add(String.valueOf(obj.getInt("classId")));
							}
							// An empty response leaves the adapter that is already bound, which
							// now shows the cleared list.
							if (grade.size() > 0) {
								GetSpinnerAdapter(grade, grde);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						// Registered after every grade response, even if parsing failed part way.
						grde.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								if (grde.getText() != null) {
									grade_val = grde.getText().toString();
									Log.e("test pos", String.valueOf(position));
									// The clicked position indexes gradeid: picking the third
									// grade gives position 2 and the classId stored at
									// gradeid.get(2).
									gradeid_val = String.valueOf(gradeid.get(position));
									// a subject of the previous grade no longer holds
									subj.setText("");
									subj_val = "";
									subjid_sel = "";
									GetSubjects(gradeid_val);

								}
							}
						});
					}
				});
	}

	/**
	 * Posts the classId as a multipart field and rebuilds subject and subjid from each object's
	 * subjectName and subjectId, then re-registers the subject click listener.
	 */
	public void GetSubjects(String classId) {
		MultipartEntity request = null;
		try{
			request = new MultipartEntity();
			request.addPart("classId", new StringBody(classId)); }
		catch (Exception ex) {}
		BServerTask.with(this).sendPostRequest(getString(R.string.please_wait),
				"https://api.example:8080/EduAppNewTest/getSubject", request, false, new BServerTask.TaskListener() {
					@Override
					public void onResponse(final JSONArray response) throws Exception {
						// Cleared before filling so the subjects of a previously chosen grade do
						// not remain.
						subject.clear();
						subjid.clear();
						try {
							for (int i = 0; i < response.length(); i++) {
								// Creating instance of JSONObject
								JSONObject jsonObject = response.getJSONObject(i);
								subject.add(jsonObject.getString("subjectName"));
								subjid.add(String.valueOf(jsonObject.getInt("subjectId")));
								Log.e("check subjectNameList", String.valueOf(subject.get(i)));
							}
							if (subject.size() > 0) {
								GetSpinnerAdapter(subject, subj);
							} else {
								// With no subjects the lists stay empty and the user is told, so
								// no subject can be picked for this grade.
								Toast.makeText(getApplicationContext(), "No Subjects Found", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException ex) {
							ex.printStackTrace();
						}

						subj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								if (subj.getText() != null) {
									subj_val = subj.getText().toString();
									// Position maps to subjid by the same index as the subject
									// name shown at that row.
									subjid_sel = subjid.get(position).toString();
								}
							}
						});
					}
				});
	}

	// This method is defined incase of clicking outside when key board is open
	public void setupUI(View view)
	{
		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText))
		{
			// Returning false does not consume the touch, so the view still handles it normally
			// after the keyboard is hidden.
			view.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					hideSoftKeyboard(teach_cnt_us2.this);
					return false;
				}
			});
		}

		//If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup)
		{
			// Recurses into every child so that each non-text view in the layout gets the
			// keyboard-hiding listener, while EditText fields keep the keyboard open when tapped.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}

	public static void hideSoftKeyboard(Activity activity)
	{
		InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (activity.getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}
}
