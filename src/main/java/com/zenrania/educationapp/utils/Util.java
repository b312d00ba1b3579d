package com.zenrania.educationapp.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.nononsenseapps.filepicker.Utils;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.inbox_help_pg2;

import java.io.File;
import java.util.List;

/**
 * Helpers shared by the screens: toasts, the preference stores, download folders and small view tasks.
 */
public class Util {
    private static ProgressDialog progressDialog;

    /**
     * Shows a short toast; callers on a worker thread are moved to the main thread.
     */
    public static void showToast(final Context context, final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
        }
    }

    public static void putValue(Context context, String store, String key, String value) {
        context.getSharedPreferences(store, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getValue(Context context, String store, String key, String defaultValue) {
        return context.getSharedPreferences(store, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /** The app's default store. */
    public static void putValue(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /** The app's default store. */
    public static String getValue(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void clearValue(Context context, String store) {
        context.getSharedPreferences(store, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * @return the download folder on external storage, made if missing, or the named file inside it
     */
    public static String getPath(String folder, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        return name == null ? dir.getPath() : new File(dir, name).getPath();
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return true when the name is given, the email is an address and the mobile has 10 digits
     */
    public static boolean isValid(String name, String email, String mobile) {
        return !To.isNullOrEmpty(name) && email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
                && mobile != null && mobile.trim().matches("\\d{10}");
    }

    /**
     * Makes the view visible with the animation running for the given time.
     */
    public static void show(Context context, View view, int anim, long millis) {
        Animation animation = AnimationUtils.loadAnimation(context, anim);
        animation.setDuration(millis);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    public static View getView(Context context, int layout) {
        return LayoutInflater.from(context).inflate(layout, null);
    }

    public static void showProgressDialog(Context context) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Makes the list as tall as all its rows (see inbox_help_pg2.setListViewHeightBasedOnChildren).
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        inbox_help_pg2.setListViewHeightBasedOnChildren(listView);
    }

    /**
     * Opens the file picker for one or more files from the storage root (the hosts of
     * AttachmentAdapter attach files this way).
     */
    public static void pickFiles(Activity activity, int requestCode) {
        Intent i = new Intent(activity, FilePickerActivity.class);
        i.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        i.putExtra("nononsense.intent.MODE", FilePickerActivity.MODE_FILE);
        i.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getPath());
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Adds the files of a file picker's result that the list does not hold yet.
     */
    public static void addPickedFiles(Intent data, List<File> files) {
        for (Uri uri : Utils.getSelectedFilesFromResult(data)) {
            File file = Utils.getFileForUri(uri);
            if (!files.contains(file)) {
                files.add(file);
            }
        }
    }
}
