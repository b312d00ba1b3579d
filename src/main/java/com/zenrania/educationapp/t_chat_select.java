/*
 * Lets the user choose whom to chat with. On start it asks the server which roles this user may
 * chat with. Picking Parent or Teacher then fetches a grade list, while any other role takes its
 * grade id from Profile. The grade spinner and the search box switch each other off, so only one
 * is active at a time. Submit either posts the role and grade to fetch users or stores the typed
 * search text, and each path then opens t_chat and closes this screen. The chosen role, grade id,
 * search text and mode flags live in static fields, where the string "null" means nothing has been
 * chosen.
 */
package com.zenrania.educationapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenrania.educationapp.adapter.BetterSpinnerAdapter;
import com.zenrania.educationapp.app.App;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;

import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class t_chat_select extends BActivity {
    RelativeLayout main;
    BetterSpinner sel_category, sel_grade, sel_div;
    ArrayList<String> role = new ArrayList<String>();
    ArrayList<String> grade = new ArrayList<String>();
    /**
     * class_name and class_id are parallel lists: GetGrades fills them together, so entry i of
     * class_id is the id of the class named at entry i of class_name.
     */
    ArrayList<String> class_name = new ArrayList<String>();
    ArrayList<Integer> class_id = new ArrayList<Integer>();
    ArrayList<Integer> school_id = new ArrayList<Integer>();
    ArrayList<String> div = new ArrayList<String>();
    Button home, submit;
    ProgressDialog pDialog;
    /**
     * These are static, so their values stay with the class rather than with one screen instance
     * and are still there after finish().
     */
    static boolean chat_flag, flag_search, flag_sel;
    EditText search;
    /**
     * The literal string "null" marks an unset choice, and every check compares against that text
     * rather than against a null reference.
     */
    static String selected_grade, sel_role = "null", sel_g_id = "null", search_val = "null";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_chat_select);
        chat_flag = true;
        // class_name starts with one empty entry while class_id stays empty, so the grade lookup
        // loop runs zero times until GetGrades clears and refills both lists.
        class_name.add("");
        div.add("Div A");
        sel_category = findViewById(R.id.sel_category);
        sel_grade = findViewById(R.id.sel_grade);
        sel_div = findViewById(R.id.sel_div);
        submit = findViewById(R.id.submit);
        search = findViewById(R.id.search);
        main = findViewById(R.id.main);
        setupUI(main);

        // The grade list is still empty here; GetGrades later replaces this adapter with one built
        // on the loaded class names.
        sel_grade.setAdapter(new BetterSpinnerAdapter(t_chat_select.this, grade, null, main.getTag().toString()));
        sel_grade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (sel_grade.getText() != null) {
                    sel_grade.setEnabled(true);
                    sel_grade.setAlpha(1);
                    search.setEnabled(false);
                    search.setAlpha((float) 0.75);
                    // The picked text is matched against class_name to recover its id. For
                    // example, with class_name ["5A","6B"] and class_id [11,12], picking "6B" sets
                    // sel_g_id to "12". If two names match, the later index wins.
                    selected_grade = sel_grade.getText().toString();
                    for (int i = 0; i < class_id.size(); i++) {
                        if (class_name.get(i).toString().equals(selected_grade)) {
                            sel_g_id = String.valueOf(class_id.get(i));
                            Log.e("sel_g_id", sel_g_id);
                        }
                    }
                }
            }
        });
        // role is empty until the chat-rule response arrives, and GetRoleCategory then builds this
        // adapter again with the loaded roles and attaches the click listener.
        sel_category.setAdapter(new BetterSpinnerAdapter(t_chat_select.this, role, App.getInstance().RL_TF, main.getTag().toString()));
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping search dims and disables the grade spinner, the reverse of the grade
                // click handler, so the user works through either a grade or a search term.
                sel_grade.setEnabled(false);
                sel_grade.setAlpha((float) 0.75);
                search.setEnabled(true);
                search.setAlpha(1);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("check grade id", sel_g_id.toString());
                // The first branch needs a role, a grade id and an empty search box, for example
                // "Teacher", "12" and "". The second needs a role and some search text, and any
                // grade id is ignored. With a role set, no grade and an empty search box, no
                // branch matches and the tap does nothing.
                if (!sel_role.toString().equals("null") && (!sel_g_id.toString().equals("null")) && (search.getText().toString().equals(""))) {

                    flag_search=false;
                    flag_sel = true;
                    Log.e("flag", "sel");
                    // t_chat is opened only inside GetUsers' response callback, after the server
                    // has answered.
                    GetUsers(sel_role, sel_g_id);
                } else if (!sel_role.toString().equals("null") && (!search.getText().toString().equals(""))) {

                    flag_search=true;
                    flag_sel = false;
                    Log.e("flag", "search");
                    // The search text is kept in a static field before the next screen is started.
                    search_val = search.getText().toString();

                    Intent t = new Intent(t_chat_select.this, t_chat.class);
                    startActivity(t);
                    finish();
                } else if (sel_role.equals("null") && search.getText().toString().equals("") && sel_g_id.toString().equals("null")) {
                    Toast.makeText(getApplicationContext(), "No values to be submitted!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The role request is sent first. Until a role is picked, the grade spinner stays disabled
        // at half opacity.
        GetRoleCategory();
        sel_grade.setEnabled(false);
        sel_grade.setAlpha((float) 0.5);
        sel_div.setAdapter(new BetterSpinnerAdapter(t_chat_select.this, div, App.getInstance().RL_TF, main.getTag().toString()));
        sel_div.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Posts the chosen role, the class id and the current user's id as multipart string fields.
     * Its parameters shadow the static fields of the same names, so it uses the values passed by
     * the submit handler.
     */
    private void GetUsers(String sel_role, String sel_class) {

        MultipartEntity params = null;

        try {
            params = new MultipartEntity();
            params.addPart("role", new StringBody(sel_role));
            params.addPart("classId", new StringBody(sel_class));
            params.addPart("userId", new StringBody(Profile.getUserId()));


            Log.i("yparams", Profile.getUserRole());
        } catch (Exception e) {
        }
        BServerTask.with(this).sendPostRequest("Please wait...", "https://api.school-backend.example:8080/EduAppNew/get/users-by-role", params, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONArray response) throws Exception {

                Log.i("ypResult", response.toString());
                for (int i = 0; i < response.length(); i++) {

                }

                // Moves to t_chat and closes this activity once the response has been logged.
                Intent t = new Intent(t_chat_select.this, t_chat.class);
                startActivity(t);
                finish();
            }
        });
    }

    /**
     * Walks the view tree recursively and gives every view except an EditText a touch listener
     * that hides the keyboard. Touching anywhere outside a text field dismisses it, while taps
     * inside the search box keep it open.
     */
    public void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(t_chat_select.this);
                    // Returning false leaves the touch unconsumed, so the view's own click and
                    // scroll handling still runs.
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

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when some view has focus, because the window token is taken
        // from that focused view.
        if (activity.getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }


    /**
     * Posts the user's own role and, when the response arrives, fills role from the returned JSON
     * array, with each element turned into text by String.valueOf.
     */
    private void GetRoleCategory() {
        MultipartEntity params = null;

        try {
            params = new MultipartEntity();
            params.addPart("role", new StringBody(Profile.getUserRole()));


            Log.i("yparams", Profile.getUserRole());
        } catch (Exception e) {
        }
        BServerTask.with(this).sendPostRequest("Please wait...", "https://api.school-backend.example:8080/EduAppNew/get/chat-rule", params, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONArray response) throws Exception {

                Log.i("yparams", response.toString());
                try {

                    for (int i = 0; i < response.length(); i++) {
                        role.add(String.valueOf(response.get(i)));
                    }

                } catch (JSONException ex) {

                    ex.printStackTrace();
                }


                // The adapter and listener are attached only here, after the roles have loaded, so
                // a role cannot be picked before the list exists.
                sel_category.setAdapter(new BetterSpinnerAdapter(t_chat_select.this, role, App.getInstance().RL_TF, main.getTag().toString()));
                sel_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (sel_category.getText() != null) {

                            Log.e("yCategory", sel_category.getText().toString());
                            // Choosing a role first enables both the grade spinner and the search
                            // box, and the branches below then decide whether grades are needed.
                            sel_role = sel_category.getText().toString();
                            sel_grade.setEnabled(true);
                            sel_grade.setAlpha(1);
                            search.setEnabled(true);
                            search.setAlpha(1);
                            // Parent and Teacher request the grade list from the server. Any other
                            // role instead copies the grade id from Profile and disables grade
                            // selection, so submit can still take the role-and-grade path.
                            if ((sel_role.equals("Parent"))) {
                                Log.e("yRole", Profile.getUserRole());
                                sel_grade.setEnabled(true);
                                sel_grade.setAlpha(1);
                                Log.e("yParentId", Profile.getParentId() + "teacherid" + Profile.getTeacherId());

                                GetGrades();
                            } else if (sel_role.equals("Teacher")) {
                                sel_grade.setEnabled(true);
                                sel_grade.setAlpha(1);
                                GetGrades();

                            } else {
                                sel_g_id = Profile.getGradeId();
                                sel_grade.setEnabled(false);
                                sel_grade.setAlpha((float) 0.5);

                            }


                        }

                    }
                });

            }
        });
    }

    /**
     * Posts the student id as userId together with the user's role. The response is expected to be
     * an array of objects with className and classId, which become the grade choices.
     */
    private void GetGrades() {

        MultipartEntity params = null;

        try {
            params = new MultipartEntity();
            params.addPart("userId", new StringBody(Profile.getStudentId()));
            params.addPart("userRole", new StringBody(Profile.getUserRole()));

            Log.i("yparams", Profile.getUserRole());
        } catch (Exception e) {
        }
        BServerTask.with(this).sendPostRequest("Please wait...", "https://api.school-backend.example:8080/EduAppNew/get/grade-using-role", params, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONArray response) throws Exception {

                Log.i("ycheck", response.toString());
                try {
                    // The lists are cleared first so that picking a role again replaces the
                    // previous grades instead of adding to them. This also drops the empty
                    // placeholder added in onCreate.
                    class_name.clear();
                    class_id.clear();
                    school_id.clear();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject res = response.getJSONObject(i);
                        class_name.add(res.getString("className"));
                        class_id.add(res.getInt("classId"));

                        Log.e("ycheck", class_name.get(i));
                    }
                    // The spinner gets a fresh adapter over the refilled class_name, so the grade
                    // click handler now finds matching ids in class_id.
                    sel_grade.setAdapter(new BetterSpinnerAdapter(t_chat_select.this, class_name, App.getInstance().RL_TF, main.getTag().toString()));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

            }
        });
    }
}
