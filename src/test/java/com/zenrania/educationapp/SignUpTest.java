/*
 * Robolectric tests cover sign-up and sign-in against the backend held by the base class: mobile
 * OTP verification, the student form and its checks, teacher and parent sign-up through Register
 * with its for-result pick lists, Google sign-in for known and unknown accounts, forgotten
 * password, a parent's child search, and JSONParser's reads. Screens are chained by taking each
 * started intent, or for-result request, from one activity's shadow, building the next activity
 * from it, and handing the result back with receiveResult. Most tests assert both what the screen
 * shows and what the backend stored, including the device token the app saves under "deviceId".
 */
package com.zenrania.educationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.zenrania.educationapp.activity.ForgotPassword;
import com.zenrania.educationapp.activity.ListActivity;
import com.zenrania.educationapp.activity.LoginActivity;
import com.zenrania.educationapp.activity.MainActivity;
import com.zenrania.educationapp.activity.MobileVerification;
import com.zenrania.educationapp.activity.Register;
import com.zenrania.educationapp.activity.RegisterActivity;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.utils.Util;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Sign-up: a student registers with a verified mobile number and logs in again; teachers
 * and parents sign up through Register; Google sign-in; forgotten password; the device token.
 */
public class SignUpTest extends ServerTest {

    @Test
    public void newStudentRegistersWithMobileOtpThenLogsInAgain() throws Exception {
        // The sign-up must send the device token, which the assertions below compare with the
        // stored one.
        startServices();
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.register);
        RegisterActivity register = open(RegisterActivity.class, next(login, RegisterActivity.class));
        // RegisterActivity opens MobileVerification for a result on start; verifyMobile completes
        // it and hands the result back, which fills the phone field and shows view_verify.
        verifyMobile(register, "9811111111");
        assertEquals("9811111111", text(register, R.id.phone_no));
        assertEquals(View.VISIBLE, register.findViewById(R.id.view_verify).getVisibility());

        click(register, R.id.btn_select_grade);
        pickInDialog("Class 7");
        type(register, R.id.email_id, "kiran@student.example");
        type(register, R.id.password_r, "kiran123");
        type(register, R.id.password_retype, "kiran123");
        type(register, R.id.first_name, "Kiran");
        type(register, R.id.last_name, "Joshi");
        ((CheckBox) register.findViewById(R.id.checkbox_tc)).setChecked(true);
        click(register, R.id.btn_register);
        // Registering asks for confirmation in a custom dialog whose yes button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_btn_yes).performClick();
        assertEquals(MainActivity.class.getName(), next(register, MainActivity.class).getComponent().getClassName());

        // The backend row gets grade "7", the verified mobile and the device token the app stored.
        JSONObject kiran = backend.data.find("users", "email", "kiran@student.example");
        assertEquals("7", kiran.getString("gradeId"));
        assertEquals("9811111111", kiran.getString("mobile"));
        assertTrue(kiran.getBoolean("mobileVerified"));
        String token = Util.getValue(RuntimeEnvironment.getApplication(), "deviceId", null);
        assertNotNull(token);
        assertEquals(token, kiran.getString("deviceId"));

