/*
 * Collects a new user's profile and role-specific choices, then posts them as one JSON object to a
 * registration endpoint. onCreate binds the views and wires the gender toggles, the date picker,
 * and the role and grade dropdowns. It also loads grades through getGrades, which runs again on
 * every onResume. Picking a grade either records it directly for a student or opens ListActivity;
 * for teachers (request 101) and parents (request 102) the result comes back through
 * onActivityResult and is appended to parallel id lists. The register button validates the form
 * and then calls studentRegister, teacherRegister or parentRegister. Each builds on getAllObject
 * and, on success, opens LoginActivity and finishes.
 */
package com.zenrania.educationapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.BetterSpinner;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.BetterSpinnerAdapter;
import com.zenrania.educationapp.adapter.JsonObjectAdapter;
import com.zenrania.educationapp.adapter.RecyclerDetailsAdapter;
import com.zenrania.educationapp.app.App;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnDateSetListener lets the DOB click handler pass Register.this to the picker, so
 * the chosen date returns through onDateSet.
 */
public class Register extends BActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Gender is held only in each view's selected flag; the register check needs one of them
     * selected, and getAllObject reads male's flag to pick the gender value.
     */
    TextView male, female;
    EditText firstname, middlename, lastname, retype, password, username, email, mobile, address, city, state, country, pincode;
    TextView registerBtn, DOB, btnSelectBoard;
    ScrollView regScroll;
    View separatorView;

    BetterSpinner category, grade;

    /**
     * These role strings are compared literally against the category dropdown text in both item
     * listeners and the register click, so changing one here means changing those comparisons too.
     */
    String[] category_val = {"Student", "Teacher", "Parent"};
    ArrayList<String> categoryList = new ArrayList<>(Arrays.asList(category_val));
    /**
     * Display lines for the details list: teacher picks go in detailsList and parent picks in
     * childList, while gradeList holds at most the single grade name a student picked.
     */
    ArrayList<String> detailsList = new ArrayList<>();
    ArrayList<String> childList = new ArrayList<>();
    ArrayList<String> gradeList = new ArrayList<>();
    /**
     * gradeName and gradeid are parallel lists filled by getGrades in response order, so the
     * dropdown position i indexes both.
     */
    ArrayList<String> gradeName = new ArrayList<>();
    ArrayList<String> gradeid = new ArrayList<>();
    /**
     * Parent picks: onActivityResult appends a student id and a class id together, so index i in
     * both lists describes the same child.
     */
    ArrayList<String> pstudent_id = new ArrayList<>();
    ArrayList<String> pclass_id = new ArrayList<>();
    /**
     * Teacher picks: tsub_id and tclass_id are appended together, and teacherRegister pairs them
     * by index.
     */
    ArrayList<String> tsub_id = new ArrayList<>();
    ArrayList<String> tclass_id = new ArrayList<>();

    private RecyclerView details;
    /**
     * Set only when a student picks a grade; it stays null until then, which makes the register
     * click refuse student registration.
     */
    String gradeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        btnSelectBoard = findViewById(R.id.btn_select_board);

        registerBtn = findViewById(R.id.register_btn);
        category = findViewById(R.id.category);
        grade = findViewById(R.id.grade);

        regScroll = findViewById(R.id.reg_scroll);
        separatorView = findViewById(R.id.view2);

        BetterSpinnerAdapter adapter = new BetterSpinnerAdapter(this, categoryList, null, null);
        category.setAdapter(adapter);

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

        // DOB is a TextView that is filled only through onDateSet, so its text is empty until a
        // date is picked and the required-field check fails.
        DOB = findViewById(R.id.dob_r);
        male = findViewById(R.id.male_r);
        female = findViewById(R.id.femail_r);

        // Each toggle selects itself, deselects the other and swaps the two background colours, so
        // at most one gender is selected once either has been tapped.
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


        DOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the current year, month and day taken from a fresh Calendar.
                Calendar newCalendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(Register.this,
                        newCalendar.get(Calendar.YEAR),
                        newCalendar.get(Calendar.MONTH),
                        newCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });


        // On a role change, the grade dropdown and the form become visible and the dropdown prompt
        // is relabelled. For Teacher or Parent, the earlier picks of that role are cleared so they
        // don't carry over, and the details list is hidden in every branch.
        category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!To.isNullOrEmpty(category.getText().toString())) {
                    grade.setVisibility(View.VISIBLE);

                    regScroll.setVisibility(View.VISIBLE);
                    separatorView.setVisibility(View.VISIBLE);
                    if (category.getText().toString().equals("Student")) {
                        grade.setText("Select Grade");
                        // details is assigned later in onCreate, but this listener runs only on a
                        // user click after onCreate has returned, so it is non-null by then.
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

        details = findViewById(R.id.details);
        // The details list scrolls horizontally, one card per picked grade, subject or child.
        details.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        details.setItemAnimator(new DefaultItemAnimator());
        // Loads the grade names asynchronously; onResume calls getGrades as well, so on first
        // start the grades are requested twice.
        getGrades();
        // Position i indexes gradeid and gradeName. Parent and Teacher open ListActivity for that
        // grade with request codes 102 and 101, which onActivityResult matches. The prompt is
        // reset so another grade can be picked, and each pick appends one more entry. Student
        // replaces the single shown grade and stores its id.
        grade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                if (!To.isNullOrEmpty(category.getText().toString())) {
                    grade.setVisibility(View.VISIBLE);
                    regScroll.setVisibility(View.VISIBLE);
                    if (category.getText().toString().equals("Parent")) {
                        grade.setText("Select Child");
                        Intent intent;
                        intent = new Intent(Register.this, ListActivity.class);
                        intent.putExtra("classId", gradeid.get(i));
                        intent.putExtra("className", gradeName.get(i));
                        intent.putExtra("category", "parent");
                        startActivityForResult(intent, 102);
                    } else if (category.getText().toString().equals("Teacher")) {
                        grade.setText("Select Subject");
                        Intent intent;
                        intent = new Intent(Register.this, ListActivity.class);
                        intent.putExtra("classId", gradeid.get(i));
                        intent.putExtra("className", gradeName.get(i));
                        intent.putExtra("category", "teacher");
                        startActivityForResult(intent, 101);
                    } else {
                        gradeList.clear();
                        gradeList.add(gradeName.get(i));
                        details.setVisibility(View.VISIBLE);
                        // A new adapter is built over gradeList on each pick, so the list always
                        // shows just the latest grade.
                        details.setAdapter(new RecyclerDetailsAdapter(com.zenrania.educationapp.activity.Register.this, gradeList));
                        gradeId = gradeid.get(i);
                    }
                }
            }
        });
        //Register button
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These fields must all be non-empty, middle name included; username, email and
                // mobile are checked separately by Util.isValid.
                String editText[] = {password.getText().toString(),
                        retype.getText().toString(),
                        firstname.getText().toString(),
                        middlename.getText().toString(),
                        lastname.getText().toString(),
                        DOB.getText().toString(),
                        address.getText().toString(),
                        city.getText().toString(),
                        state.getText().toString(),
                        country.getText().toString(),
                        pincode.getText().toString()};


                // Any failing part (an empty field, a Util.isValid rejection, or no gender chosen)
                // gives the same enter_all_fields message.
                if (Util.isValid(username.getText().toString(),
                        email.getText().toString(),
                        mobile.getText().toString())
                        && isValid(editText)
                        && (male.isSelected() || female.isSelected())) {

                    // Compared only after all fields are known to be non-empty, so an empty pair
                    // never reaches this check.
                    if (!password.getText().toString().equals(retype.getText().toString())) {
                        Util.showToast(Register.this, getString(R.string.password_not_matching));
                        return;
                    }

                    // Any role text other than Student or Teacher falls to the Parent branch. For
                    // example, with no role chosen, pclass_id is empty, so the select_child
                    // message is shown and nothing is sent.
                    if (category.getText().toString().equals("Student")) {

                        if (gradeId != null && !gradeId.isEmpty()) {
                            studentRegister();
                        } else {
                            Util.showToast(Register.this, getString(R.string.select_grade));
                        }
                    } else if (category.getText().toString().equals("Teacher")) {
                        // A teacher must have at least one subject pick returned from ListActivity
                        // before registering.
                        if (tclass_id.size() != 0) {
                            teacherRegister();
                        } else {
                            Util.showToast(Register.this, getString(R.string.select_subject));
                        }

                    } else {
                        if (pclass_id.size() != 0) {
                            parentRegister();
                        } else {
                            Util.showToast(Register.this, getString(R.string.select_child));
                        }

                    }

                } else {
                    Util.showToast(Register.this, getString(R.string.enter_all_fields));
                }
            }
        });

    }

    /**
     * Takes a View so it can be bound as a click handler. It fetches the board list with an empty
     * parameter map, and when the response's error flag is true nothing is shown.
     */
    public void onSelectBoard(View v) {
        BServerTask.with(this).sendGetRequest(
                getString(R.string.please_wait),
                "https://server.example:8080/EduAppNew/get/board-list",
                new HashMap<String, String>(),
                false,
                new BServerTask.TaskListener() {
                    @Override
                    public void onResponse(JSONObject result) throws Exception {
                        boolean error = result.getBoolean("error");
                        if (!error) {
                            // Each element of the result array becomes one dialog row.
                            ArrayList<JSONObject> boardList = new ArrayList<>();
                            JSONArray jArray = result.getJSONArray("result");
                            for (int i = 0; i < jArray.length(); i++) {
                                boardList.add(jArray.getJSONObject(i));
                            }

                            showBoardDialog(boardList);
                        }
                    }
                }
        );
    }

    /**
     * Rows show each object's name field. On confirm, the board id and name go to the App
     * singleton and onto the button label. A missing id key stops before anything is stored; a
     * missing name key stores the id but not the name.
     */
    private void showBoardDialog(ArrayList<JSONObject> list) {
        BDialog.showList(
                this,
                getString(R.string.select_board),
                new JsonObjectAdapter(this, list, "name"),
                new BDialog.OnClickListener<JSONObject>() {
                    @Override
                    public void onPositive(JSONObject jObj) {
                        try {
                            App.getInstance().setBoardId(jObj.getString("id"));
                            App.getInstance().setBoardName(jObj.getString("name"));
                            btnSelectBoard.setText(jObj.getString("name"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * Returns false at the first null or empty entry and true otherwise, including for an empty
     * array.
     */
    public boolean isValid(String editText[]) {
        for (String field : editText) {
            if (To.isNullOrEmpty(field)) {
                return false;
            }
        }
        return true;
    }

    /**
     * getAllObject can return null, in which case the first put throws, the catch leaves jsPost
     * null and the error_occurred message is shown. The same happens if building the string entity
     * fails.
     */
    private void parentRegister() {
        StringEntity jsPost = null;
        try {

            JSONObject jsonObject = getAllObject();

            // Repeats the register click's check, so a direct call with no children returns
            // without sending.
            if (pclass_id.size() == 0) {
                Util.showToast(Register.this, getString(R.string.select_child));
                return;
            }
            JSONArray jArray = new JSONArray();
            // Builds one classId/studentId object per picked child, read at the same index from
            // the two parallel lists.
            for (int i = 0; i < pclass_id.size(); i++) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("classId", pclass_id.get(i));
                jsonObject1.put("studentId", pstudent_id.get(i));
                jArray.put(jsonObject1);
            }

            jsonObject.put("student", jArray);

            jsPost = new StringEntity(jsonObject.toString());
            jsPost.setContentType("application/json");

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsPost == null) {
            Util.showToast(Register.this, getString(R.string.error_occurred));
            return;
        }
        // All three roles post to the same address; the body differs only in role and in the
        // gradeId, techerClass or student key.
        String registrationUrl = "https://server.example:8080/EduAppNew/set/registration";

        BServerTask.with(this).sendPostRequest(
                getString(R.string.please_wait),
                registrationUrl,
                jsPost,
                true,
                new BServerTask.TaskListener() {
                    @Override
                    public void onResponse(JSONObject result) throws Exception {
                        // A response without a result key makes getString throw out of onResponse;
                        // any result other than success shows the whole response JSON to the user.
                        if (result.getString("result").equals("success")) {
                            Util.showToast(Register.this, getString(R.string.register_successfully));
                            Intent intent = new Intent(Register.this, LoginActivity.class);
                            startActivity(intent);
                            // Finishing removes this screen, so going back from login does not
                            // return to the filled form.
                            finish();

                        } else {
                            Util.showToast(Register.this, result.toString());

                        }

                    }
                }
        );


    }

    /**
     * Same flow as parentRegister, except that each classId/subjectId pair goes into an array
     * under techerClass.
     */
    private void teacherRegister() {
        StringEntity jsPost = null;
        try {


            JSONObject jsonObject = getAllObject();

            // The register click already checks this list, so this guard only matters for other
            // callers; note that it reports select_student rather than select_subject.
            if (tclass_id.size() == 0) {
                Util.showToast(Register.this, getString(R.string.select_student));
                return;
            }
            JSONArray jArray = new JSONArray();
            for (int i = 0; i < tclass_id.size(); i++) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("classId", tclass_id.get(i));
                jsonObject1.put("subjectId", tsub_id.get(i));
                jArray.put(jsonObject1);
            }

            jsonObject.put("techerClass", jArray);

            jsPost = new StringEntity(jsonObject.toString());
            jsPost.setContentType("application/json");

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsPost == null) {
            Util.showToast(Register.this, getString(R.string.error_occurred));
            return;
        }

        String registrationUrl = "https://server.example:8080/EduAppNew/set/registration";

        BServerTask.with(this).sendPostRequest(
                getString(R.string.please_wait),
                registrationUrl,
                jsPost,
                true,
                new BServerTask.TaskListener() {
                    @Override
                    public void onResponse(JSONObject result) throws Exception {
                        if (result.getString("result").equals("success")) {
                            Util.showToast(Register.this, getString(R.string.register_successfully));
                            Intent intent = new Intent(Register.this, LoginActivity.class);
                            startActivity(intent);
                            finish();

                        } else {
                            Util.showToast(Register.this, result.toString());

                        }

                    }
                }
        );


    }

    /**
     * Same flow as the other two, but a student sends just the single gradeId picked from the
     * grade dropdown instead of an array.
     */
    private void studentRegister() {

        String registrationUrl;
        StringEntity jsPost = null;
        try {
            JSONObject jsonObject = getAllObject();

            jsonObject.put("gradeId", gradeId);

            jsPost = new StringEntity(jsonObject.toString());
            jsPost.setContentType("application/json");

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsPost == null) {
            Util.showToast(Register.this, getString(R.string.error_occurred));
            return;
        }
        registrationUrl = "https://server.example:8080/EduAppNew/set/registration";

        BServerTask.with(this).sendPostRequest(
                getString(R.string.please_wait),
                registrationUrl,
                jsPost,
                true,
                new BServerTask.TaskListener() {
                    @Override
                    public void onResponse(JSONObject result) throws Exception {
                        if (result.getString("result").equals("success")) {
                            Util.showToast(Register.this, getString(R.string.register_successfully));
                            Intent intent = new Intent(Register.this, LoginActivity.class);
                            startActivity(intent);
                            finish();

                        } else {
                            Util.showToast(Register.this, result.toString());

                        }

                    }
                }
        );
    }

    /**
     * Shared body for all roles, built from the form fields. Gender takes the female value
     * whenever male is not selected, which relies on the click check that one of them was chosen.
     * The role is the dropdown's display text, and any JSONException returns null.
     */
    public JSONObject getAllObject() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("firstName", firstname.getText().toString());
            jsonObject.put("middleName", middlename.getText().toString());
            jsonObject.put("lastName", lastname.getText().toString());
            jsonObject.put("address", address.getText().toString());
            jsonObject.put("city", city.getText().toString());
            jsonObject.put("state", state.getText().toString());
            jsonObject.put("country", country.getText().toString());
            jsonObject.put("pincode", pincode.getText().toString());
            if (male.isSelected()) {
                jsonObject.put("gender", "male");
            } else {
                jsonObject.put("gender", "femail");
            }
            jsonObject.put("dob", DOB.getText().toString());
            jsonObject.put("email", email.getText().toString());
            jsonObject.put("mobileNumber", mobile.getText().toString());
            jsonObject.put("userName", username.getText().toString());
            jsonObject.put("password", password.getText().toString());
            jsonObject.put("role", category.getText().toString());
            return jsonObject;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        //treat result only if result is ok (== -1)
        if (resultCode == Activity.RESULT_OK) {
            //pick the selected value from the extra
            if (requestCode == 101) {

                // Both ids are appended in the same step so the two lists stay index-aligned;
                // picking the same pair twice adds it twice.
                tsub_id.add(intent.getStringExtra("subjectId"));
                tclass_id.add(intent.getStringExtra("classId"));

                // For a class named 5 and subject Maths the card text is "Grade:5" then a newline
                // and "Subject:Maths"; a new adapter over the whole list then redraws all the
                // cards.
                String teacherData = "Grade:" + intent.getStringExtra("className") + "\nSubject:" + intent.getStringExtra("subjectName");
                detailsList.add(teacherData);
                details.setVisibility(View.VISIBLE);
                details.setAdapter(new RecyclerDetailsAdapter(Register.this, detailsList));
            } else if (requestCode == 102) {
                // Same index-aligned append as the teacher case, with a card text of the grade and
                // the child's name.
                pstudent_id.add(intent.getStringExtra("studentId"));
                pclass_id.add(intent.getStringExtra("classId"));
                String parentData = "Grade:" + intent.getStringExtra("className") + "\nName:" + intent.getStringExtra("studentName");
                childList.add(parentData);
                details.setVisibility(View.VISIBLE);
                details.setAdapter(new RecyclerDetailsAdapter(Register.this, childList));
            }
        }

    }

    //Get grade List for spinner

    private void getGrades() {
        MultipartEntity params = null;
        try {
            params = new MultipartEntity();
            // Wrapped in try because building a StringBody can throw; a failure is swallowed and
            // the request below is still sent.
            params.addPart("userId", new StringBody(Profile.getStudentId()));
            params.addPart("userRole", new StringBody(Profile.getUserRole()));
            Log.i("yparams", Profile.getUserRole());

        } catch (Exception e) {

        }
        // The parameter map passed here is null, unlike onSelectBoard, which passes an empty map.
        BServerTask.with(this).sendGetRequest(
                getString(R.string.please_wait),
                "https://server.example:8080/EduAppNew/getGrade",
                null,
                true,
                new BServerTask.TaskListener() {
                    @Override
                    public void onResponse(JSONArray jArray) throws Exception {
                        Log.i("yparams", jArray.toString());
                        try {
                            // Clearing first keeps repeated calls from onCreate and onResume from
                            // duplicating entries; a malformed entry ends the loop, keeps the
                            // entries read so far and skips rebuilding the adapter.
                            gradeName.clear();
                            gradeid.clear();
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jsonObject = jArray.getJSONObject(i);
                                gradeName.add(jsonObject.getString("className"));
                                gradeid.add(jsonObject.getString("classId"));
                            }
                            // Rebuilt after every fetch so the dropdown reflects the latest
                            // gradeName contents.
                            BetterSpinnerAdapter adapter = new BetterSpinnerAdapter(Register.this, gradeName, App.getInstance().RL_TF, null);
                            grade.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after ListActivity finishes, so the grade
        // list is fetched again each time.
        getGrades();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so one is added, and nothing is zero-padded. For example,
        // monthOfYear 2 and dayOfMonth 5 give text ending in -3-5.
        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        DOB.setText(date);
    }
}
