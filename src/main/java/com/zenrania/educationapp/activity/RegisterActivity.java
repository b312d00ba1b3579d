/*
 * Runs student sign-up: it collects name, contact, board, grade and credential fields, and can
 * pre-fill the credentials from a Google account. When the launch intent carries no ten-digit
 * mobile number, it first sends the user to MobileVerification. Choosing any category other than
 * "Student" hands off to the Register activity instead. On confirmation the form is posted as JSON
 * to the new-registration endpoint, and on success it logs in with the same email and password. It
 * then posts the device id and opens the admin, fees or main screen, loading the first child's
 * class and subscription first for parent accounts. Results from Google sign-in, mobile
 * verification and request codes 101 and 102 all come back through onActivityResult, which updates
 * the shared fields that the request builders read later.
 */
package com.zenrania.educationapp.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.zenrania.educationapp.BetterSpinner;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.BetterSpinnerAdapter;
import com.zenrania.educationapp.adapter.BetterSpinnerPairAdapter;
import com.zenrania.educationapp.adapter.JsonObjectAdapter;
import com.zenrania.educationapp.adapter.RecyclerDetailsAdapter;
import com.zenrania.educationapp.admin_help;
import com.zenrania.educationapp.app.App;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.comp.BProgressDialog;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.fcm_service;
import com.zenrania.educationapp.model.GoogleSignTask;
import com.zenrania.educationapp.model.Pair;
import com.zenrania.educationapp.model.Profile;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;
import com.zenrania.educationapp.utils.WebUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDateSetListener so the date-of-birth picker opened from the DOB field reports the
 * picked date back through onDateSet.
 */