        // logged out: the login form signs the new student in with the new password
        Util.clearValue(RuntimeEnvironment.getApplication(), "profile");
        LoginActivity again = open(LoginActivity.class, null);
        // The board dialog opens without a view argument, and a board must be chosen before
        // logging in.
        again.onSelectBoard(null);
        pickInDialog("Maharashtra - English Medium");
        type(again, R.id.username_edit_txt, "kiran@student.example");
        type(again, R.id.password_edit_txt, "kiran123");
        click(again, R.id.login);
        next(again, MainActivity.class);
        assertEquals("Kiran", BActivity.Profile.getFirstName());
    }

    @Test
    public void wrongOtpIsRefusedAndTheRightOneVerifies() throws Exception {
        // "98111" has only five digits, so sending is refused with a toast before any request.
        MobileVerification verification = open(MobileVerification.class, new Intent().putExtra("mobile", "98111"));
        verification.onSelectBoard(null);
        pickInDialog("Maharashtra - English Medium");
        click(verification, R.id.btn_send_otp);
        assertEquals("Invalid mobile", lastToast());

        type(verification, R.id.edit_mobile_no, "9811111111");
        click(verification, R.id.btn_send_otp);
        waitFor(() -> verification.findViewById(R.id.layout_verify).getVisibility() == View.VISIBLE);
        String otp = backend.data.find("otps", "mobile", "9811111111").getString("otp");
        // Types a 4-digit value that always differs from the real OTP: "1001" if the real one is
        // "1000", otherwise "1000".
        type(verification, R.id.edit_otp, otp.equals("1000") ? "1001" : "1000");
        click(verification, R.id.btn_verify_otp);
        // One miss leaves four attempts, and the screen stays open.
        assertEquals("Wrong OTP - Attempts left 4", lastToast());
        assertFalse(verification.isFinishing());

        type(verification, R.id.edit_otp, otp);
        click(verification, R.id.btn_verify_otp);
        waitFor(verification::isFinishing);
        // The right OTP finishes the screen with isVerified true in its result and marks the
        // backend row verified.
        assertTrue(shadowOf(verification).getResultIntent().getBooleanExtra("isVerified", false));
        assertTrue(backend.data.find("otps", "mobile", "9811111111").getBoolean("verified"));
    }

    @Test
    public void parentFindsTheChildByFullName() throws Exception {
        // The parent's child list for class "8" holds one student.
        ListActivity list = open(ListActivity.class, new Intent().putExtra("category", "parent").putExtra("classId", "8"));
        ListView listView = list.findViewById(R.id.list_view);
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 1);
        // Search narrows the list on its text: a name not in the class gives zero rows, the full
        // first-middle-last name gives the one row back.
        type(list, R.id.search_edit, "Rohan");
        waitFor(() -> listView.getAdapter().getCount() == 0);
        type(list, R.id.search_edit, "Asha R Patil");
        waitFor(() -> listView.getAdapter().getCount() == 1);
    }

    @Test
    public void jsonParserReadsUtf8AndAFailedImageIsNoImage() throws Exception {
        // Puts a non-ASCII first name in the backend so the parser has to decode the response as
        // UTF-8 to return the same characters.
        backend.data.find("users", "userId", "1").put("firstName", "\u0906\u0936\u093e");
        JSONParser parser = new JSONParser();
        JSONObject students = parser.makeHttpRequest("https://app.example:8080/EduAppNew/get/students-by-class", "GET",
                new ArrayList<>(Collections.singletonList(new BasicNameValuePair("classId", "8"))));
        assertEquals("\u0906\u0936\u093e", students.getJSONArray("result").getJSONObject(0).getString("firstName"));

        // A reachable image decodes to a non-null result; the unreachable host must give null
        // rather than the image read before.
        assertNotNull(parser.DownloadImage("https://app.example:8080/EduAppNew/files/video_thumb.png", "GET", new ArrayList<>()));
        // the server cannot be reached: no image, not the one before
        assertNull(parser.DownloadImage("https://offline.example/EduAppNew/files/video_thumb.png", "GET", new ArrayList<>()));
    }

    @Test
    public void registerFormRefusesWhatItsChecksCatch() throws Exception {
        // Each submit fixes the previous complaint, so the toasts show the order of checks: empty
        // fields, email format, mobile length, then terms.
        RegisterActivity register = open(RegisterActivity.class, null);
        click(register, R.id.btn_register);
        assertEquals("Enter all fields", lastToast());

        type(register, R.id.first_name, "Kiran");
        type(register, R.id.password_r, "kiran123");
        type(register, R.id.phone_no, "9811111111");
        type(register, R.id.email_id, "kiran-at-example");
        click(register, R.id.btn_register);
        assertEquals("Invalid email", lastToast());

        // This email is already registered, so the form passes locally and only the server refuses
        // it.
        type(register, R.id.email_id, "asha@student.example");
        type(register, R.id.phone_no, "98111");
        click(register, R.id.btn_register);
        assertEquals("Invalid mobile", lastToast());

        type(register, R.id.phone_no, "9811111111");
        click(register, R.id.btn_register);
        assertEquals("Accept Terms & Conditions", lastToast());

        // the form passes, the server refuses an email that is taken
        click(register, R.id.btn_select_grade);
        pickInDialog("Class 7");
        ((CheckBox) register.findViewById(R.id.checkbox_tc)).setChecked(true);
        click(register, R.id.btn_register);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_btn_yes).performClick();
        waitForToast("This email is already registered");
        // The users table still holds its six seeded rows, so the refused sign-up stored nothing.
        assertEquals(6, backend.data.table("users").length());
    }

    @Test
    public void teacherAndParentSignUpThroughRegister() throws Exception {
        RegisterActivity registerActivity = open(RegisterActivity.class, null);
        // Choosing Teacher on the student form hands over to Register.
        choose(registerActivity, R.id.category, "Teacher");
        Register register = open(Register.class, next(registerActivity, Register.class));

        // The grade spinner's adapter is set once its data loads; choosing before then would fail.
        waitFor(() -> ((BetterSpinner) register.findViewById(R.id.grade)).getAdapter() != null);
        choose(register, R.id.category, "Teacher");
        choose(register, R.id.grade, "Class 8");
        // Request code 101 opens the subject list for the chosen class.
        pickInList(register, 101, "Science");
        fillRegister(register, "sunita", "sunita@teacher.example");
        // The date picker's OK fills the date-of-birth field.
        assertFalse(text(register, R.id.dob_r).isEmpty());
        click(register, R.id.register_btn);
        waitForToast("Register successfully");
        JSONObject sunita = backend.data.find("users", "email", "sunita@teacher.example");
        assertEquals("teacher", sunita.getString("userRole"));
        // The teacher row stores class "8" with subject "802" in techerClass.
        assertEquals("8", sunita.getJSONArray("techerClass").getJSONObject(0).getString("classId"));
        assertEquals("802", sunita.getJSONArray("techerClass").getJSONObject(0).getString("subjectId"));

        Register parentRegister = open(Register.class, null);
        waitFor(() -> ((BetterSpinner) parentRegister.findViewById(R.id.grade)).getAdapter() != null);
        choose(parentRegister, R.id.category, "Parent");
        choose(parentRegister, R.id.grade, "Class 8");
        // For a parent, request code 102 opens the class's student list to pick the child.
        pickInList(parentRegister, 102, "Asha R Patil");
        fillRegister(parentRegister, "vijay", "vijay@parent.example");
        org.robolectric.shadows.ShadowToast.reset(); // the teacher's toast is not the parent's answer
        click(parentRegister, R.id.register_btn);
        waitForToast("Register successfully");
        JSONObject vijay = backend.data.find("users", "email", "vijay@parent.example");
        assertEquals("parent", vijay.getString("userRole"));
        // The parent row lists child "1", and the child's row gets the same parentId.
        assertEquals("1", vijay.getJSONArray("children").getString(0));
        assertEquals(vijay.getString("parentId"), backend.data.find("users", "userId", "1").getString("parentId"));
    }

    @Test
    public void unknownGoogleAccountOpensRegisterPrefilled() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        // Signs in with a Google account that has no user row, so login hands over to
        // RegisterActivity.
        Intent result = googleSignIn(login, "priya@gmail.example", "Priya Shah");
        Intent toRegister = next(login, RegisterActivity.class);

        // the hand-off crosses the system as a parcel, as on a phone
        Parcel parcel = Parcel.obtain();
        toRegister.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RegisterActivity register = open(RegisterActivity.class, Intent.CREATOR.createFromParcel(parcel));
        assertEquals("Priya Shah", text(register, R.id.first_name));
        assertEquals("priya@gmail.example", text(register, R.id.email_id));
        // The Google account id becomes the password, and the email field is hidden since the
        // account supplies it.
        assertEquals(result.getStringExtra("id"), text(register, R.id.password_r));
        assertEquals(View.GONE, register.findViewById(R.id.email_id).getVisibility());
    }

    @Test
    public void knownGoogleAccountLogsInAndSendsTheDeviceToken() throws Exception {
        startServices();
        LoginActivity login = open(LoginActivity.class, null);
        // Stops before the result reaches login, so the backend row can be changed first.
        Intent result = signInScreen(login, "asha.patil@gmail.example", "Asha Patil");
        // Asha signed up with this Google account before: its id is her password
        backend.data.find("users", "userId", "1").put("email", "asha.patil@gmail.example").put("password", result.getStringExtra("id"));
        // Delivers the Google result with RESULT_OK; a matching email and password sign the user
        // in and send the device token.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);

        next(login, MainActivity.class);
        assertEquals("1", BActivity.Profile.getUserId());
        assertEquals(Util.getValue(RuntimeEnvironment.getApplication(), "deviceId", null),
                backend.data.find("users", "userId", "1").getString("deviceId"));
    }

    @Test
    public void forgotPasswordAnswersKnownAndUnknownEmails() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.forgot_pass);
        ForgotPassword forgot = open(ForgotPassword.class, next(login, ForgotPassword.class));

        type(forgot, R.id.forgot_email, "nobody@student.example");
        click(forgot, R.id.forgot_send);
        // An unknown email gets a toast and the screen stays open.
        waitForToast("No account found for nobody@student.example");
        assertFalse(forgot.isFinishing());

        type(forgot, R.id.forgot_email, "asha@student.example");
        click(forgot, R.id.forgot_send);
        waitForToast("Your password has been sent to asha@student.example");
        assertTrue(forgot.isFinishing());
        // A known email finishes the screen and adds an entry to the backend's mails table
        // addressed to that email.
        assertEquals("asha@student.example", backend.data.table("mails").getJSONObject(0).getString("to"));
    }

    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the activity has started the given screen, and @return the Intent it used. */
    private static Intent next(Activity activity, Class<? extends Activity> screen) throws Exception {
        // Uses a one-element array because the lambda can only capture effectively final
        // variables.
        ShadowActivity shadow = shadowOf(activity);
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Takes started intents one by one and discards those for other screens or with no
            // component, and waitFor keeps polling until a match arrives.
            for (Intent intent; found[0] == null && (intent = shadow.getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Goes through MobileVerification, which RegisterActivity opens first, and hands its result back. */
    private void verifyMobile(RegisterActivity register, String mobile) throws Exception {
        // RegisterActivity's pending for-result request to MobileVerification, reused as the
        // request when the result is handed back.
        Intent request = shadowOf(register).getNextStartedActivityForResult().intent;
        MobileVerification verification = open(MobileVerification.class, request);
        click(verification, R.id.btn_select_board);
        pickInDialog("Maharashtra - English Medium");
        type(verification, R.id.edit_mobile_no, mobile);
        click(verification, R.id.btn_send_otp);
        waitFor(() -> verification.findViewById(R.id.layout_verify).getVisibility() == View.VISIBLE);
        // Types the OTP the backend stored for this mobile, so verification always succeeds.
        type(verification, R.id.edit_otp, backend.data.find("otps", "mobile", mobile).getString("otp"));
        click(verification, R.id.btn_verify_otp);
        waitFor(verification::isFinishing);
        // Hands MobileVerification's result intent back to RegisterActivity as RESULT_OK.
        shadowOf(register).receiveResult(request, Activity.RESULT_OK, shadowOf(verification).getResultIntent());
    }

    /** Picks an item of a BetterSpinner as a tap in its drop-down list does. */
    private static void choose(Activity activity, int id, String text) {
        BetterSpinner spinner = activity.findViewById(id);
        // Opens the drop-down, then builds each row view from the adapter to find the one showing
        // the text.
        spinner.performClick();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            View row = spinner.getAdapter().getView(i, null, (ViewGroup) spinner.getParent());
            if (shows(row, text)) {
                // Sets the text without filtering and closes the drop-down, then calls the item
                // listener with the position as both position and id and a null parent view.
                spinner.setText(text, false);
                spinner.dismissDropDown();
                spinner.getOnItemClickListener().onItemClick(null, row, i, i);
                idle();
                return;
            }
        }
        // Fails the test when no row shows the text, instead of leaving the spinner unchanged.
        throw new AssertionError("no item " + text);
    }

    /** Picks a row of the ListActivity that Register opened for the request code, and hands it back. */
    private void pickInList(Register register, int requestCode, String text) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(register).getNextStartedActivityForResult();
        // The request code tells which list Register opened, for example 101 for subjects and 102
        // for students.
        assertEquals(requestCode, request.requestCode);
        ListActivity list = open(ListActivity.class, request.intent);
        ListView listView = list.findViewById(R.id.list_view);
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 0);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            if (shows(row, text)) {
                // Clicks every row that shows the text, not only the first.
                listView.performItemClick(row, i, i);
            }
        }
        // A row click finishes the list, and its result intent goes back to Register as RESULT_OK.
        assertTrue(list.isFinishing());
        shadowOf(register).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        idle();
    }

    private static void fillRegister(Register register, String userName, String email) throws Exception {
        type(register, R.id.user_name, userName);
        type(register, R.id.email_id, email);
        // The password is the user name plus "123", for example "sunita" gives "sunita123", typed
        // twice to match.
        type(register, R.id.password_r, userName + "123");
        type(register, R.id.password_retype, userName + "123");
        // The name, phone and address fields are the same for every account this helper fills.
        type(register, R.id.first_name, "Sunita");
        type(register, R.id.middle_name, "K");
        type(register, R.id.last_name, "Rao");
        type(register, R.id.phone_no, "9833333333");
        type(register, R.id.address_r, "12 MG Road");
        type(register, R.id.city_r, "Pune");
        type(register, R.id.state_r, "Maharashtra");
        type(register, R.id.country_r, "India");
        type(register, R.id.pincode_r, "411001");
        click(register, R.id.dob_r);
        // OK in the date picker accepts its preselected date; femail_r is then tapped.
        ShadowDialog.getLatestDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        click(register, R.id.femail_r);
    }

    /** Picks the board, taps Google sign-in and signs in on the stand-in's screen; @return its result. */
    private Intent signInScreen(LoginActivity login, String email, String name) throws Exception {
        // A board is chosen before the Google button is tapped.
        login.onSelectBoard(null);
        pickInDialog("Maharashtra - English Medium");
        click(login, R.id.googleSignInLogin);
        // Peeks so the for-result request stays queued for the caller to take with
        // getNextStartedActivityForResult.
        GoogleSignInActivity screen = open(GoogleSignInActivity.class, shadowOf(login).peekNextStartedActivityForResult().intent);
        // The sign-in form's children 1 and 2 are the email and name fields, child 3 submits it
        // and finishes the screen.
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(email);
        ((EditText) form.getChildAt(2)).setText(name);
        form.getChildAt(3).performClick();
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getResultIntent();
    }

    private Intent googleSignIn(LoginActivity login, String email, String name) throws Exception {
        Intent result = signInScreen(login, email, name);
        // Takes the queued request and delivers the sign-in result to login as RESULT_OK.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        return result;
    }
}
