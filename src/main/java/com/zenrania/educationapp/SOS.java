/*
 * Shows a user's SOS contacts and sends an alert from the phone. onCreate resolves the user and
 * loads the contacts into a list shared with the adapter. Sending runs in a fixed order: contacts
 * must exist, location permission is asked for, a video is recorded when a capture app exists,
 * then sendSos reads the position, turns it into an address and posts everything as a multipart
 * form. A missing video or address does not stop the alert, but an unknown position does, and it
 * opens the location-settings prompt instead.
 */
package com.zenrania.educationapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.zenrania.educationapp.activity.SosNewContacts;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SOS: the emergency contacts of a user, and the alert itself. Extra "userId" picks the user
 * (a parent opens it for a child to change the child's contacts); without it the signed-in user.
 * The alert is sent by the user in danger only: a short video is recorded when the phone has a
 * camera app, then the position (GPSTracker), its address and the video go to the server, which
 * passes them on to the contacts and to the parent (ParentSos lists them).
 */
public class SOS extends BActivity {
    /**
     * These request codes tell the permission and activity-result callbacks apart. The capture app
     * receives VIDEO_SECONDS as its duration limit.
     */
    private static final int LOCATION_REQUEST = 1;
    private static final int VIDEO_REQUEST = 2;
    private static final int VIDEO_SECONDS = 15;

    private String userId;
    /**
     * Filled by loadContacts and read by the adapter, and onSendSos refuses to send while it is
     * empty.
     */
    private ArrayList<String> contacts = new ArrayList<>();
    private ArrayAdapter<String> contactAdapter;
    private View nullText;
    private TextView textStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos);
        setTitle("SOS");

        userId = getIntent().getStringExtra("userId");
        if (To.isNullOrEmpty(userId)) {
            userId = Profile.getUserId();
        }

        nullText = findViewById(R.id.null_txt);
        textStatus = findViewById(R.id.sos_status);
        ListView listView = findViewById(R.id.sos_contact_list);
        listView.setAdapter(contactAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, contacts));

        // Only the user in danger sends an alert, with their own position
        findViewById(R.id.btn_send_sos).setVisibility(userId.equals(Profile.getUserId()) ? View.VISIBLE : View.GONE);

        loadContacts();
    }

    private void loadContacts() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);

        // Sends a GET request with userId. The response holds an "error" flag and a "result" array
        // of contacts.
        BServerTask.with(this).sendGetRequest(getString(R.string.please_wait), "https://web.server.example:8080/EduAppNew/get/sos-contacts", params, true, new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONObject jsonObject) throws Exception {
                // When "error" is true the list stays empty, so the empty-state text shows.
                contacts.clear();
                if (!jsonObject.getBoolean("error")) {
                    JSONArray result = jsonObject.getJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject contact = result.getJSONObject(i);
                        contacts.add(contact.getString("name") + "\n" + contact.getString("mobile") + "  " + contact.getString("email"));
                    }
                }
                contactAdapter.notifyDataSetChanged();
                nullText.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void onChangeContacts(View view) {
        Intent intent = new Intent(this, SosNewContacts.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
        // SosNewContacts opens this screen again once the contacts are saved
        finish();
    }

    /**
     * The first step of sending; each step continues in the next callback, not inside this method.
     */
    public void onSendSos(View view) {
        if (contacts.isEmpty()) {
            Util.showToast(this, getString(R.string.add_sos_contacts_first));
            return;
        }
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (!Util.hasPermissions(this, permissions)) {
            // The flow resumes in onRequestPermissionsResult with LOCATION_REQUEST.
            ActivityCompat.requestPermissions(this, permissions, LOCATION_REQUEST);
            return;
        }
        recordVideo();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == LOCATION_REQUEST) {
            // Only one permission is requested, so only the first result is checked. A denial
            // stops the alert.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                recordVideo();
            } else {
                Util.showToast(this, "Grant Permission for Location");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void recordVideo() {
        Intent video = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        video.putExtra(MediaStore.EXTRA_DURATION_LIMIT, VIDEO_SECONDS);
        // Without any app that can capture video, the alert goes out at once with no file.
        if (video.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(video, VIDEO_REQUEST);
        } else {
            sendSos(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VIDEO_REQUEST) {
            // The alert goes out even when no video was recorded
            File video = null;
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                video = getVideoFile(data.getData());
            }
            sendSos(video);
        }
    }

    private File getVideoFile(Uri uri) {
        // A file URI already names a readable path and is used directly.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // Content URIs are copied into the cache with a time-based name, e.g.
        // "sos_1700000000000.mp4", so the upload has a real file.
        File file = new File(getCacheDir(), "sos_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            // On any read failure this returns null, and the alert is sent without a video.
            e.printStackTrace();
        }
        return null;
    }

    private void sendSos(File video) {
        GPSTracker gps = new GPSTracker(this);
        // Only a last known fix counts. Without one, the settings prompt is shown and no alert is
        // sent; the user has to press send again.
        if (!gps.canGetLocation()) {
            gps.showSettingsAlert();
            return;
        }
        double latitude = gps.getLatitude();
        double longitude = gps.getLongitude();
        // Updates are stopped once the position is read, so nothing keeps listening after this
        // call.
        gps.stopUsingGPS();

        // The fallback address is the raw coordinates, e.g. "12.5, 77.25", used when the geocoder
        // finds nothing or throws.
        String address = latitude + ", " + longitude;
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty() && !To.isNullOrEmpty(addresses.get(0).getAddressLine(0))) {
                address = addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A final copy is needed because address is reassigned above and the listener below must
        // capture it.
        final String sentAddress = address;

        try {
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("userId", new StringBody(userId));
            entity.addPart("latitude", new StringBody(String.valueOf(latitude)));
            entity.addPart("longitude", new StringBody(String.valueOf(longitude)));
            // The address may contain non-ASCII text, so its part is encoded as UTF-8.
            entity.addPart("address", new StringBody(address, Charset.forName("UTF-8")));
            // The video part is added only when a file exists, so the server receives the alert
            // with or without it.
            if (video != null) {
                entity.addPart("file", new FileBody(video));
            }

            BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), "https://web.server.example:8080/EduAppNew/send/sos", entity, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(JSONObject jsonObject) throws Exception {
                    if (!jsonObject.getBoolean("error")) {
                        Util.showToast(SOS.this, getString(R.string.sos_sent_successfully));
                        textStatus.setText(getString(R.string.sos_sent_from, sentAddress));
                    } else {
                        // The server's "message" is shown when present; otherwise a generic error
                        // text is shown.
                        Util.showToast(SOS.this, jsonObject.optString("message", getString(R.string.error_occurred)));
                    }
                }
            });
        } catch (Exception e) {
            // Building the multipart body can throw. In that case nothing is sent and the user
            // sees the generic error.
            e.printStackTrace();
            Util.showToast(this, getString(R.string.error_occurred));
        }
    }
}
