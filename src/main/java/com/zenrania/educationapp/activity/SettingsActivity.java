/*
 * Settings screen showing the user's name, language and board. It routes taps to logout, password
 * change, language change, profile editing, the legal pages, store rating and a board-switch flow.
 * Board switching chains dialogs and server calls: board list, then a board choice (which must
 * differ from the current one), then the grades for that board, then a grade choice, then a POST
 * that makes the change. On success, the stored profile is cleared and the app restarts at
 * LoginActivity in a fresh task. The profile is reloaded on every onResume into the jsonObject
 * field, and editProfile needs that field before it opens ProfileActivity.
 */
package com.zenrania.educationapp.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.BetterSpinnerPairAdapter;
import com.zenrania.educationapp.adapter.JsonObjectAdapter;
import com.zenrania.educationapp.app.App;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.comp.BTextView;
import com.zenrania.educationapp.model.Pair;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;
import com.zenrania.educationapp.utils.WebUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BActivity implements View.OnClickListener {
    /**
     * JSON body for the board-change POST. changeBoard builds it on the UI thread, and the
     * background callback reads it.
     */
    String JsonObj;
    /**
     * The last user-details object from loadProfile; it stays null until the first successful
     * response.
     */
    private JSONObject jsonObject;
    private CircleImageView ivProfileImage;
    private TextView tvFullName, tvLang;
    LinearLayout parent_acc, switch_board, child_acc, layoutRate;
    View view;
    /**
     * Grade choices for the board picked in the switch flow. fetchGrade refills it and
     * showGradeDialog reads it.
     */
    private ArrayList<Pair> gradeList = new ArrayList<>();
    private BTextView textChangeBoard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setTitle(R.string.settings);

        textChangeBoard = findViewById(R.id.change_board);
        textChangeBoard.setText(App.getInstance().getBoardName());

        ivProfileImage = findViewById(R.id.profile_image);
        tvFullName = findViewById(R.id.full_name);
        tvLang = findViewById(R.id.show_lang);
        layoutRate = findViewById(R.id.layout_rate);


        tvFullName.setText(Profile.getUserName());
        // Maps the stored language code to a label: "en" gives English, "mr" gives the first
        // escaped label, and any other code gives the second. changeLanguage offers the same three
        // labels.
        tvLang.setText(Profile.getLangCode().equalsIgnoreCase("en") ? "English"
                : (Profile.getLangCode().equalsIgnoreCase("mr") ? "\u092e\u0930\u093e\u0920\u0940" : "\u0939\u093f\u0902\u0926\u0940"));

        parent_acc = findViewById(R.id.parent_acc);
        child_acc = findViewById(R.id.child_acc);
        switch_board = findViewById(R.id.switch_board);
        view = findViewById(R.id.switch_view);

        // These views share the activity's onClick dispatcher. switch_board, child_acc and
        // parent_acc get their own listeners below.
        int[] resIds = {R.id.logout, R.id.change_password, R.id.layout_rate, R.id.change_language, R.id.edit_profile, R.id.layout_terms_and_conditions,
                R.id.layout_policy};

        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        // For the parent role, the parent-account row, the board-switch row and its switch_view
        // divider are hidden, and the child-account row is shown. Other roles keep the layout's
        // default visibility.
        if (Profile.getUserRole().equalsIgnoreCase("parent")) {
            parent_acc.setVisibility(View.GONE);
            switch_board.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            child_acc.setVisibility(View.VISIBLE);
        }

        switch_board.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getdialog();
            }
        });

        // The child-account and parent-account rows both open ParentAccountActivity.
        child_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openParentAct();
            }
        });
        parent_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openParentAct();
            }
        });

    }

    private void getdialog() {
        // Only the positive button continues to the board list; cancel ends the flow.
        BDialog.showPrompt(this, getString(R.string.switch_board), getString(R.string.change_board_dialog), getString(R.string.ok), getString(R.string.cancel), new BDialog.OnClickListener() {
            @Override
            public void onPositive(AlertDialog dialog) {
                onSelectBoard();
            }
        });
    }

    public void onSelectBoard() {
        // Sent with an empty parameter map. When "error" is false, every "result" entry is
        // collected and offered in a dialog. When it is true, nothing visible happens here.
        BServerTask.with(this).sendGetRequest(getString(R.string.please_wait), "https://web.eduportal.example:8080/EduAppNew/get/board-list", new HashMap<>(), false, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONObject res) throws Exception {
                if (!res.getBoolean("error")) {
                    ArrayList<JSONObject> getList = new ArrayList<>();
                    JSONArray array = res.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        getList.add(item);
                    }
                    showBoardDialog(getList);
                }
            }
        });
    }

    private void showBoardDialog(ArrayList<JSONObject> list) {
        // JsonObjectAdapter shows each board's "name" field, and the rest of the flow uses the
        // chosen object's "id".
        BDialog.showList(this, getString(R.string.select_board), new JsonObjectAdapter(this, list, "name"), new BDialog.OnClickListener<JSONObject>() {
            @Override
            public void onPositive(JSONObject object) {
                try {
                    // Picking the board already held by App only shows a toast, so the grade
                    // request goes out only for a different board.
                    if (App.getInstance().getBoardId().equals(object.getString("id"))) {
                        Util.showToast(SettingsActivity.this, getString(R.string.please_select_another_board));
                    } else {
                        fetchGrade(object.getString("id"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void fetchGrade(String _boardId) {
        // Saved before the swap so both callbacks can restore it; the lambda can capture it
        // because it is never reassigned.
        String previousBoardId = App.getInstance().getBoardId();

        // Switch the board for the grade request, restore the previous one once it completes
        App.getInstance().setBoardId(_boardId);
        // No parameters are passed. App's board id is set to the chosen board just before this
        // call and restored in both callbacks, so it changes only for the length of the request.
        BServerTask.with(this).sendGetRequest(getString(R.string.please_wait), "https://web.eduportal.example:8080/EduAppNew/getGrade"
                , null, true, new BServerTask.TaskListener() {
                    @Override
                    public void onResponse(String res) throws Exception {
                        // Restoring first keeps App's board unchanged until the server accepts the
                        // change. A reply that is not a JSON array is caught and printed, and no
                        // grade dialog appears.
                        App.getInstance().setBoardId(previousBoardId);
                        try {
                            JSONArray gradeArray = new JSONArray(res);
                            // Cleared before refilling so a repeated attempt does not add the old
                            // board's grades to the new list.
                            gradeList.clear();
                            for (int i = 0; i < gradeArray.length(); i++) {
                                JSONObject gradeObj = gradeArray.getJSONObject(i);
                                // Each grade becomes a Pair of classId and className; the id is
                                // what the grade dialog returns.
                                gradeList.add(new Pair(gradeObj.getString("classId")
                                        , gradeObj.getString("className")));
                            }
                            showGradeDialog(_boardId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        // The failure path restores the board id too, so a failed grade request
                        // leaves App's state unchanged.
                        App.getInstance().setBoardId(previousBoardId);
                    }
                });
    }

    private void showGradeDialog(String boardToChange) {
        // The picked grade's id becomes nextClassId in the change request, alongside the board
        // chosen earlier.
        BDialog.getInstance().showList(this, getString(R.string.choose_grade), new BetterSpinnerPairAdapter(this, gradeList,
                null, null), new BDialog.OnClickListener<Pair>() {
            @Override
            public void onPositive(Pair pair) {
                changeBoard(boardToChange, pair.getId());
            }
        });
    }

    private void changeBoard(String boardToChange, String nextClassId) {

        // This local variable hides the jsonObject field. The body carries both the current board
        // and class and the requested ones. "board" comes from App, which fetchGrade's callback
        // has already restored to the current board.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", Profile.getUserId());
            jsonObject.put("board", App.getInstance().getBoardId());
            jsonObject.put("classId", Profile.getGradeId());
            jsonObject.put("boardToChange", boardToChange);
            jsonObject.put("nextClassId", nextClassId);
            // If no device id is stored, the key is left out, because JSONObject.put with a null
            // value removes the name.
            jsonObject.put("deviceId", Util.getValue(this, "deviceId", null));
            JsonObj = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BServerTask.with(this).doInBackground(true, getString(R.string.updating_please_wait), new BServerTask.BackgroundListener() {
            @Override
            public String doInBackground(BServerTask.LoaderTask task) {
                try {
                    // Runs off the UI thread. Any failure, including building the StringEntity,
                    // becomes null, and onResponse reports null as a generic failure toast.
                    return WebUtil.sendPostRequest("https://web.eduportal.example:8080/EduAppNew/change/board", "application/json", new StringEntity(JsonObj));
                } catch (Exception ex) {
                    return null;
                }
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean err = jsonObject.getBoolean("error");
                        // On success, the local profile is cleared and login restarts. On error,
                        // the server's "message" is shown when present and non-null, otherwise a
                        // stock text.
                        if (!err) {
                            Util.showToast(SettingsActivity.this, getString(R.string.board_changed_successfully_please_log_in_again));
                            Util.clearValue(getApplicationContext(), "profile");
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            // NEW_TASK with CLEAR_TASK removes every existing activity, so Back
                            // cannot return to screens built for the old board.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            String message = jsonObject.isNull("message") ? getString(R.string.unable_to_change_your_board) : jsonObject.getString("message");
                            Util.showToast(SettingsActivity.this, message);
                        }
                    } catch (Exception ex) {
                        Util.showToast(SettingsActivity.this, "");
                        ex.printStackTrace();
                    }

                } else {
                    Util.showToast(SettingsActivity.this, getString(R.string.unable_to_change_your_board));
                }
            }
        });
    }

    private void loadProfile() {
        try {
            HashMap<String, String> get = new HashMap<>();
            get.put("userId", Profile.getUserId());

            // Called from each onResume. The JSONArray callback variant is used, and its first
            // element is the user record. A failed request closes the screen through
            // onBackPressed.
            BServerTask.with(this).sendGetRequest(getString(R.string.loading_profile_wait), "https://web.eduportal.example:8080/EduAppNew/get/userDetails", get, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(JSONArray res) throws Exception {
                    jsonObject = res.getJSONObject(0);
                    loadValue(jsonObject);
                }

                @Override
                public void onErrorResponse(Exception e) {
                    SettingsActivity.this.onBackPressed();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadValue(JSONObject jsonObject) {
        try {
            String firstName = jsonObject.getString("firstName");
            String middleName = jsonObject.getString("middleName");
            String lastName = jsonObject.getString("lastName");


            // First and last names are dropped when To.isNullOrEmpty reports them empty; an empty
            // middle name is replaced by a single space.
            tvFullName.setText((To.isNullOrEmpty(firstName, true) ? "" : firstName + " ") +
                    (To.isNullOrEmpty(middleName, true) ? " " : middleName + " ") +
                    (To.isNullOrEmpty(lastName, true) ? "" : lastName));

            // Glide shows user_photo while the image loads. A missing key jumps to the catch,
            // leaving earlier views as they were.
            Glide.with(getApplicationContext()).load(jsonObject.getString("profileImage"))
                    .placeholder(R.drawable.user_photo).into(ivProfileImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onLogOut() {
        BDialog.showPrompt(this, getString(R.string.confirm), getString(R.string.are_you_sure_for_logout), getString(R.string.logout),
                getString(R.string.no), new BDialog.OnClickListener() {
                    @Override
                    public void onPositive(AlertDialog dialog) {
                        // The stored profile is cleared and LoginActivity is started before
                        // removeDeviceId sends its request.
                        Util.clearValue(getApplicationContext(), "profile");
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                        removeDeviceId();
                    }
                });
    }

    private void removeDeviceId() {
        String deviceId = Util.getValue(this, "deviceId", null);

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("userId", Profile.getUserId()));
            // A missing device id is sent as an empty string, so the form always carries both
            // fields.
            nameValuePairs.add(new BasicNameValuePair("deviceId", To.isNullOrEmpty(deviceId) ? "" : deviceId));

            BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), "https://web.eduportal.example:8080/EduAppNew/delete/deviceId",
                    new UrlEncodedFormEntity(nameValuePairs), true, new BServerTask.TaskListener() {
                        @Override
                        public void onResponse(String response) throws Exception {
                            try {
                                // Only the reply "success", compared ignoring case, counts as
                                // logged out. Any other text shows a failure toast.
                                if (response.equalsIgnoreCase("success")) {
                                    Util.clearValue(getApplicationContext(), "profile");
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);

                                } else {
                                    Util.showToast(getApplicationContext(), getString(R.string.unable_to_logout));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changePassword() {
        startActivity(new Intent(this, ChangePassword.class));
    }

    private void changeLanguage() {
        ArrayList<String> list = new ArrayList<>();
        list.add("English");
        list.add("\u092e\u0930\u093e\u0920\u0940");
        list.add("\u0939\u093f\u0902\u0926\u0940");

        BDialog.showList(this, getString(R.string.choose_language), new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list),
                new BDialog.OnClickListener<String>() {
                    @Override
                    public void onPositive(String res) {

                        String langCode;

                        // Reverses the label mapping from onCreate: English gives en, the first
                        // escaped label gives mr, and anything else gives hi.
                        if (res.equals("English")) {
                            langCode = "en";
                        } else if (res.equals("\u092e\u0930\u093e\u0920\u0940")) {
                            langCode = "mr";
                        } else {
                            langCode = "hi";
                        }

                        // Choosing the current language only shows a toast. Otherwise the code is
                        // saved and LaunchActivity starts with flags that clear the whole task,
                        // replacing every open activity.
                        if (Profile.getLangCode().equalsIgnoreCase(langCode)) {
                            Util.showToast(SettingsActivity.this, getString(R.string.please_select_another_language));
                        } else {
                            Profile.setLangCode(getApplicationContext(), langCode);
                            Intent intent = new Intent(getApplicationContext(), LaunchActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                });
    }

    @Override
    public void setLocale(String lang) {

        // Builds the Locale from a bare language code such as "mr" and applies it to this
        // activity's Resources through updateConfiguration.
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    private void editProfile() {
        // Does nothing until loadProfile has stored a user object, so a tap before the first
        // response is ignored.
        if (jsonObject == null)
            return;

        Intent obj = new Intent(this, ProfileActivity.class);
        obj.putExtra("objectString", jsonObject.toString());
        startActivity(obj);
    }

    @Override
    public void onClick(View v) {
        // Handles only the view ids registered through resIds in onCreate. Any other id falls
        // through with no action.
        if (v.getId() == R.id.logout) {
            onLogOut();
        } else if (v.getId() == R.id.change_password) {
            changePassword();
        } else if (v.getId() == R.id.change_language) {
            changeLanguage();
        } else if (v.getId() == R.id.edit_profile) {
            editProfile();
        } else if (v.getId() == R.id.layout_terms_and_conditions) {

            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", getString(R.string.terms_amp_conditions));
            intent.putExtra("url", "https://web.eduportal.example/TermsAndConditions.htm");
            startActivity(intent);
        } else if (v.getId() == R.id.layout_policy) {

            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", getString(R.string.privacy_policy));
            intent.putExtra("url", "https://web.eduportal.example/PrivatePolicy.html");
            startActivity(intent);

        } else if (v.getId() == R.id.layout_rate) {

            // Opens this package's store listing through the market: URI scheme.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        }
    }

    private void openParentAct() {
        Intent intent = new Intent(this, ParentAccountActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so changes made in ProfileActivity appear when
        // the user comes back.
        loadProfile();
    }
}
