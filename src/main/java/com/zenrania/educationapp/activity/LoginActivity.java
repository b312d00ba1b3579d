/*
 * Login screen that signs a user in with email and password or with a Google account, then loads
 * the user's profile and opens the next screen. A board must be chosen first, and onSubmit checks
 * its fields in order before it posts the credentials. A successful login response builds Profile,
 * then getExpiry and sendDeviceId each start their own request. The device-id reply opens the
 * admin or main screen. For a parent account, setChild first loads the first child's class and
 * subscription. Google sign-in fills the form from the account and submits it the same way. An
 * unknown Google account is sent to registration.
 */
package com.zenrania.educationapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.JsonObjectAdapter;
import com.zenrania.educationapp.admin_help;
import com.zenrania.educationapp.app.App;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.comp.BProgressDialog;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.GoogleSignTask;
import com.zenrania.educationapp.model.Profile;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;
import com.zenrania.educationapp.utils.WebUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BActivity {

    /**
     * Request code for the Google sign-in intent; onActivityResult handles a result only when it
     * carries this code.
     */
    private static final int RC_SIGN_IN = 2;
    private String boardName, boardId;
    EditText username_edit, password_edit;
    TextView forgot_pass, reg, submit, textBoard;
    BProgressDialog dialog;
    SignInButton google_signin;
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Tracks the eye toggle: true while the password field masks its text. Each tap flips it and
     * swaps the icon.
     */
    boolean isPasswordNotVisible = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        submit = findViewById(R.id.login);
        forgot_pass = findViewById(R.id.forgot_pass);
        reg = findViewById(R.id.register);
        textBoard = findViewById(R.id.btn_select_board);
        username_edit = findViewById(R.id.username_edit_txt);
        password_edit = findViewById(R.id.password_edit_txt);
        reg.setPaintFlags(reg.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        dialog = new BProgressDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        google_signin = findViewById(R.id.googleSignInLogin);
        google_signin.setSize(SignInButton.SIZE_STANDARD);
        google_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The board is checked before the Google flow starts, because onSubmit would
                // reject the filled-in form after the round trip anyway.
                if (To.isNullOrEmpty(boardId)) {
                    Util.showToast(LoginActivity.this, getString(R.string.select_board));
                    return;
                }
                // Shown before the Google intent launches. handleSignInResult dismisses it first,
                // so it closes whether sign-in succeeds or fails.
                dialog.show();
                signIn();
            }
        });

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // A stored login skips this screen. The role string must equal "Admin" exactly
        // (case-sensitive) to open the admin screen; any other role opens MainActivity.
        if (Profile.isLoggedIn()) {
            if (Profile.getUserRole().equals("Admin")) {
                startActivity(new Intent(this, admin_help.class));
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }

        findViewById(R.id.visible_password_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPasswordNotVisible) {
                    password_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ((ImageView) findViewById(R.id.visible_password_login)).setImageResource(R.drawable.ic_remove_red_eye_grey_24dp);
                    isPasswordNotVisible = false;
                } else {
                    password_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ((ImageView) findViewById(R.id.visible_password_login)).setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                    isPasswordNotVisible = true;
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(null);
            }
        });

        reg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // If analytics throws, the catch still opens registration, so logging the
                    // event never blocks the user.
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(LoginActivity.this);
                    firebaseAnalytics.logEvent("dont_have_account_event", null);
                    Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
                    startActivity(i);
                } catch (Exception e){
                    Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
                    startActivity(i);
                }
            }
        });
        forgot_pass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, ForgotPassword.class);
                startActivity(i);
            }
        });
    }

    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Shows the registration-success layout and closes it after 2000 ms. The dismiss listener
     * removes the pending runnable, so a dialog the user closes early leaves no delayed callback
     * behind.
     */
    private void registerSuccessDialog() {
        final AlertDialog.Builder dialog = BDialog.getBuilder(this, null, null, null, null, null, null);
        dialog.setView(getLayoutInflater().inflate(R.layout.dialog_register_success, null));
        final AlertDialog alert = dialog.create();
        alert.show();
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (alert.isShowing()) {
                    alert.dismiss();
                }
            }
        };
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                handler.removeCallbacks(runnable);
            }
        });
        handler.postDelayed(runnable, 2000);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            dialog.dismiss();
            // getResult throws ApiException when Google sign-in failed or was cancelled. Nothing
            // is filled or submitted then; the failure is only logged.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // The Google account id serves as the password for Google sign-in
            username_edit.setText(account.getEmail());
            password_edit.setText(account.getId());
            // The password row is hidden because its value is the account id, not something the
            // user types.
            findViewById(R.id.frame_login_pass).setVisibility(View.GONE);
            // The task is passed on so that onSubmit can open registration if the server does not
            // recognise this account.
            onSubmit(completedTask);
            Log.d("auth_token", " idTokenn " + account.getEmail());
        } catch (ApiException e) {
            Log.w("tag", "signInResult:failed code=" + e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * Builds a fixed list of three boards with ids "1", "2" and "3" and shows them for selection.
     * A JSON error only prints a stack trace and shows no dialog.
     */
    public void onSelectBoard(View v) {
        try {
            ArrayList<JSONObject> boardList = new ArrayList<>();
            JSONObject json = new JSONObject();
            json.put("id", "1");
            json.put("name", "Maharashtra - English Medium");
            JSONObject json1 = new JSONObject();
            json1.put("id", "2");
            json1.put("name", "Maharashtra - Marathi Medium");
            JSONObject json2 = new JSONObject();
            json2.put("id", "3");
            json2.put("name", "Maharashtra - Hindi Medium");

            boardList.add(json);
            boardList.add(json1);
            boardList.add(json2);
            showBoardDialog(boardList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBoardDialog(ArrayList<JSONObject> boardList) {
        BDialog.showList(this, getString(R.string.select_board),
                new JsonObjectAdapter(this, boardList, "name"),
                new BDialog.OnClickListener<JSONObject>() {
                    @Override
                    public void onPositive(JSONObject item) {
                        try {
                            // Both the id and the name are kept. onSubmit requires boardId and
                            // copies both values into App before logging in.
                            boardId = item.getString("id");
                            boardName = item.getString("name");
                            textBoard.setText(item.getString("name"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void onSubmit(final Task<GoogleSignInAccount> completedTask) {
        final String username = username_edit.getText().toString().trim();
        final String password = password_edit.getText().toString();

        // Checks run in order: board, email present, email format, password present. The first
        // failure shows its toast and stops, so no request is sent.
        if (To.isNullOrEmpty(boardId)) {
            Util.showToast(LoginActivity.this, getString(R.string.select_board));
            return;
        }

        if (To.isNullOrEmpty(username)) {
            Util.showToast(LoginActivity.this, getString(R.string.enter_email));
            return;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
            Util.showToast(LoginActivity.this, getString(R.string.invalid_email));
            return;
        }

        if (To.isNullOrEmpty(password)) {
            Util.showToast(LoginActivity.this, getString(R.string.enter_password));
            return;
        }

        // The board is stored app-wide before the request, so it is set even if the login then
        // fails.
        App.getInstance().setBoardId(boardId);
        App.getInstance().setBoardName(boardName);

        try {
            // Credentials go as multipart form fields "userName" and "password", each encoded as
            // UTF-8.
            MultipartEntity builder = new MultipartEntity();
            builder.addPart("userName", new StringBody(username, Charset.forName("utf-8")));
            builder.addPart("password", new StringBody(password, Charset.forName("utf-8")));

            BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), "https://web.eduapp.example:8080/EduAppNew/login", builder, true, new BServerTask.TaskListener() {

                @Override
                public void onResponse(String response) throws Exception {
                    // The server answers in two shapes. A body starting with "{" is an object
                    // whose "error" flag only triggers an invalid-user toast; if "error" is false
                    // nothing happens. Any other body is parsed as an array, and only its first
                    // element is read.
                    if (response.startsWith("{")) {
                        JSONObject jo = new JSONObject(response);
                        if (jo.getBoolean("error")) {
                            Util.showToast(LoginActivity.this, getString(R.string.invalid_user));
                        }
                    } else {
                        JSONObject json = new JSONArray(response).getJSONObject(0);
                        // A missing or null "flag" counts as an invalid user. "success" logs the
                        // user in. Any other value is a failed match: registration for a Google
                        // sign-in, or a toast for a typed login.
                        if (!json.isNull("flag")) {
                            if (json.getString("flag").equals("success")) {
                                try {
                                    Profile = new Profile(LoginActivity.this, json);
                                    // getExpiry and sendDeviceId start independent requests.
                                    // Navigation happens only in sendDeviceId's callback, so
                                    // nothing waits for the expiry reply.
                                    getExpiry();
                                    sendDeviceId(Profile);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Unknown Google account: continue with registration
                                if (completedTask != null) {
                                    Intent register = new Intent(LoginActivity.this, RegisterActivity.class);
                                    // The Google task is wrapped in GoogleSignTask so it can
                                    // travel as an intent extra to RegisterActivity.
                                    register.putExtra("completedTask", new GoogleSignTask(completedTask));
                                    startActivity(register);
                                } else {
                                    Util.showToast(LoginActivity.this, getString(R.string.enter_valid_username_password));
                                }
                            }
                        } else {
                            Util.showToast(LoginActivity.this, getString(R.string.invalid_user));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The trial's or the subscription's end, kept in Profile for the locks (SubjectAdapter, VideoListAdapter).
     */
    private void getExpiry() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("userId", Profile.getUserId());
        BServerTask.with(getApplicationContext()).sendGetRequest(null, "https://web.eduapp.example:8080/EduAppNew/get/googleregistation/expiry", parms, true, new BServerTask.TaskListener() {

            @Override
            public void onResponse(JSONObject result) throws Exception {
                // With "error" false, the expired flag and expiry date are copied from the nested
                // "result" object. With "error" true, Profile keeps its previous values.
                if (!result.getBoolean("error")) {
                    Profile.setExpired(result.getJSONObject("result").getBoolean("expired"));
                    Profile.setExpiredDate(result.getJSONObject("result").getString("expiryDate"));
                }
            }
        });
    }

    private void sendDeviceId(final Profile profile) {
        // No request is made unless the profile reports a logged-in user, so this step also gates
        // navigation.
        if (!profile.isLoggedIn()) {
            return;
        }

        // Reads the stored "deviceId" value, defaulting to null. A missing or empty id is sent as
        // an empty string rather than omitted.
        final String deviceId = Util.getValue(this, "deviceId", null);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("userId", profile.getUserId()));
            nameValuePairs.add(new BasicNameValuePair("deviceId", To.isNullOrEmpty(deviceId) ? "" :
                    deviceId));

            BServerTask.with(getApplicationContext()).sendPostRequest(null,
                    "https://web.eduapp.example:8080/EduAppNew/set/deviceId", new UrlEncodedFormEntity(nameValuePairs), true, new BServerTask.TaskListener() {

                @Override
                public void onResponse(String response) throws Exception {
                    // Only the reply "success", in any letter case, continues the login. Any other
                    // reply shows an error and clears the stored "profile", undoing the local
                    // login.
                    if (response.equalsIgnoreCase("success")) {
                        Intent intent;
                        // Unlike the auto-login check in onCreate, the role is compared here
                        // without regard to case, so "admin" also opens the admin screen.
                        if (profile.getUserRole().equalsIgnoreCase("Admin")) {
                            intent = new Intent(LoginActivity.this, admin_help.class);
                        } else {
                            intent = new Intent(LoginActivity.this, MainActivity.class);
                        }
                        // A parent's child and subscription must be loaded first, so setChild
                        // takes over starting the intent.
                        if (profile.isParent()) {
                            setChild(intent);
                        } else {
                            // Clearing the task and starting a new one removes this screen from
                            // the back stack, so Back does not return to login.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            Util.showToast(getApplicationContext(),
                                    getString(R.string.welcome) + " " + profile.getFirstName());
                            finish();
                        }
                    } else {
                        Util.showToast(getApplicationContext(), getString(R.string.unable_to_login));
                        Util.clearValue(getApplicationContext(), "profile");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setChild(final Intent intent) {
        BServerTask.with(this).doInBackground(true, getString(R.string.please_wait), new BServerTask.BackgroundListener() {

            @Override
            public String doInBackground(BServerTask.LoaderTask task) {
                HashMap<String, String> valuePairs = new HashMap<>();
                valuePairs.put("userId", Profile.getUserId());
                try {
                    String url = WebUtil.getParamUrl("https://web.eduapp.example:8080/EduAppNew/get/parent-student-list",
                            valuePairs);
                    String response = WebUtil.sendGetRequest(url);
                    JSONObject jo = new JSONObject(response);
                    if (!jo.getBoolean("error")) {
                        // Only the first entry is used at each level:
                        // result[0].student[0].studentClassDetails[0]. A parent with several
                        // children gets the first one's class.
                        JSONObject json = jo.getJSONArray("result").getJSONObject(0).getJSONArray
                                ("student").getJSONObject(0).getJSONArray("studentClassDetails")
                                .getJSONObject(0);
                        Profile.setStudentId(jo.getJSONArray("result").getJSONObject(0)
                                .getString("studentId"));
                        Profile.setChildId(jo.getJSONArray("result").getJSONObject(0)
                                .getString("userId"));
                        Profile.setGradeId(json.getString("classId"));
                        Profile.setClassName(json.getString("className"));
                        valuePairs.clear();
                        // The subscription is looked up for the child's user id, which was just
                        // stored from result[0].userId, not for the parent's id.
                        valuePairs.put("userId", Profile.getChildId());
                        url = WebUtil.getParamUrl("https://web.eduapp.example:8080/EduAppNew/get/user-subscription",
                                valuePairs);
                        return WebUtil.sendGetRequest(url);
                    } else {
                        Util.showToast(getApplicationContext(), getString(R.string
                                .unable_to_login));
                        Util.clearValue(getApplicationContext(), "profile");
                    }
                } catch (Exception e) {
                    Util.showToast(getApplicationContext(), getString(R.string.unable_to_login));
                    Util.clearValue(getApplicationContext(), "profile");
                }
                return null;
            }

            @Override
            public void onResponse(String response) {
                // Null means the lookup above failed, so the user stays on the login screen. An
                // empty string skips parsing but still navigates.
                if (response == null) {
                    return;
                }
                if (!To.isNullOrEmpty(response)) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        Profile.setSubscriptionId(jo.getString("id"));
                        Profile.setSubscriptionPaymentDate(jo.getString("paymentDate"));
                        Profile.setSubscriptionDueDate(jo.getString("dueDate"));
                        // Any "active" value above zero marks the subscription as active, so 1
                        // gives true and 0 gives false.
                        Profile.setSubscription(jo.getInt("active") > 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Util.showToast(getApplicationContext(), getString(R.string.welcome) + " " +
                        Profile.getFirstName());
                finish();
            }
        });
    }
}