public class RegisterActivity extends BActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Request codes for startActivityForResult; onActivityResult also handles the literal codes
     * 101 and 102, so these two must stay distinct from each other and from those.
     */
    private static final int RC_SIGN_IN = 1;
    private String mobileNo;
    private static final int MOBILE_VERIFICATION = 2;
    SignInButton google_signin;
    /**
     * The three category choices shown in the spinner; only "Student" keeps the user on this
     * screen, and the other two open the Register activity.
     */
    String[] category_val = {"Student", "Teacher", "Parent"};
    ArrayList<String> categoryList = new ArrayList<String>(Arrays.asList(category_val));
    private static final String TAG = "tagggggg";
    TextView btnSelectBoard, DOB, male, female;
    TextView btnSelectGrade;
    private RecyclerView details;
    BetterSpinner grade, category;
    View regScroll, view1;
    /**
     * Display strings for the horizontal details list: detailsList holds "Grade/Subject" rows and
     * childList holds "Grade/Name" rows, appended in onActivityResult alongside their id lists.
     */
    ArrayList<String> detailsList = new ArrayList<>(), childList = new ArrayList<>();
    ArrayList<Pair> gradeList = new ArrayList<>();
    ArrayList<String> gradeName = new ArrayList<>(), gradeid = new ArrayList<>();
    /**
     * Both ids must be non-empty before showForm reveals the form; boardId comes from the board
     * dialog or from App after verification, and gradeId from the grade dialog.
     */
    String boardId, gradeId;
    EditText firstname, middlename, lastname, mobile, address, city, state, country, pincode, username, password, email, retype;
    BProgressDialog dialog;
    /**
     * True while the matching field is masked; each visibility toggle flips its flag, so the flag
     * and the eye icon must change together to stay in step.
     */
    boolean isPasswordNotVisible = true, isRePasswordNotVisible = true;
    /**
     * Parallel lists where index i of pstudent_id pairs with index i of pclass_id, and index i of
     * tsub_id pairs with index i of tclass_id; onActivityResult appends to both lists of a pair at
     * once, and the register builders read them by the same index.
     */
    ArrayList<String> pstudent_id = new ArrayList<>(), pclass_id = new ArrayList<>(), tsub_id = new ArrayList<>(), tclass_id = new ArrayList<>();
    /**
     * Set only from the MobileVerification result, and sent as personalModel.isVerified in the
     * student registration body.
     */
    private boolean isVerified = false;
    private FirebaseAuth mAuth;
    GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_2);

        btnSelectBoard = findViewById(R.id.btn_select_board);
        btnSelectGrade = findViewById(R.id.btn_select_grade);
        category = findViewById(R.id.category);
        grade = findViewById(R.id.grade);
        regScroll = findViewById(R.id.reg_scroll);
        view1 = findViewById(R.id.view2);

        category.setAdapter(new BetterSpinnerAdapter(this, categoryList, null, null));
        username = findViewById(R.id.user_name);
        email = findViewById(R.id.email_id);
        password = findViewById(R.id.password_r);
        retype = findViewById(R.id.password_retype);
        firstname = findViewById(R.id.first_name);
        middlename = findViewById(R.id.middle_name);
        lastname = findViewById(R.id.last_name);
        mobile = findViewById(R.id.phone_no);
        address = findViewById(R.id.address_r);
        city = findViewById(R.id.city_r);
        state = findViewById(R.id.state_r);
        country = findViewById(R.id.country_r);
        pincode = findViewById(R.id.pincode_r);
        DOB = findViewById(R.id.dob_r);
        male = findViewById(R.id.male_r);
        female = findViewById(R.id.femail_r);

        // Shared progress dialog: the Google button shows it before launching sign-in, and
        // handleSignInResult dismisses it whatever the outcome. It must exist before the
        // intent-driven handleSignInResult call later in onCreate.
        dialog = new BProgressDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // Set the dimensions of the sign-in button.
        google_signin = findViewById(R.id.sign_in_button);
        google_signin.setSize(SignInButton.SIZE_STANDARD);
        google_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog stays up while the Google account picker runs and is
                // dismissed when the result reaches handleSignInResult through onActivityResult.
                dialog.show();
                signIn();
            }

        });

        findViewById(R.id.btn_select_board).setClickable(false);

        TextView tvTC = findViewById(R.id.text_terms_and_conditions);
        TextView tvPP = findViewById(R.id.text_privacy_policy);
        tvTC.setPaintFlags(tvTC.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvPP.setPaintFlags(tvPP.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        tvPP.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", getString(R.string.privacy_policy));
            intent.putExtra("url", "https://edu.example/PrivatePolicy.html");
            startActivity(intent);
        });
        tvTC.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", getString(R.string.terms_amp_conditions));
            intent.putExtra("url", "https://edu.example/TermsAndConditions.htm");
            startActivity(intent);
        });

        // The email scope is requested because handleSignInResult copies account.getEmail() into
        // both the username and email fields.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build());
        // The selected state, not the background colour, is what getAllObject reads to choose the
        // gender value; each handler selects one view and deselects the other.
        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                male.setBackgroundResource(R.color.header);
                male.setSelected(true);
                female.setSelected(false);
                female.setBackgroundResource(R.color.grey_500);
            }
        });
        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                female.setSelected(true);
                female.setBackgroundResource(R.color.header);
                male.setBackgroundResource(R.color.grey_500);
                male.setSelected(false);
            }
        });
        // The picker opens on today's date and reports back through onDateSet, which writes the
        // text into the DOB field.
        DOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        RegisterActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        findViewById(R.id.visible_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A masked field switches to HideReturnsTransformationMethod, which shows the
                // characters, and gets the grey eye icon; the other branch restores masking and
                // the black icon.
                if (isPasswordNotVisible) {
                    password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    ((ImageView) findViewById(R.id.visible_password)).setImageResource(R.drawable.ic_remove_red_eye_grey_24dp);
                    isPasswordNotVisible = false;
                } else {
                    password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    ((ImageView) findViewById(R.id.visible_password)).setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                    isPasswordNotVisible = true;
                }
            }
        });
        // Same toggle as above, applied to the retype field with its own flag and icon.
        findViewById(R.id.visible_re_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isRePasswordNotVisible) {
                    retype.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    ((ImageView) findViewById(R.id.visible_re_password)).setImageResource(R.drawable.ic_remove_red_eye_grey_24dp);
                    isRePasswordNotVisible = false;
                } else {
                    retype.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    ((ImageView) findViewById(R.id.visible_re_password)).setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                    isRePasswordNotVisible = true;
                }
            }
        });

        category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Any category other than "Student" opens Register and returns early, so the
                // grade, form and Google sign-in views are revealed only for students.
                if (!To.isNullOrEmpty(category.getText().toString())) {
                    if (!category.getText().toString().equals("Student")) {
                        // Teachers and parents sign up on Register, which picks their subjects / child
                        startActivity(new Intent(RegisterActivity.this, Register.class));
                        return;
                    }
                    // Reveals the grade spinner, the form and the Google button, which are
                    // otherwise left as the layout defines them.
                    grade.setVisibility(View.VISIBLE);
                    regScroll.setVisibility(View.VISIBLE);

                    google_signin.setVisibility(View.VISIBLE);
                    view1.setVisibility(View.VISIBLE);
                    if (category.getText().toString().equals("Student")) {
                        grade.setText("Select Grade");
                        details.setVisibility(View.GONE);

                    } else if (category.getText().toString().equals("Teacher")) {
                        grade.setText("Select Subject");
                        detailsList.clear();
                        tclass_id.clear();
                        tsub_id.clear();
                        details.setVisibility(View.GONE);
                    } else {
                        grade.setText("Select Child");
                        childList.clear();
                        pstudent_id.clear();
                        pclass_id.clear();
                        details.setVisibility(View.GONE);
                    }
                }
            }
        });
        // details is assigned after the category listener is registered; that listener uses
        // details only when a spinner item is clicked, which happens after onCreate has finished.
        details = findViewById(R.id.details);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        details.setLayoutManager(mLayoutManager);
        details.setItemAnimator(new DefaultItemAnimator());
        grade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // When the launching activity passes a finished Google sign-in task, the credentials are
        // pre-filled at once. The progress dialog created above must already exist, because
        // handleSignInResult dismisses it.
        GoogleSignTask task = (GoogleSignTask) getIntent().getSerializableExtra("completedTask");
        if (task != null) {
            handleSignInResult(task.getTask());
        }

        // A missing extra becomes "", so the length check below never sees null; any value that is
        // not exactly 10 characters, for example "98765", sends the user to MobileVerification
        // with request code MOBILE_VERIFICATION.
        mobileNo = getIntent().getStringExtra("mobileNo");
        mobileNo = To.isNullOrEmpty(mobileNo) ? "" : mobileNo;

        if (To.isNullOrEmpty(mobileNo) || mobileNo.length() != 10) {
            Intent intent = new Intent(RegisterActivity.this, MobileVerification.class);
            intent.putExtra("mobile", mobile.getText().toString());
            startActivityForResult(intent, MOBILE_VERIFICATION);
        }
    }

    /**
     * The result comes back to onActivityResult under RC_SIGN_IN and is passed on to
     * handleSignInResult.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onStart() {
        super.onStart();

        GoogleSignIn.getLastSignedInAccount(this);
    }

    /**
     * Turns a Google sign-in result into form values: the credential inputs and their labels are
     * hidden and filled from the account, so onRegister's checks and the later login still find a
     * password and an email.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        dialog.dismiss();
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; the catch below
            // shows the exception text and leaves the form untouched.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String idToken = account.getEmail();
            // These views are hidden but stay in the layout, so onRegister, getRegisterObject and
            // onSubmit still read their text.
            username.setVisibility(View.GONE);
            email.setVisibility(View.GONE);
            password.setVisibility(View.GONE);
            retype.setVisibility(View.GONE);
            findViewById(R.id.frame_pass_con).setVisibility(View.GONE);
            findViewById(R.id.frame_pass).setVisibility(View.GONE);
            int[] ids = {R.id.text_user_name, R.id.text_email, R.id.text_pass, R.id.text_retype_pass};
            for (int id : ids) {
                findViewById(id).setVisibility(View.GONE);
            }
            // Wrapped on its own so that a failure to set the display name does not stop the
            // username, email and password from being filled.
            try {
                firstname.setText(account.getDisplayName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both username and email get the account email; getRegisterObject sends the email
            // field as the userName, and onSubmit logs in with it.
            username.setText(account.getEmail());
            email.setText(account.getEmail());
            // The Google account id serves as the password for this sign-up path.
            password.setText(account.getId());
            retype.setText(account.getId());
            Log.d("auth_token", " idTokenn " + idToken);
        } catch (ApiException e) {
            Log.w("tag", "signInResult:failed code=" + e.toString());
            Toast.makeText(this, "" + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast: all four required
     * values non-empty, email format, phone format with exactly 10 characters, then the terms
     * checkbox. Only when every check passes is the confirmation dialog shown.
     */
    public void onRegister(View view) {
        // Only password, first name, email and mobile are required here; middle name, last name,
        // board and grade are not checked by this method.
        String[] array = new String[]{password.getText().toString(), firstname.getText().toString(), email.getText().toString(), mobile.getText().toString()};
        if (isValid(array) == false) {
            Util.showToast(this, getString(R.string.enter_all_fields));
            return;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
            Util.showToast(this, getString(R.string.invalid_email));
            email.requestFocus();
            return;
        } else if (!Patterns.PHONE.matcher(mobile.getText().toString()).matches() || mobile.getText().toString().length() != 10) {
            Util.showToast(this, getString(R.string.invalid_mobile));
            mobile.requestFocus();
            return;
        }
        // The terms checkbox is checked last, so a user with invalid fields sees the field error
        // first.
        if (!((CheckBox) findViewById(R.id.checkbox_tc)).isChecked()) {
            Util.showToast(this, "Accept Terms & Conditions");
            return;
        }
        dialogInfoOnRegister();
    }

    /**
     * Shows a confirmation dialog built from dialog_on_change_board; registration starts only from
     * its yes button. The local dialog hides the field of the same name, so dismissing it does not
     * touch the progress dialog.
     */
    private void dialogInfoOnRegister() {

        AlertDialog.Builder builder = BDialog.getBuilder(this,
                null,
                null, null, null,
                null, null);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_on_change_board, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.show();

        // Only the yes button is wired here; on tap the registration event is logged to Firebase
        // Analytics and the Facebook app-events logger with the email, full name and mobile.
        dialogView.findViewById(R.id.text_btn_yes).setOnClickListener(v -> {

            Bundle bundle = new Bundle();
            bundle.putString("user_email", email.getText().toString());
            bundle.putString("user_name", firstname.getText().toString() + " " + lastname.getText().toString());
            bundle.putString("user_mobile", mobile.getText().toString());
            FirebaseAnalytics.getInstance(this).logEvent("register_event", bundle);
            AppEventsLogger.newLogger(this).logEvent("register_event");

            // The dialog is dismissed before the request starts, so it cannot be tapped twice for
            // the same registration.
            dialog.dismiss();
            studentRegister();
        });
    }

    /**
     * Offers a fixed, local list of three boards with ids "1" to "3"; no server call is made, and
     * the list is shown through showBoardDialog.
     */
    public void onSelectBoard(View view) {
        try {
            ArrayList<JSONObject> jsonObjects = new ArrayList<>();
            JSONObject object = new JSONObject();
            object.put("id", "1");
            object.put("name", "English");

            JSONObject object1 = new JSONObject();
            object1.put("id", "2");
            object1.put("name", "Marathi");

            JSONObject object2 = new JSONObject();
            object2.put("id", "3");
            object2.put("name", "Hindi");

            jsonObjects.add(object);
            jsonObjects.add(object1);
            jsonObjects.add(object2);

            showBoardDialog(jsonObjects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills gradeList from the getGrade endpoint, reading classId as the id and className as the
     * name of each element of the returned array.
     */
    private void getGrades() {

        BServerTask.with(this).sendGetRequest(getString(R.string.please_wait), "https://edu.example:8080/EduAppNew/getGrade", null, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONArray jsonArray) throws Exception {

                try {
                    gradeList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        gradeList.add(new Pair(object.getString("classId"), object.getString("className")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the grades again on each tap, rebuilds gradeList, then shows them in a chooser;
     * picking one sets gradeId and the grade label and may reveal the form.
     */
    public void onSelectGrade(View view) {

        // The fourth argument is true only while gradeList is still empty, so its value depends on
        // whether an earlier fetch filled the list.
        BServerTask.with(this).sendGetRequest(getString(R.string.please_wait), "https://edu.example:8080/EduAppNew/getGrade", null, gradeList.isEmpty(), new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONArray jsonArray) throws Exception {

                try {
                    // Cleared before refilling so that repeated taps do not append duplicate
                    // grades.
                    gradeList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        gradeList.add(new Pair(object.getString("classId"), object.getString("className")));
                    }

                    // An empty response array shows "No Grade Found" and opens no chooser.
                    if (gradeList.isEmpty()) {
                        Util.showToast(RegisterActivity.this, "No Grade Found");
                        return;
                    }

                    // BetterSpinnerPairAdapter displays the Pair entries, and onPositive receives
                    // the chosen Pair.
                    BDialog.showList(RegisterActivity.this, getString(R.string.select_grade),
                            new BetterSpinnerPairAdapter(
                                    RegisterActivity.this, gradeList, null, null),
                            new BDialog.OnClickListener<Pair>() {
                                @Override
                                public void onPositive(Pair pair) {
                                    btnSelectGrade.setText(pair.getName());
                                    gradeId = pair.getId();
                                    showForm();
                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Reveals the form with a 300 ms fade-in only after both a board and a grade are chosen; the
     * board and grade handlers each call it, so either can be picked first.
     */
    private void showForm() {
        if (To.isNullOrEmpty(gradeId) || To.isNullOrEmpty(boardId)) return;
        Util.show(this, regScroll, R.anim.fade_in, 300);
    }

    /**
     * Shows the boards using their "name" key; picking one stores the id locally and in App, and
     * labels the board button.
     */
    private void showBoardDialog(ArrayList<JSONObject> list) {

        BDialog.showList(this, getString(R.string.select_board),
                new JsonObjectAdapter(this, list, "name"),
                new BDialog.OnClickListener<JSONObject>() {
                    @Override
                    public void onPositive(JSONObject jsonObject) {
                        try {
                            boardId = jsonObject.getString("id");
                            // Stored in App as well, because onSubmit checks App's board id and
                            // onActivityResult restores the local boardId and label from App after
                            // mobile verification.
                            App.getInstance().setBoardId(jsonObject.getString("id"));
                            App.getInstance().setBoardName(jsonObject.getString("name"));
                            btnSelectBoard.setText(jsonObject.getString("name"));
                            showForm();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns false at the first element that fails To.isNullOrEmpty, and true when none fail; an
     * empty array returns true.
     */
    public boolean isValid(String[] elements) {
        for (String item :
                elements) {
            if (To.isNullOrEmpty(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the parent body from getAllObject plus a "student" array pairing each chosen child's
     * classId and studentId, then posts it to the registration endpoint. A "success" result opens
     * LoginActivity and closes this screen; any other reply is shown as raw JSON.
     */
    private void parentRegister() {
        StringEntity entity = null;
        try {
            JSONObject json = getAllObject();
            // With no child chosen, the method shows a prompt and returns before any request is
            // built.
            if (pclass_id.size() == 0) {
                Util.showToast(this, getString(R.string.select_child));
                return;
            }
            JSONArray array = new JSONArray();

            // Indexes pstudent_id with pclass_id's index, relying on onActivityResult adding to
            // both lists together; two chosen children give an array of two objects.
            for (int i = 0; i < pclass_id.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("classId", pclass_id.get(i));
                object.put("studentId", pstudent_id.get(i));
                array.put(object);
            }

            json.put("student", array);

            // If any step above throws, including a put on a null object from getAllObject, entity
            // stays null and the check below shows the generic error toast instead of sending.
            entity = new StringEntity(json.toString());
            entity.setContentType("application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (entity == null) {
            Util.showToast(this, getString(R.string.error_occurred));
            return;
        }
        BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), "https://edu.example:8080/EduAppNew/set/registration", entity, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONObject job) throws Exception {
                if (job.getString("result").equals("success")) {
                    Util.showToast(RegisterActivity.this, getString(R.string.register_successfully));
                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Util.showToast(RegisterActivity.this, job.toString());
                }
            }
        });
    }

    /**
     * Same flow as parentRegister for teachers: getAllObject plus a "techerClass" array of
     * classId/subjectId pairs, posted to the same registration endpoint.
     */
    private void teacherRegister() {
        StringEntity entity = null;
        try {
            JSONObject json = getAllObject();
            if (tclass_id.size() == 0) {
                Util.showToast(this, getString(R.string.select_student));
                return;
            }
            JSONArray array = new JSONArray();

            // tsub_id is read by tclass_id's index; both lists get one entry per result under
            // request code 101.
            for (int i = 0; i < tclass_id.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("classId", tclass_id.get(i));
                object.put("subjectId", tsub_id.get(i));
                array.put(object);
            }

            json.put("techerClass", array);

            entity = new StringEntity(json.toString());
            entity.setContentType("application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (entity == null) {
            Util.showToast(this, getString(R.string.error_occurred));
            return;
        }
        BServerTask.with(this).sendPostRequest(getString(R.string.error_occurred), "https://edu.example:8080/EduAppNew/set/registration", entity, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONObject job) throws Exception {
                if (job.getString("result").equals("success")) {
                    Util.showToast(RegisterActivity.this, getString(R.string.register_successfully));
                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Util.showToast(RegisterActivity.this, job.toString());
                }
            }
        });
    }

    /**
     * Sends the student JSON from getRegisterObject to the new-registration endpoint; when the
     * reply is not marked as an error, the user is logged in right away through onSubmit.
     */
    private void studentRegister() {

        StringEntity entity = null;
        try {
            // If getRegisterObject returns null, the toString call throws, the catch leaves entity
            // null, and the error toast below is shown.
            JSONObject json = getRegisterObject();

            entity = new StringEntity(json.toString());
            entity.setContentType("application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (entity == null) {
            Util.showToast(this, getString(R.string.error_occurred));
            return;
        }

        BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), "https://edu.example:8080/EduAppNew/set/new/registration",
                entity, true, new BServerTask.TaskListener() {
                    @Override
                    public void onResponse(JSONObject json) throws Exception {
                        try {
                            // Only an explicit true "error" stops the flow and shows the server's
                            // "message". A reply without that key, or one where it is not a
                            // boolean, throws into the ignored catch and falls through to
                            // onSubmit.
                            if (json.getBoolean("error")) {
                                Util.showToast(RegisterActivity.this, json.getString("message"));
                                return;
                            }
                        } catch (Exception ignored) {
                        }
                        Log.d("register_respose", " " + json);
                        // Login reuses the email and password still in the form, so these fields
                        // must keep their values until the login request is built.
                        onSubmit();
                    }
                });
    }

    /**
     * Logs in with the form's email and password after registration. Before building the request
     * it requires a non-empty email, a non-empty password and a board id stored in App. A reply
     * marked "success" becomes the Profile that sendDeviceId then uses.
     */
    private void onSubmit() {

        startService(new Intent(this, fcm_service.class));
        startService(new Intent(this, FirebaseMessagingService.class));
        String emailId = email.getText().toString();
        String userPswd = password.getText().toString();


        // The checks stop at the first failure with a toast and send no request; note that the
        // board check reads App, not the local boardId field.
        if (To.isNullOrEmpty(emailId)) {
            Util.showToast(this, getString(R.string.enter_email_or_mobile));

        } else if (To.isNullOrEmpty(userPswd)) {
            Util.showToast(this, getString(R.string.enter_password));

        } else if (To.isNullOrEmpty(App.getInstance().getBoardId())) {
            Util.showToast(this, getString(R.string.select_board));
        } else
            try {
                // The credentials go as UTF-8 multipart parts named userName and password.
                MultipartEntity multipartEntity = new MultipartEntity();
                multipartEntity.addPart("userName", new StringBody(emailId, Charset.forName("utf-8")));
                multipartEntity.addPart("password", new StringBody(userPswd, Charset.forName("utf-8")));

                BServerTask.with(this).sendPostRequest(
                        getString(R.string.please_wait), "https://edu.example:8080/EduAppNew/login", multipartEntity, true,
                        new BServerTask.TaskListener() {
                            @Override
                            public void onResponse(String json) throws Exception {

                                Log.d("response_login", " " + json);
                                // A reply starting with "{" is an object and always ends the flow
                                // here; the invalid-user toast appears only when its "error" is
                                // true.
                                if (json.startsWith("{")) {
                                    if ((new JSONObject(json)).getBoolean("error"))
                                        Util.showToast(RegisterActivity.this, getString(R.string.invalid_user));
                                    return;
                                }
                                // Any other reply is parsed as an array, and only its first
                                // element is used as the login token.
                                JSONObject token = new JSONArray(json).getJSONObject(0);
                                // A token without "flag" is treated as an invalid user; a flag
                                // other than "success" ends the flow with no message.
                                if (!token.isNull("flag")) {
                                    if (token.getString("flag").equals("success")) {

                                        try {

                                            // Set the Profile Object.
                                            Profile = new Profile(RegisterActivity.this, token);
                                            sendDeviceId(Profile);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    Util.showToast(RegisterActivity.this, getString(R.string.invalid_user));
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Posts the user id and the stored device id as a form, then routes the user on a
     * case-insensitive "success" reply. Returns at once when the Profile is not logged in.
     */
    private void sendDeviceId(Profile profile) {

        if (!profile.isLoggedIn()) return;

        // The stored device id may be missing; an empty string is sent in that case, so the
        // userId/deviceId pair is always posted.
        final String deviceId = Util.getValue(this, "deviceId", null);

        try {
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("userId", profile.getUserId()));
            params.add(new BasicNameValuePair("deviceId", To.isNullOrEmpty(deviceId) ? "" : deviceId));

            BServerTask.with(getApplicationContext()).sendPostRequest(null,
                    "https://edu.example:8080/EduAppNew/set/deviceId", new UrlEncodedFormEntity(params), true, new BServerTask.TaskListener() {
                        @Override
                        public void onResponse(String s) throws Exception {

                            // Admins go to admin_help. Everyone else goes to FeesActivity2 when
                            // getPaidRegister is "1", otherwise to MainActivity, and that intent
                            // is flagged to open the welcome dialog.
                            if (s.equalsIgnoreCase("success")) {
                                final Intent intent;
                                if (profile.getUserRole().equalsIgnoreCase("Admin")) {
                                    intent = new Intent(RegisterActivity.this, admin_help.class);
                                } else {
                                    intent = new Intent(RegisterActivity.this, Profile.getPaidRegister().equals("1") ? FeesActivity2.class : MainActivity.class);
                                    intent.putExtra("registerToWelcomeDialog", true);
                                }
                                // Parents are routed through setChild, which loads the child's
                                // class and subscription before starting the same intent.
                                if (profile.isParent()) {
                                    setChild(intent);
                                } else {

                                    // NEW_TASK with CLEAR_TASK removes the register and login
                                    // screens from the back stack, so Back does not return to
                                    // sign-up.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    Util.showToast(getApplicationContext(), getString(R.string.welcome) + " " + profile.getFirstName());
                                    finish();
                                }
                            } else {
                                // On any reply other than "success", the saved "profile" value is
                                // cleared and the user stays on this screen.
                                Util.showToast(getApplicationContext(), getString(R.string.unable_to_login));
                                Util.clearValue(getApplicationContext(), "profile");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two chained GETs run in the background: the parent's student list, then the first child's
     * subscription. The subscription body is handed to onResponse, which fills the Profile and
     * starts the intent.
     */
    private void setChild(Intent intent) {

        BServerTask.with(this).doInBackground(true, getString(R.string.please_wait), new BServerTask.BackgroundListener() {
            @Override
            public String doInBackground(BServerTask.LoaderTask task) {

                HashMap<String, String> params = new HashMap<>();
                params.put("userId", Profile.getUserId());

                try {
                    String response = WebUtil.sendGetRequest(WebUtil.getParamUrl(
                            "https://edu.example:8080/EduAppNew/get/parent-student-list", params));

                    // Only a false "error" continues; otherwise the stored profile is cleared and
                    // null is returned, so onResponse still starts the intent, but without
                    // subscription data.
                    JSONObject token = new JSONObject(response);
                    if (!token.getBoolean("error")) {
                        JSONArray jsonArray = token.getJSONArray("result");
                        // Always takes the first result, its first student and that student's
                        // first class details, so a parent with several children is set up for the
                        // first one only.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        JSONObject student = jsonObject.getJSONArray("student").getJSONObject(0);
                        JSONObject classObject = student.getJSONArray("studentClassDetails").getJSONObject(0);

                        Profile.setStudentId(token.getJSONArray("result").getJSONObject(0).getString("studentId"));
                        Profile.setChildId(token.getJSONArray("result").getJSONObject(0).getString("userId"));
                        Profile.setGradeId(classObject.getString("classId"));
                        Profile.setClassName(classObject.getString("className"));

                        params.clear();
                        params.put("userId", Profile.getChildId());
                        // The child's user id, not the parent's, is used to fetch the
                        // subscription, and this response becomes the json passed to onResponse.
                        return WebUtil.sendGetRequest(WebUtil.getParamUrl("https://edu.example:8080/EduAppNew/get/user-subscription", params));
                    } else {
                        Util.showToast(getApplicationContext(), getString(R.string.unable_to_login));
                        Util.clearValue(getApplicationContext(), "profile");
                    }

                } catch (Exception ignored) {
                }
                // Reached on the error branch or after any exception in the requests or parsing;
                // onResponse then skips the subscription step.
                return null;
            }

            @Override
            public void onResponse(String json) {

                // An empty or null body skips parsing; the intent below is started in both cases.
                if (!To.isNullOrEmpty(json)) {
                    JSONObject object;
                    try {
                        object = new JSONObject(json);
                        Profile.setSubscriptionId(object.getString("id"));
                        Profile.setSubscriptionPaymentDate(object.getString("paymentDate"));
                        Profile.setSubscriptionDueDate(object.getString("dueDate"));
                        // Any active value above zero counts as subscribed, so 0 gives false and 1
                        // or 2 give true.
                        Profile.setSubscription(object.getInt("active") > 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Same back-stack clearing as the non-parent path in sendDeviceId.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                Util.showToast(getApplicationContext(), getString(R.string.welcome) + " " + Profile.getFirstName());
                finish();
            }
        });
    }

    /**
     * Builds the student body as {user:{userName,password}, personalModel:{names, mobileNo,
     * emailId, isVerified}, classId, deviceId}. Returns null if a put throws.
     */
    public JSONObject getRegisterObject() {
        try {
            JSONObject object = new JSONObject();
            JSONObject userObject = new JSONObject();
            // The email field is sent as userName, which matches the userName that onSubmit logs
            // in with.
            userObject.put("userName", email.getText().toString());
            userObject.put("password", password.getText().toString());
            object.put("user", userObject);

            JSONObject personalObject = new JSONObject();
            personalObject.put("firstName", firstname.getText().toString());
            personalObject.put("middleName", middlename.getText().toString());
            personalObject.put("lastName", lastname.getText().toString());
            personalObject.put("mobileNo", mobile.getText().toString());
            personalObject.put("emailId", email.getText().toString());
            // Carries the flag set from the MobileVerification result; it stays false when
            // verification never returned RESULT_OK.
            personalObject.put("isVerified", isVerified);
            object.put("personalModel", personalObject);

            object.put("classId", gradeId);
            // An empty string is sent when no device id has been stored.
            object.put("deviceId", Util.getValue(this, "deviceId", ""));

            return object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the flat profile body used by the parent and teacher registration requests; it
     * returns null if a put throws, and the callers then fall back to their error toast.
     */
    public JSONObject getAllObject() {
        try {
            JSONObject obj = new JSONObject();

            obj.put("firstName", firstname.getText().toString());
            obj.put("middleName", middlename.getText().toString());
            obj.put("lastName", lastname.getText().toString());
            obj.put("address", address.getText().toString());
            obj.put("city", city.getText().toString());
            obj.put("state", state.getText().toString());
            obj.put("country", country.getText().toString());
            obj.put("pincode", pincode.getText().toString());
            // Only the male view's selected state is read, so leaving both unselected sends the
            // non-male value.
            if (male.isSelected()) {
                obj.put("gender", "male");
            } else {
                obj.put("gender", "femail");
            }
            obj.put("dob", DOB.getText().toString());
            obj.put("email", email.getText().toString());
            obj.put("mobileNumber", mobile.getText().toString());
            obj.put("userName", username.getText().toString());
            obj.put("password", password.getText().toString());
            // The role is the spinner's current text, one of the category_val strings.
            obj.put("role", category.getText().toString());

            return obj;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Applies the same mobile checks as onRegister, then opens MobileVerification with the typed
     * number, under the same request code that onCreate uses.
     */
    public void onVerifyMobile(View view) {
        if (To.isNullOrEmpty(mobile.getText().toString())) {
            Util.showToast(this, getString(R.string.enter_mobile_no));
            return;
        } else if (!Patterns.PHONE.matcher(mobile.getText().toString()).matches() || mobile.getText().toString().length() != 10) {
            Util.showToast(this, getString(R.string.invalid_mobile));
            return;
        }

        Intent intent = new Intent(RegisterActivity.this, MobileVerification.class);
        intent.putExtra("mobile", mobile.getText().toString());
        startActivityForResult(intent, MOBILE_VERIFICATION);
    }

    /**
     * Ignores every result that is not RESULT_OK. Codes 101 and 102 append teacher or parent
     * selections; RC_SIGN_IN finishes Google sign-in; MOBILE_VERIFICATION applies the verified
     * number and restores the board.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Each result adds one subject/class pair and one display row, and the adapter is
            // replaced so the horizontal list shows every pair chosen so far.
            if (requestCode == 101) {
                final String subjectName = data.getStringExtra("subjectName");
                final String className = data.getStringExtra("className");

                tsub_id.add(data.getStringExtra("subjectId"));
                tclass_id.add(data.getStringExtra("classId"));
                String s = "Grade:" + className + "\nSubject:" + subjectName;
                detailsList.add(s);
                details.setVisibility(View.VISIBLE);
                details.setAdapter(new RecyclerDetailsAdapter(RegisterActivity.this, detailsList));

            }
            // Separate from the 101 check above; this starts its own chain, which also covers
            // RC_SIGN_IN and MOBILE_VERIFICATION.
            if (requestCode == 102) {
                final String childName = data.getStringExtra("studentName");
                final String className = data.getStringExtra("className");

                pstudent_id.add(data.getStringExtra("studentId"));
                pclass_id.add(data.getStringExtra("classId"));
                String s = "Grade:" + className + "\nName:" + childName;
                childList.add(s);
                details.setVisibility(View.VISIBLE);
                details.setAdapter(new RecyclerDetailsAdapter(RegisterActivity.this, childList));

            } else if (requestCode == RC_SIGN_IN) {
                // The returned intent carries the sign-in task, which handleSignInResult unpacks
                // and which also dismisses the progress dialog.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            } else if (requestCode == MOBILE_VERIFICATION) {
                // The OTP-verified event is logged with the number that was in the field before
                // the returned number replaces it below.
                Bundle bundle = new Bundle();
                bundle.putString("mobile_number", mobile.getText().toString());
                FirebaseAnalytics.getInstance(this).logEvent("otp_verified", bundle);
                AppEventsLogger.newLogger(this).logEvent("otp_verified");

                // The board is read back from App, so a board stored there during verification
                // becomes the local boardId and the button label.
                boardId = App.getInstance().getBoardId();
                if (!To.isNullOrEmpty(App.getInstance().getBoardName()))
                    btnSelectBoard.setText(App.getInstance().getBoardName());

                // When verified, the verify button is hidden, the verified marker is shown and the
                // mobile field can no longer take focus; unverified results reverse all three.
                isVerified = data.getBooleanExtra("isVerified", false);
                findViewById(R.id.btn_verify).setVisibility(isVerified ? View.GONE : View.VISIBLE);
                findViewById(R.id.view_verify).setVisibility(isVerified ? View.VISIBLE : View.GONE);
                mobile.setFocusable(!isVerified);
                mobile.setText(data.getStringExtra("mobile"));
            }
        }
    }

    /**
     * Loads the grades into the parallel lists gradeName and gradeid and sets them as the grade
     * spinner's adapter, so position i in the spinner pairs with gradeid at index i.
     */
    private void getGrades1() {

        MultipartEntity multipartEntity = null;
        try {
            multipartEntity = new MultipartEntity();
            multipartEntity.addPart("userId", new StringBody(Profile.getStudentId()));
            multipartEntity.addPart("userRole", new StringBody(Profile.getUserRole()));
            Log.i("yparams", Profile.getUserRole());
        } catch (Exception e) {
        }

        BServerTask.with(this).sendGetRequest(getString(R.string.please_wait), "https://edu.example:8080/EduAppNew/getGrade", null, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONArray jsonArray) throws Exception {
                Log.i("yparams", jsonArray.toString());
                try {
                    // Both lists are cleared together so their indexes stay aligned for the
                    // spinner.
                    gradeName.clear();
                    gradeid.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        gradeName.add(object.getString("className"));
                        gradeid.add(object.getString("classId"));


                    }
                    grade.setAdapter(new BetterSpinnerAdapter(RegisterActivity.this, gradeName, App.getInstance().RL_TF, null));


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Receives the picked date from the DOB picker opened in onCreate.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1, and no zero padding is added: month index 0
        // with day 7 is written as YEAR-1-7.
        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        DOB.setText(date);
    }
}
