/*
 * Lets a signed-in user view or create a linked parent account. onCreate picks a panel from
 * Profile.isParent(): a parent sees the existed_parent summary filled by getChildDetails, while
 * any other user triggers getParentDetails, which shows the stored parent or, when the server
 * reports an error, the edit_parent registration form. The form is checked by validateFields,
 * turned into JSON by getAllObject and posted on a background task. A successful reply calls
 * getParentDetails again, so the screen switches to the saved account. Mobile verification runs in
 * a separate activity whose reply comes back through onActivityResult.
 */
package com.zenrania.educationapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.app.App;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;
import com.zenrania.educationapp.utils.WebUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class ParentAccountActivity extends BActivity{

    /**
     * Registration form inputs; userName is not typed into by the user but is filled from emailId
     * just before the form is sent.
     */
    EditText userName,password,reEnterPass,emailId,firstName,middleName,lastName,mobile;
    /**
     * Read-only labels for the account summary, plus createParent, the control that submits the
     * form.
     */
    TextView pname,pUsername,Ppassword,createParent;
    /**
     * Two alternative panels, the account summary and the registration form; every code path that
     * switches them sets one VISIBLE and the other GONE.
     */
    LinearLayout existed_parent,edit_parent;
    /**
     * Request code given to startActivityForResult so onActivityResult can recognise the
     * verification screen's reply.
     */
    private static final  int MOBILE_VERIFICATION = 1;
   /**
    * Whether each password field currently masks its text; each eye-icon click flips the matching
    * flag together with the transformation method and the icon.
    */
   boolean isPasswordNotVisible = true;
    boolean isRePasswordNotVisible = true;
    private CircleImageView ivProfileImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_account);

        ivProfileImage = findViewById(R.id.parent_img);
        pname = findViewById(R.id.p_name);
        pUsername = findViewById(R.id.p_username);
        Ppassword = findViewById(R.id.p_password);
        existed_parent = findViewById(R.id.existed_parent);
        edit_parent    = findViewById(R.id.edit_parent);
        userName = findViewById(R.id.user_name);
        password = findViewById(R.id.password);
        reEnterPass = findViewById(R.id.reenter_pass);
        emailId = findViewById(R.id.email);
        firstName = findViewById(R.id.first_name);
        middleName = findViewById(R.id.middle_name);
        lastName = findViewById(R.id.last_name);
        mobile = findViewById(R.id.profile_phone);
        createParent = findViewById(R.id.profile_update);
        // A parent already has an account, so its panel is shown at once and filled with the
        // linked child; other users ask the server whether a parent exists for their student id.
        if(!Profile.isParent()){
            getParentDetails();
        }else{
            existed_parent.setVisibility(View.VISIBLE);
            edit_parent.setVisibility(View.GONE);
            getChildDetails();
        }

        findViewById(R.id.visible_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While masked, switching to HideReturnsTransformationMethod reveals the
                // characters, the grey icon marks the revealed state, and clearing the flag makes
                // the next click mask again.
                if(isPasswordNotVisible){
                    password.setTransformationMethod( HideReturnsTransformationMethod.getInstance());
                    ((ImageView)findViewById(R.id.visible_password)).setImageResource(R.drawable.ic_remove_red_eye_grey_24dp);
                    isPasswordNotVisible = false;
                }
                else{
                    password.setTransformationMethod( PasswordTransformationMethod.getInstance());
                    ((ImageView)findViewById(R.id.visible_password)).setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                    isPasswordNotVisible = true;
                }
            }
        });

        // Same toggle for the re-entry field, with its own flag so the two fields switch
        // independently.
        findViewById(R.id.visible_re_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isRePasswordNotVisible){
                    reEnterPass.setTransformationMethod( HideReturnsTransformationMethod.getInstance());
                    ((ImageView)findViewById(R.id.visible_re_password)).setImageResource(R.drawable.ic_remove_red_eye_grey_24dp);
                    isRePasswordNotVisible = false;
                }
                else{
                    reEnterPass.setTransformationMethod( PasswordTransformationMethod.getInstance());
                    ((ImageView)findViewById(R.id.visible_re_password)).setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                    isRePasswordNotVisible = true;
                }
            }
        });

        // A click only validates; the network call starts inside validateFields, and only after
        // every check passes.
        createParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateFields();
            }
        });

    }



    /**
     * Runs the checks in order and stops at the first failure with a toast: required names and
     * passwords, then the email pattern, then the phone, then matching passwords. Email is left
     * out of the isValid list because an empty string already fails the email pattern.
     */
    private void validateFields() {
        if(!isValid( new String[] {firstName.getText().toString(), middleName.getText().toString(),
                lastName.getText().toString(), password.getText().toString(),reEnterPass.getText().toString()})){
            Util.showToast(ParentAccountActivity.this, getString(R.string.enter_all_fields));
            return;
        }

        if(!Patterns.EMAIL_ADDRESS.matcher(emailId.getText().toString()).matches()){
            Util.showToast(ParentAccountActivity.this, getString(R.string.invalid_email));
            emailId.requestFocus();
            return;
        }
        // The number must satisfy Patterns.PHONE and also be exactly 10 characters long, so
        // "+919876543210" (13 characters) is rejected on length alone.
        if(!Patterns.PHONE.matcher(mobile.getText().toString()).matches() || mobile.getText().toString().length()!=10 ){
            Util.showToast(ParentAccountActivity.this, getString(R.string.invalid_mobile));
            mobile.requestFocus();
            return;
        }
        if(!password.getText().toString().equals(reEnterPass.getText().toString())){
            Util.showToast(ParentAccountActivity.this, getString(R.string.password_not_matching));
            password.requestFocus();
            return;
        }
        // The email doubles as the login name. This must happen before the task starts, because
        // getAllObject reads userName when it builds the request body.
        userName.setText(emailId.getText().toString());
        BServerTask.with(ParentAccountActivity.this).doInBackground(true, getString(R.string.please_wait), new BServerTask.BackgroundListener() {

            @Override
            public String doInBackground(BServerTask.LoaderTask task) {
                try {
                    // Any failure here makes the task return null instead of a response string.
                    // That includes getAllObject returning null, whose toString call then throws.
                    return WebUtil.sendPostRequest("https://web.school.example:8080/EduAppNew/set/parent-registration", "application/json", new StringEntity(getAllObject().toString()));
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onResponse(String responseStr) {
                Log.d("parentResponseee", " " + responseStr);
                boolean isSuccess = false;
                try {
                    // A null or malformed reply, or one without a boolean "error", throws into the
                    // empty catch and leaves isSuccess false, so the error toast appears. Only
                    // error == false counts as success, and it reloads the parent details so the
                    // view flips to the summary panel.
                    if (!new JSONObject(responseStr).getBoolean("error")){
                        getParentDetails();

                        isSuccess = true;
                    }
                } catch (Exception e) {}
                Util.showToast(ParentAccountActivity.this, getString(isSuccess? R.string.register_successfully : R.string.error_occurred));
            }
        });

    }

    /**
     * Builds the registration body from the current form values plus the student id from Profile;
     * the keys must match what the registration endpoint reads. Returns null if any put throws.
     */
    public JSONObject getAllObject() {

        try {
            JSONObject jsonObject  = new JSONObject();
            jsonObject.put("firstName",firstName.getText().toString());
            jsonObject.put("middleName",middleName.getText().toString());
            jsonObject.put("lastName",lastName.getText().toString());
            jsonObject.put("email",emailId.getText().toString());
            jsonObject.put("mobileNumber",mobile.getText().toString());
            jsonObject.put("userName",userName.getText().toString());
            jsonObject.put("password",password.getText().toString());
            jsonObject.put("studentId",Profile.getStudentId());

            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns false at the first entry that fails To.isNullOrEmpty and true otherwise, so an empty
     * array counts as valid.
     */
    public boolean isValid(String[] fields) {
        for (String field : fields) {
            if (To.isNullOrEmpty(field)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the server for the parent linked to the current student. A reply with error false shows
     * the summary panel. A reply with error true is taken to mean no parent exists, so the
     * registration form is shown instead.
     */
    private void getParentDetails() {
        HashMap<String, String> params = new HashMap<>();
        params.put("studentId", Profile.getStudentId());
        BServerTask.with(ParentAccountActivity.this).sendGetRequest(getString(R.string.please_wait), "https://web.school.example:8080/EduAppNew/get/parent-details", params, true,
                new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONObject response) throws Exception {
                if (!response.getBoolean("error")) {
                    existed_parent.setVisibility(View.VISIBLE);
                    edit_parent.setVisibility(View.GONE);
                    JSONArray result = response.getJSONArray("result");
                    // Every entry writes to the same views, so when result holds several parents
                    // only the last one stays on screen. An empty result leaves the summary panel
                    // visible with whatever it showed before.
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject json = result.getJSONObject(i);
                        String name = json.getString("firstName") + " " + json.getString("middleName") + " " + json.getString("lastName");
                        String username = json.getString("userName");
                        String password = json.getString("password");
                        String img = json.getString("profileImage");
                        Log.i("parentDet",img);
                        pname.setText(name);
                        pUsername.setText(getString(R.string.username) + " : " + username);
                        Ppassword.setText(getString(R.string.password) + " : " + password);
                        // Glide shows the placeholder logo until the image URL has loaded.
                        Glide.with(ParentAccountActivity.this).load(img).placeholder(R.drawable.arpan_logo).into(ivProfileImage);
                    }
                }
                else {
                    existed_parent.setVisibility(View.GONE);
                    edit_parent.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Validates the phone field like validateFields does, but tests for emptiness first so a blank
     * field gets its own message. It then opens MobileVerification with the number and the board
     * id and name taken from App.
     */
    public void onVerifyMobile(View view) {
        if (To.isNullOrEmpty(mobile.getText().toString())) {
            Util.showToast(this, getString(R.string.enter_mobile_no));
            return;
        }
        if (!Patterns.PHONE.matcher(mobile.getText().toString()).matches() || mobile.getText().toString().length() != 10) {
            Util.showToast(this, getString(R.string.invalid_mobile));
            return;
        }

        Intent intent = new Intent(this, MobileVerification.class);
        intent.putExtra("mobile", mobile.getText().toString());
        intent.putExtra("boardId", App.getInstance().getBoardId());
        intent.putExtra("boardName", App.getInstance().getBoardName());
        startActivityForResult(intent, MOBILE_VERIFICATION);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed verification leaves the form untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case MOBILE_VERIFICATION :
                // The two views are opposites: when isVerified is true the verify button hides and
                // the verified marker appears. A missing extra counts as false and shows the
                // button again.
                findViewById(R.id.btn_verify).setVisibility(data.getBooleanExtra("isVerified", false) ? View.GONE : View.VISIBLE);
                findViewById(R.id.view_verify).setVisibility(data.getBooleanExtra("isVerified", false) ? View.VISIBLE : View.GONE);
                // Replaces whatever the user typed with the number the verification screen
                // returns.
                mobile.setText(data.getStringExtra("mobile"));
                break;
        }
    }

    /**
     * Loads the child linked to a parent account. Only the first element of result and the first
     * entry of its student array are used. An empty student array shows a no-child toast, and a
     * reply with error true leaves the panel as it is.
     */
    private void getChildDetails() {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", Profile.getUserId());
            BServerTask.with(ParentAccountActivity.this).sendGetRequest(getString(R.string.please_wait), "https://web.school.example:8080/EduAppNew/get/parent-student-list", params, false,
                    new BServerTask.TaskListener() {
                        @Override
                        public void onResponse(JSONObject response) throws Exception {
                                if (!response.getBoolean("error")) {
                                    JSONArray array = response.getJSONArray("result");
                                    JSONObject jsonObject = array.getJSONObject(0);
                                    JSONArray student = jsonObject.getJSONArray("student");
                                    if(student.length()!=0)
                                    {
                                        JSONObject json = student.getJSONObject(0);
                                        String name = json.getString("firstName") + " " + json.getString("middleName") + " " + json.getString("lastName");
                                        String username = json.getString("userName");
                                        String password = json.getString("password");
                                        String img = json.getString("profileImage");
                                        Log.i("parentDet", img);
                                        pname.setText(name);
                                        pUsername.setText(getString(R.string.username) + " : " + username);
                                        Ppassword.setText(getString(R.string.password) + " : " + password);
                                        Glide.with(ParentAccountActivity.this).load(img).placeholder(R.drawable.arpan_logo).into(ivProfileImage);
                                    }
                                    else
                                    {
                                        Util.showToast(ParentAccountActivity.this, getString(R.string.no_child_found));
                                    }
                                }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
