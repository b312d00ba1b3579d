/*
 * Collects a delivery address (street, city, state, pincode) and posts it to the server with the
 * user id. The four EditTexts can be typed in or filled from the device position. For the
 * position, the menu action checks the fine-location permission and asks for it if needed; once
 * granted, the GPSTracker fix is reverse-geocoded into the fields. A TextWatcher revalidates each
 * field on every edit, and the save button runs the same checks in order before sending; a server
 * reply then hands off to the superclass back handling.
 */
package com.zenrania.educationapp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.utils.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class buy_now_address extends BActivity {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * any other code is passed on to the superclass.
     */
    private static final int LOCATION_REQUEST = 1;
    private View btnsave;
    private EditText inputaddress, inputcity, inputstate, inputpincode;
    /**
     * Recreated on each getLocation call; holds the fix that the geocoder turns into an address.
     */
    private GPSTracker gps;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_now_address);
        setMenu1Resource(R.drawable.ic_place_marker_100px, R.string.my_location);
        inputaddress =findViewById(R.id.address_txt);
        inputcity =findViewById(R.id.city_txt);
        inputstate =findViewById(R.id.state_txt);
        inputpincode =findViewById(R.id.pincode_txt);
        btnsave =findViewById(R.id.btn_save);
        // Watchers also fire on programmatic setText, so filling the fields from the location runs
        // their checks too, and a blank geocoder value at once shows that field's toast.
        inputaddress.addTextChangedListener(new MyTextWatcher(inputaddress));
        inputstate.addTextChangedListener(new MyTextWatcher(inputstate));
        inputcity.addTextChangedListener(new MyTextWatcher(inputcity));
        inputpincode.addTextChangedListener(new MyTextWatcher(inputpincode));


        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

    }
    /**
     * Without the permission this only starts the system request and returns. The location is then
     * read from onRequestPermissionsResult once the user answers, so getLocation runs only when
     * the permission is held.
     */
    public void onGetMyLocation (){
        String[] eachPermission = new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
        if(!Util.hasPermissions(this,eachPermission)){
            ActivityCompat.requestPermissions(this,eachPermission,LOCATION_REQUEST);
            return;
        }
        getLocation();
    }

    @Override
    protected void onMenu1Pressed() {
        onGetMyLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode){
            case LOCATION_REQUEST:{
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial and shows the toast.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    getLocation();
                else Util.showToast(this, "Grant Permission for Location");
            }break;
            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
        }
    }
    /**
     * Reverse-geocodes the current fix into at most one Address and copies its first address line,
     * locality, admin area and postal code into the four fields. If the lookup throws IOException,
     * addresses stays null and the get(0) call throws, as it does for an empty result; the outer
     * catch then shows the "Unable to get Location" toast.
     */
    private void getLocation(){
        try {
            gps = new GPSTracker(this);
            if (gps.canGetLocation()) {
                double latitude = gps.getLatitude();
                double longitude = gps.getLongitude();
                List<Address> addresses = null;
                Geocoder geocoder;
                geocoder = new Geocoder(this, Locale.getDefault());
                try {
                    addresses = geocoder.getFromLocation(
                            latitude,
                            longitude,
                            // Get just a single address.
                            1);
                } catch (IOException ioException) {
                    // Catch network or other I/O problems.
                    ioException.printStackTrace();
                }
                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                // Country and feature name are read but not written to any field.
                String country = addresses.get(0).getCountryName();
                String pincode = addresses.get(0).getPostalCode();
                String knowName = addresses.get(0).getFeatureName();

                inputaddress.setText(address);
                inputcity.setText(city);
                inputstate.setText(state);
                inputpincode.setText(pincode);

            }
            else {
                // No fix is available, so GPSTracker shows its settings prompt and the fields are
                // left unchanged.
                gps.showSettingsAlert(); }
        }catch (Exception e){
            e.printStackTrace();
            Util.showToast(this,"Unable to get Location");
        }
    }
    /**
     * Checks run in the order address, state, city, pincode and stop at the first blank field, so
     * only one toast shows and focus lands on that field. setAddress is reached only when all four
     * hold non-whitespace text.
     */
    private void submitForm() {
        if (!validateAddress()) {
            return;
        }

        if (!validateState()) {
            return;
        }
        if (!validateCity()) {
            return;
        }
        if (!validatePincode()) {
            return;
        }

        setAddress();

    }
    /**
     * Sends the fields as URL-encoded form pairs exactly as typed (untrimmed), plus the profile's
     * user id. If building the entity throws, the error is logged and the screen stays open.
     */
    public void setAddress(){

        try {
            List<NameValuePair> values = new ArrayList<>();
            values.add(new BasicNameValuePair("address",inputaddress.getText().toString()));
            values.add(new BasicNameValuePair("city",inputcity.getText().toString()));
            values.add(new BasicNameValuePair("state",inputstate.getText().toString()));
            values.add(new BasicNameValuePair("pincode",inputpincode.getText().toString()));
            values.add(new BasicNameValuePair("userId", Profile.getUserId()));
            BServerTask.with(this).sendPostRequest("Please wait...", "https://api.eduapp.example:8080/EduAppNew/set/address", new UrlEncodedFormEntity(values), true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(String response) throws Exception {
                    // The qualified super call runs BActivity's back-press handling directly once
                    // the server responds, skipping any onBackPressed override in this class.
                    buy_now_address.super.onBackPressed();

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Whitespace-only input counts as empty: "  " trims to "" and fails. The four validators share
     * this shape and differ only in field and message.
     */
    private boolean validateAddress() {
        if (inputaddress.getText().toString().trim().isEmpty()) {
            Util.showToast(buy_now_address.this, getString(R.string.please_enter_address));
            requestFocus(inputaddress);
            return false;
        }
        return true;
    }
    private boolean validateState() {
        if (inputstate.getText().toString().trim().isEmpty()) {
            Util.showToast(buy_now_address.this, getString(R.string.please_enter_state));
            requestFocus(inputstate);
            return false;
        }
        return true;
    }
    private boolean validateCity() {
        if (inputcity.getText().toString().trim().isEmpty()) {
            Util.showToast(buy_now_address.this, getString(R.string.please_enter_city));
            requestFocus(inputcity);
            return false;
        }
        return true;
    }
    private boolean validatePincode() {
        if (inputpincode.getText().toString().trim().isEmpty()) {
            Util.showToast(buy_now_address.this, getString(R.string.please_enter_pincode));
            requestFocus(inputpincode);
            return false;
        }
        return true;
    }
    /**
     * Forces the soft keyboard visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Remembers which EditText it watches so that one class can dispatch by view id to the
     * matching validator; only afterTextChanged does any work.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

        public void afterTextChanged(Editable editable) {

            switch (view.getId()) {
                case R.id.address_txt:
                    validateAddress();
                    break;
                case R.id.city_txt:
                    validateCity();
                    break;
                case R.id.pincode_txt:
                    validatePincode();
                    break;
                case R.id.state_txt:
                    validateState();
                    break;
            }
        }
    }
}
