/*
 * Registration screen: the user picks a role and grade, fills in contact and password fields, and
 * submits them to the server. onCreate binds the views, sets fonts, hides both form sections and
 * attaches keyboard-hiding touch listeners to the layout. It also requests the grade list, which
 * fills the grade dropdown. Choosing a role reveals the student section. Pressing submit validates
 * the fields in a fixed order and, if every check passes, calls onRegister. On a "success" reply
 * the user is sent to LoginActivity and this screen finishes.
 */
package com.zenrania.educationapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.zenrania.educationapp.activity.LoginActivity;
import com.zenrania.educationapp.adapter.BetterSpinnerPairAdapter;
import com.zenrania.educationapp.app.App;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.Pair;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterActivity extends BActivity {
    EditText email,firstname,middlename,lastname,city,contact;
    EditText password,retype,f_name,m_name,f_email,m_email,f_no,m_no,p_addr,create_pass,re_pass2;
    Button submit;
    TextView login_t;
    RelativeLayout mainlayout;
    Typeface lighthouse, rm, rl, typo, bn,arial,bask;
    /**
     * Accepts 10 to 15 characters from the class; e.g. a 10-digit number matches, while a 9-digit
     * one fails on length alone.
     */
    final Pattern mobilePattern = Pattern.compile("^[0-9-1+]{10,15}$");
    /**
     * These labels are matched exactly against the dropdown text in the category click handler.
     */
    String[] category_val = {"Student","Teacher","Parent"};
    BetterSpinner category,grade;
    /**
     * Static, so the last submitted values outlive this activity instance; they are written only
     * just before onRegister.
     */
    static String firstname_val,middlename_val,lastname_val,city_val,contact_val;
    static String email_val,pass_val,grade_val1;
    static boolean reg_flag;
    ProgressDialog pDialog;
    JSONParser jParser1 = new JSONParser();
    /**
     * category_sel and gradeId stay null until the user picks a value in each dropdown, and are
     * sent as they are.
     */
    private String category_sel,gradeId,gradeName;
    ScrollView parent_scroll,stu_scroll;
    private static String url_reg="https://staging.example/EduApp/setStudent";

    /**
     * Filled by getGrade in server order; the grade click handler indexes it by the clicked
     * position.
     */
    private ArrayList<Pair> classList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg);
        reg_flag=true;
        // A process-wide static switch that lets AppCompat load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        login_t=findViewById(R.id.login_title);
        email=findViewById(R.id.email_edit_txt);
        firstname=findViewById(R.id.firstname_edit_txt);
        middlename=findViewById(R.id.middlename_edit_txt);
        lastname=findViewById(R.id.lastname_edit_txt);
        city=findViewById(R.id.city_edit_txt);
        contact=findViewById(R.id.contact_edit_txt);
        password=findViewById(R.id.pass_edit_txt);
        retype=findViewById(R.id.re_pass_edit_txt);
        submit=findViewById(R.id.submit_btn);
        category=findViewById(R.id.category);
        grade=findViewById(R.id.grade);
        f_name=findViewById(R.id.father_name_edit_txt);
        m_name=findViewById(R.id.mother_name_edit_txt);
        f_email=findViewById(R.id.fa_email);
        m_email=findViewById(R.id.mo_email);
        f_no=findViewById(R.id.fa_mob);
        m_no=findViewById(R.id.mo_mob);
        p_addr=findViewById(R.id.pa_addr);
        create_pass=findViewById(R.id.create_pass);
        re_pass2=findViewById(R.id.re_pass_edit_txt2);
        stu_scroll=findViewById(R.id.student_scroll);
        parent_scroll=findViewById(R.id.parent_scroll);
        mainlayout=findViewById(R.id.main);

        lighthouse = Typeface.createFromAsset(getAssets(), "lighthouse.ttf");
        rm = Typeface.createFromAsset(getAssets(), "rm.ttf");
        rl = Typeface.createFromAsset(getAssets(), "rl.ttf");
        typo = Typeface.createFromAsset(getAssets(), "typo.otf");
        bn = Typeface.createFromAsset(getAssets(), "BebasNeue.otf");
        arial=Typeface.createFromAsset(getAssets(), "arial.ttf");
        bask=Typeface.createFromAsset(getAssets(), "BASKVILL.TTF");
        login_t.setTypeface(rl);

        email.setTypeface(arial);
        contact.setTypeface(arial);
        password.setTypeface(arial);
        retype.setTypeface(arial);
        f_no.setTypeface(arial);
        f_email.setTypeface(arial);
        f_name.setTypeface(arial);
        m_email.setTypeface(arial);
        m_name.setTypeface(arial);
        m_no.setTypeface(arial);
        create_pass.setTypeface(arial);
        re_pass2.setTypeface(arial);
        p_addr.setTypeface(arial);

        // Neither form section shows until a category is chosen.
        parent_scroll.setVisibility(View.INVISIBLE);
        stu_scroll.setVisibility(View.INVISIBLE);
        // Must run before the submit listener is set below: setupUI also gives the button a
        // keyboard-hiding touch listener, which the later setOnTouchListener replaces.
        setupUI(mainlayout);
        // The grade dropdown has no adapter until this response arrives.
        getGrade();

        ArrayAdapter category_value = new ArrayAdapter(this,android.R.layout.simple_dropdown_item_1line, category_val){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER);
                ((TextView) v).setTextColor(Color.DKGRAY);
                ((TextView) v).setTextSize(12);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Builds drop-down rows with getView, so they share the closed view's centred,
                // dark-grey, 12sp styling.
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER);
                ((TextView) v).setTextColor(Color.DKGRAY);
                ((TextView) v).setTextSize(12);
                return v;
            }
        };
        category.setAdapter(category_value);
        category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (category.getText().toString() != null) {
                    category_sel = category.getText().toString();

                    // All three known roles show the student section and keep the parent section
                    // hidden; any other text hides both.
                    if (category.getText().toString().equals("Student")) {
                        parent_scroll.setVisibility(View.INVISIBLE);
                        stu_scroll.setVisibility(View.VISIBLE);
                    } else if (category.getText().toString().equals("Parent")) {
                        parent_scroll.setVisibility(View.INVISIBLE);
                        stu_scroll.setVisibility(View.VISIBLE);
                    } else if (category.getText().toString().equals("Teacher")){
                        parent_scroll.setVisibility(View.INVISIBLE);
                        stu_scroll.setVisibility(View.VISIBLE);
                    }else {
                        parent_scroll.setVisibility(View.INVISIBLE);
                        stu_scroll.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Validation and the request run on ACTION_DOWN, not on release. The background dims to
        // alpha 120 while pressed and returns to 255 on ACTION_UP. Returning true for DOWN keeps
        // the following events of the gesture coming to this listener.
        submit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        submit.getBackground().setAlpha(120);

                        // The first failing check shows its dialog and stops. Names, city,
                        // category and grade are not checked.
                        if (To.isNullOrEmpty(email.getText().toString()) || To.isNullOrEmpty(contact.getText().toString()) || To.isNullOrEmpty(password.getText().toString()) || To.isNullOrEmpty(retype.getText().toString())) {
                            BDialog.showInfo(RegisterActivity.this, "Error", "Please enter all your details", "OK", null);
                        } else if (!isValidEmail(email.getText().toString())) {
                            BDialog.showInfo(RegisterActivity.this, "Error", "Invalid Email-Id", "OK", null);
                        } else if (!mobilePattern.matcher(contact.getText().toString()).matches()) {
                            BDialog.showInfo(RegisterActivity.this, "Error", "Invalid Mobile Number", "OK", null);
                        } else if (!password.getText().toString().equals(retype.getText().toString())) {
                            BDialog.showInfo(RegisterActivity.this, "Error", "Passwords are not matching", "OK", null);
                        } else {
                            firstname_val = firstname.getText().toString();
                            middlename_val = middlename.getText().toString();
                            lastname_val = lastname.getText().toString();
                            city_val = city.getText().toString();
                            contact_val = contact.getText().toString();
                            email_val = email.getText().toString();
                            pass_val = password.getText().toString();
                            // The array order is positional and must match the indexes read in
                            // onRegister: 0 first name through 8 grade id.
                            onRegister(new String[]{firstname_val, middlename_val, lastname_val, category_sel, contact_val, city_val, email_val, pass_val, gradeId});
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        submit.getBackground().setAlpha(255);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }
    /**
     * Copies the selected item's text into the static grade_val1 each time a selection is made.
     */
    private class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            grade_val1=parent.getItemAtPosition(pos).toString();

        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }

    private void addListenerOnSpinnerItemSelection() {
        grade.setOnItemSelectedListener(new CustomOnItemSelectedListener());
    }

    /**
     * Walks the view tree recursively. Every view except an EditText gets a touch listener that
     * hides the keyboard and returns false, so the view still handles the touch. Any touch
     * listener the view already had is replaced.
     */
    public void setupUI(View view) {
        if(!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(RegisterActivity.this);
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Hiding needs the focused view's window token, so without a focused view it returns early.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // no focused view means there is no keyboard to hide
        View focusedView = activity.getCurrentFocus();
        if (focusedView == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(
                focusedView.getWindowToken(), 0);
    }

    /**
     * Null or empty input is rejected before Android's EMAIL_ADDRESS pattern, which must match the
     * whole text.
     */
    public boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Maps params by position to form fields, e.g. params[3] is sent as "role" and params[8] as
     * "grade".
     */
    private void onRegister(String[] params) {
        UrlEncodedFormEntity urlEncodedFormEntity = null;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("firstName", params[0]));
            nameValuePairs.add(new BasicNameValuePair("middleName", params[1]));
            nameValuePairs.add(new BasicNameValuePair("lastName", params[2]));
            nameValuePairs.add(new BasicNameValuePair("role", params[3]));
            nameValuePairs.add(new BasicNameValuePair("mobileNo", params[4]));
            nameValuePairs.add(new BasicNameValuePair("city", params[5]));
            nameValuePairs.add(new BasicNameValuePair("emailId", params[6]));
            nameValuePairs.add(new BasicNameValuePair("password", params[7]));
            nameValuePairs.add(new BasicNameValuePair("grade", params[8]));
            urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);
        } catch (Exception ex) {
        }

        String url = "https://app.example:8080/EduAppNew/setStudent";
        // Uses the listener's String overload; the reply must be exactly "success".
        BServerTask.with(this).sendPostRequest("Registering. Please wait...", url, urlEncodedFormEntity, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(String respStr) {
                // Any other reply, including a difference in case or whitespace, shows the generic
                // error toast.
                if (respStr.equals("success")) {
                    BDialog.showInfo(RegisterActivity.this, "Welcome", "Your Profile is created successfully", "OK", new BDialog.OnClickListener() {
                        @Override
                        public void onPositive(AlertDialog dialog) {
                            Intent ii = new Intent(RegisterActivity.this, LoginActivity.class);
                            startActivity(ii);
                            // Finishing removes the registration screen, so Back from login does
                            // not return to it.
                            finish();
                        }
                    });
                } else {
                    Util.showToast(RegisterActivity.this, "Error Occurred!");
                }
            }
        });
    }

    /**
     * Fetches grades with a GET and rebuilds classList as (classId, className) pairs, then
     * installs a new adapter and click handler on each response.
     */
    private void getGrade() {
        String getGrade = "https://app.example:8080/EduAppNew/getGrade";
        BServerTask.with(this).sendGetRequest("Loading Grade Wait...", getGrade, null, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONArray response) throws Exception {
                classList.clear();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    //noinspection unchecked
                    classList.add(new Pair(jsonObject.getString("classId"), jsonObject.getString("className")));
                }

                BetterSpinnerPairAdapter adapter = new BetterSpinnerPairAdapter(getApplicationContext(), classList, App.getInstance().RL_TF, null);
                grade.setAdapter(adapter);
                grade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes classList, which the adapter shows in the same
                        // order. The name becomes the visible text and the id is kept for
                        // submission.
                        Pair pairClass = classList.get(position);
                        grade.setText(pairClass.getName());
                        gradeName = pairClass.getName();
                        gradeId = pairClass.getId();
                    }
                });
            }
        });
    }

}
