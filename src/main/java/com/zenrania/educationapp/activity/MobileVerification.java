/*
 * Verifies a phone number with a one-time code. The user picks a board unless one arrived in the
 * intent, then enters a ten-digit number. onSendOtp asks the server to send a code and keeps the
 * code from the response in otp. onVerifyOtp compares the typed code with that value locally,
 * allows five misses, and asks the server to confirm only on a match before returning a result to
 * the caller. The handler and runnable drive a 20-step resend countdown started after each send; a
 * null view from the resend button marks a resend, and once the third resend's countdown ends the
 * screen goes back to login.
 */
package com.zenrania.educationapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.JsonObjectAdapter;
import com.zenrania.educationapp.app.App;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.comp.BTextView;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileVerification extends BActivity {
    private BTextView btnSelectBoard;
    private EditText editMobile, editOtp;
    private BTextView tvResendOtp, tvOtpSentTo, btn_re_send_otp;
    private ProgressBar progressBar;
    /**
     * Code taken from the last successful send, where 0 means none yet; any value above 0 switches
     * the screen from number entry to code entry in onSendOtp.
     */
    private int otp = 0;
    /**
     * Wrong entries left before onVerifyOtp gives up; a resend does not restore it, since only
     * onVerifyOtp changes it.
     */
    private int attempt = 5;
    private Intent intent;
    private String boardId, boardName;
    /**
     * Countdown value shown on tvResendOtp; the runnable counts it down and sets it back to 20
     * when a countdown ends.
     */
    private int counter = 20;
    /**
     * Counts successful resends; it rises only when onSendOtp ran with a null view.
     */
    private int resendCount = 0;
    private FrameLayout frameCounter;
    private Handler handler = new Handler();
    /**
     * One tick per second with a pre-decrement, so from 20 the first tick shows 19 and the ticks
     * continue down to 1. The next tick finds counter at 1 and stops reposting, which means 20
     * itself is never displayed.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (counter != 1) {
                tvResendOtp.setText(String.valueOf(--counter));
                frameCounter.setVisibility(View.VISIBLE);
                btn_re_send_otp.setVisibility(View.GONE);
                handler.postDelayed(this, 1000);
            } else {
                // Reached when a countdown ends; after three resends no button is offered and
                // onBackPressed sends the user to login.
                if (resendCount >= 3) {
                    onBackPressed();
                } else {
                    btn_re_send_otp.setVisibility(View.VISIBLE);
                    frameCounter.setVisibility(View.GONE);
                    // Reset so the next send starts a full countdown again.
                    counter = 20;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verification);
        boardId = getIntent().getStringExtra("boardId");
        boardName = getIntent().getStringExtra("boardName");
        btnSelectBoard = findViewById(R.id.btn_select_board);
        editMobile = findViewById(R.id.edit_mobile_no);
        editOtp = findViewById(R.id.edit_otp);
        tvResendOtp = findViewById(R.id.tvResendOtp);
        progressBar = findViewById(R.id.progressBar);
        tvOtpSentTo = findViewById(R.id.tvOtpSentTo);
        btn_re_send_otp = findViewById(R.id.btn_re_send_otp);
        frameCounter = findViewById(R.id.frameCounter);
        editMobile.setText(getIntent().getStringExtra("mobile"));

        // A board passed in by the caller is fixed, so the board button stops responding and
        // number entry appears at once; otherwise number entry stays hidden until showBoardDialog
        // reports a choice.
        if (!To.isNullOrEmpty(boardName)) {
            btnSelectBoard.setText(boardName);
            btnSelectBoard.setClickable(false);
            findViewById(R.id.layout_mobile).setVisibility(View.VISIBLE);
        }

        btn_re_send_otp.setOnClickListener(view -> {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            logger.logEvent("resend_otp");

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.logEvent("resend_otp", null);
            // The null view tells onSendOtp this is a resend, so it is counted in resendCount.
            onSendOtp(null);
        });


    }

    public void onSelectBoard(View view) {
        // Fetches the board list with no parameters; an error response shows nothing here.
        BServerTask.with(this)
                .sendGetRequest(getString(R.string.please_wait), "https://edu-api.example:8080/EduAppNew/get/board-list", new HashMap<>(), false, new BServerTask.TaskListener() {
                    @Override
                    public void onResponse(JSONObject json) throws Exception {
                        if (!json.getBoolean("error")) {
                            ArrayList<JSONObject> boards = new ArrayList<>();
                            JSONArray result = json.getJSONArray("result");
                            // The result array is copied into a list so JsonObjectAdapter can show
                            // each board by its name key.
                            for (int i = 0; i < result.length(); i++) {
                                boards.add(result.getJSONObject(i));
                            }

                            showBoardDialog(boards);
                        }
                    }
                });
    }

    private void showBoardDialog(ArrayList<JSONObject> boards) {
        BDialog.showList(this, getString(R.string.select_board), new JsonObjectAdapter(this, boards, "name"), new BDialog.OnClickListener<JSONObject>() {
            @Override
            public void onPositive(JSONObject object) {
                // Stores the choice both here and on the App instance; if a key is missing the
                // exception is only printed, and fields already set keep their new values.
                try {
                    boardId = object.getString("id");
                    boardName = object.getString("name");

                    App.getInstance().setBoardId(object.getString("id"));
                    App.getInstance().setBoardName(object.getString("name"));
                    btnSelectBoard.setText(object.getString("name"));
                    findViewById(R.id.layout_mobile).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onSendOtp(View view) {
        // The empty check uses the raw text but the format check trims it, so a ten-digit number
        // with spaces around it passes while the untrimmed text is sent as msisdn; "12345" or any
        // non-digit fails.
        if (To.isNullOrEmpty(editMobile.getText().toString())) {
            Util.showToast(this, getString(R.string.enter_mobile_no));
            return;
        }
        if (!(editMobile.getText().toString().trim().matches("[0-9]+") && editMobile.getText().toString().trim().length() == 10)) {
            Util.showToast(this, getString(R.string.invalid_mobile));
            return;
        }

        //FireBaseEvent & FacebookEvent
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent("otp_sent", null);

        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("otp_sent");


        HashMap<String, String> params = new HashMap<>();
        params.put("msisdn", editMobile.getText().toString());
        BServerTask.with(this)
                .sendGetRequest(getString(R.string.please_wait), "https://edu-api.example:8080/EduAppNew/sendOTP/andro", params, true, new BServerTask.TaskListener() {
                    @Override
                    public void onResponse(JSONObject json) throws Exception {
                        if (!json.getBoolean("error")) {
                            // The response message carries the code itself, parsed with To.Int and
                            // kept for the local comparison in onVerifyOtp.
                            otp = To.Int(json.getString("message"));
                            tvOtpSentTo.setText("OTP sent to +91" + editMobile.getText().toString());
                            // Locks the board choice once a code has been sent.
                            findViewById(R.id.btn_select_board).setClickable(false);
                            // A first send from the layout passes a real view and shows the
                            // countdown at once; a resend passes null, so it is counted and the
                            // runnable swaps the views on its first tick 100 ms later.
                            if (view != null) {
                                frameCounter.setVisibility(View.VISIBLE);
                                btn_re_send_otp.setVisibility(View.GONE);
                                handler.postDelayed(runnable, 100);
                            } else {
                                resendCount++;
                                handler.postDelayed(runnable, 100);
                            }
                        } else {
                            Util.showToast(MobileVerification.this, json.getString("message"));
                        }
                        // Layouts follow otp rather than this response, so a failed resend after
                        // an earlier success keeps code entry shown because otp holds its old
                        // value.
                        findViewById(R.id.layout_mobile).setVisibility(otp > 0 ? View.GONE : View.VISIBLE);
                        findViewById(R.id.layout_verify).setVisibility(otp > 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    public void onVerifyOtp(View view) {
        if (To.isNullOrEmpty(editOtp.getText().toString())) {
            Util.showToast(this, "Please enter OTP");
            return;
        }
        // Compared with the code from the last send; with 5 allowed, four misses report 4, 3, 2
        // and 1 attempts left, and the fifth ends the screen with isVerified false.
        if (To.Int(editOtp.getText().toString()) != otp) {
            attempt--;
            if (attempt <= 0) {
                Util.showToast(this, "You have exceeded maximum number of attempts");
                setResult(false);
            } else {
                Util.showToast(this, "Wrong OTP - Attempts left " + attempt);
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("otp", editOtp.getText().toString());
        params.put("mobile", editMobile.getText().toString());
        // Only a code that matched locally is sent here, and true is returned only when the server
        // also answers without error.
        BServerTask.with(this)
                .sendGetRequest(getString(R.string.please_wait), "https://edu-api.example:8080/EduAppNew/verifyOTP/andro", params, true, new BServerTask.TaskListener() {
                    @Override
                    public void onResponse(JSONObject json) throws Exception {
                        if (!json.getBoolean("error")) {
                            Util.showToast(MobileVerification.this, getString(R.string.mobile_number_verified_successfully));
                            setResult(true);
                        }
                    }
                });
    }

    /**
     * Overloads Activity.setResult and reports both outcomes as RESULT_OK, so a caller must read
     * the isVerified extra (plus the typed number under mobile) before the screen finishes.
     */
    private void setResult(boolean isVerified) {
        intent = new Intent();
        intent.putExtra("isVerified", isVerified);
        intent.putExtra("mobile", editMobile.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Does not return to the caller: the clear-task flag empties the current task and starts login
     * in it, removing this screen along with everything under it.
     */
    @Override
    public void onBackPressed() {
        intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The toolbar arrow behaves exactly like the system back button.
     */
    @Override
    protected void onToolbarBackPressed() {
        intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops pending ticks so the runnable cannot touch views or call onBackPressed after the
        // screen is gone.
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
        }
    }

}
