/*
 * Lists files from an offline storage folder for one selected subject at a time: PDFs by default,
 * or audio chapters that group their audio files when the launching intent sets "isAudio". Each
 * loader first checks storage permission; if it is missing, the loader requests it and returns,
 * and the result handler reruns the loader for the current mode or closes the screen. A load
 * builds the subject menu only while shouldAddSubject is true, then clears and refills
 * offlineReadingList in place and notifies the adapter that displays it. Choosing a subject in the
 * dialog, or a local "loadAudio" broadcast in audio mode, starts a new load, and tapping a row
 * that has a file path opens OfflinePdfActivity.
 */
package com.zenrania.educationapp.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.BetterSpinnerAdapter;
import com.zenrania.educationapp.adapter.OfflineReadingAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.comp.BTextView;
import com.zenrania.educationapp.model.OfflineAudioList;
import com.zenrania.educationapp.model.OfflineReading;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.io.File;
import java.util.ArrayList;

public class OfflineReadingActivity extends BActivity implements AdapterView.OnItemClickListener {
    /**
     * Built over offlineReadingList, so the loaders change that list in place and call
     * notifyDataSetChanged rather than replacing it.
     */
    private OfflineReadingAdapter offlineReadingAdapter = null;
    private ArrayList<String> subjectList = new ArrayList<>();
    private ArrayList<OfflineReading> offlineReadingList = new ArrayList<>();
    private BTextView textSubject;
    private ListView listView;
    private LinearLayout null_txt;
    /**
     * Selected subject; a file is shown only when its first name part, trimmed, equals this value
     * trimmed. Empty means none is chosen yet, and loadSubjectMenu then takes the first subject
     * found.
     */
    public String subjectName = "";
    /**
     * Gates loadSubjectMenu: once the menu is built this turns false, so later loads reuse it
     * until something sets it true again.
     */
    public boolean shouldAddSubject = true;
    /**
     * Chooses the folder ("Offline Audios" or "Offline Pdf"), the expected number of name parts (3
     * or 2) and which loader runs.
     */
    public boolean isAudio = false;
    /**
     * Request code used by both loaders and checked in onRequestPermissionsResult.
     */
    private static final int PERMISSION_FOR_GALLERY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);

        offlineReadingAdapter = new OfflineReadingAdapter(this, offlineReadingList);

        listView = findViewById(R.id.list_view);
        listView.setAdapter(offlineReadingAdapter);
        textSubject = findViewById(R.id.text_subject);
        null_txt = findViewById(R.id.null_txt);

        // A missing extra means PDF mode.
        isAudio = getIntent().getBooleanExtra("isAudio", false);
        if (isAudio) setTitle("Offline Audio");
        // Registered here and unregistered in onDestroy, so broadcasts can reload only while the
        // activity exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("loadAudio"));
        if (isAudio) loadAudio();
        else loadPdfs();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the loaders send this request code. If permission is granted, the loader for the
        // current mode runs again; if denied, or the request is cancelled (empty results), the
        // screen closes.
        if (requestCode == PERMISSION_FOR_GALLERY) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isAudio) loadAudio();
                else loadPdfs();
            } else {
                Util.showToast(this, getString(R.string.grant_permission_for_gallery));
                super.onBackPressed();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void loadPdfs() {
        // Read and write are requested together; after requesting, the method returns, and the
        // load is redone from onRequestPermissionsResult.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!Util.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_FOR_GALLERY);
            return;
        }
        try {
            // Runs first so that subjectName is set before the files are filtered by it.
            loadSubjectMenu();
            offlineReadingList.clear();
            File parentFile = new File(Util.getPath(isAudio ? "Offline Audios" : "Offline Pdf", null));
            File[] listFile = parentFile.listFiles();
            for (File file : listFile) {
                try {
                    // File names are "subject!@#%name" (pdf) or "subject!@#%chapter!@#%audio" (audio)
                    String name = file.getName();
                    // The separator characters have no special meaning in a regular expression, so
                    // split cuts on the literal "!@#%".
                    String splittedValue[] = name.split("!@#%");

                    // Names with the wrong number of parts for the mode are skipped, so stray
                    // files in the folder do not appear.
                    if (isAudio ? splittedValue.length == 3 : splittedValue.length == 2) {

                        if (splittedValue[0].trim().equals(subjectName.trim())) {
                            // The adapter's offlineReading field serves as the item being built;
                            // onItemClick also overwrites it.
                            offlineReadingAdapter.offlineReading = new OfflineReading();
                            offlineReadingAdapter.offlineReading.setFilePath(file.getPath());
                            // Example: "Algebra%201.pdf.encrypted" becomes "Algebra 1.pdf" for
                            // display, while the file path keeps the full name.
                            offlineReadingAdapter.offlineReading.setName(splittedValue[1].replaceAll("%20", " ").replaceAll(".encrypted", ""));

                            offlineReadingList.add(offlineReadingAdapter.offlineReading);

                        }
                    }
                } catch (Exception e) {
                    // Caught per file, so one bad name does not stop the rest of the folder from
                    // loading.
                    e.printStackTrace();
                }
            }
            shouldAddSubject = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Notified even when the list is empty, so rows from the previous subject are removed.
        offlineReadingAdapter.notifyDataSetChanged();
        // With no rows but known subjects, the first subject becomes selected and its name is
        // shown, but the list is not loaded again here. Example: "Physics" has no files and the
        // subjects are ["Math", "Physics"], so subjectName becomes "Math" and stays unloaded until
        // the next load.
        if (offlineReadingList.isEmpty())
            if (!subjectList.isEmpty()) {
                subjectName = subjectList.get(0);
                textSubject.setText(subjectName);
            } else {
                findViewById(R.id.layout_subject).setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                null_txt.setVisibility(View.VISIBLE);
            }
    }

    public void loadAudio() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!Util.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_FOR_GALLERY);
            return;
        }
        try {
            loadSubjectMenu();
            offlineReadingList.clear();
            File parentFile = new File(Util.getPath(isAudio ? "Offline Audios" : "Offline Pdf", null));
            File[] listFile = parentFile.listFiles();
            // An empty folder ends the screen with a toast before the list or subject bar is
            // touched.
            if (listFile.length == 0) {
                Toast.makeText(OfflineReadingActivity.this, "Offline Audio not found.", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            for (File file : listFile) {
                try {
                    String name = file.getName();
                    String splittedValue[] = name.split("!@#%");

                    if (splittedValue.length == 3) {
                        if (splittedValue[0].trim().equals(subjectName.trim())) {
                            offlineReadingAdapter.offlineReading = new OfflineReading();
                            // One row per chapter: the first file of a chapter creates the row,
                            // and later files of that chapter find its name already listed and are
                            // skipped.
                            if (!isExistsAudioChapter(splittedValue[1])) {
                                offlineReadingAdapter.offlineReading.setName(splittedValue[1]);

                                // Collect every audio file of this subject and chapter
                                ArrayList<OfflineAudioList> offlineAudioLists1 = new ArrayList<>();
                                Log.d("splitteddValue", " clear  " + splittedValue[1]);
                                // Scans the whole folder again for files of this subject and
                                // chapter, so the work grows with the square of the file count.
                                // Example: "Bio!@#%Cell!@#%a.mp3" and "Bio!@#%Cell!@#%b.mp3" give
                                // one row "Cell" with two audio entries.
                                for (File file1 : listFile) {
                                    String name1 = file1.getName();
                                    String splittedValue1[] = name1.split("!@#%");
                                    if (splittedValue1.length == 3) {

                                        if (splittedValue1[0].trim().equals(subjectName.trim()) && splittedValue1[1].trim().equals(splittedValue[1].trim())) {
                                            Log.d("splitteddValue", " " + splittedValue1[1].trim() + "  " + splittedValue[1].trim() + " " + splittedValue1[2]);
                                            OfflineAudioList offlineAudioList = new OfflineAudioList();
                                            offlineAudioList.setAudioName(splittedValue1[2]);
                                            offlineAudioList.setFilePath(file1.getPath());
                                            offlineAudioLists1.add(offlineAudioList);
                                        }
                                    }
                                }

                                // Chapter rows get no file path, so onItemClick ignores taps on
                                // them.
                                offlineReadingAdapter.offlineReading.setOfflineAudioLists(offlineAudioLists1);
                                offlineReadingList.add(offlineReadingAdapter.offlineReading);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            shouldAddSubject = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        offlineReadingAdapter.notifyDataSetChanged();
        // Unlike loadPdfs, this selects the first subject and then loads again, with the subject
        // menu built again from the folder, so the subject selected has files or there is none.
        if (offlineReadingList.isEmpty())
            if (!subjectList.isEmpty()) {
                subjectName = subjectList.get(0);
                textSubject.setText(subjectName);
                shouldAddSubject = true;
                loadAudio();
            } else {
                findViewById(R.id.layout_subject).setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                null_txt.setVisibility(View.VISIBLE);
            }
    }

    /**
     * Linear search by exact, untrimmed name over the rows already built in this load.
     */
    private boolean isExistsAudioChapter(String titleName) {
        for (int i = 0; i < offlineReadingList.size(); i++) {
            if (offlineReadingList.get(i).getName().equals(titleName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the distinct trimmed subject parts of names that have the expected part count, in
     * listing order. lastName skips repeats that follow each other, and contains() filters out the
     * others.
     */
    private void loadSubjectMenu() {
        if (!shouldAddSubject) {
            return;
        }
        subjectList.clear();
        File parentFile = new File(Util.getPath(isAudio ? "Offline Audios" : "Offline Pdf", null));
        File[] listFile = parentFile.listFiles();
        // Returns before the flag is cleared, so an empty folder leaves the menu empty and it is
        // rebuilt on the next call.
        if (listFile.length == 0) return;
        String lastName = "";
        for (File file : listFile) {
            try {
                String name = file.getName();
                String splittedValue[] = name.split("!@#%");
                if (isAudio ? splittedValue.length == 3 : splittedValue.length == 2) {
                    if (!splittedValue[0].equalsIgnoreCase(lastName)) {
                        lastName = splittedValue[0].trim();
                        if (!subjectList.contains(lastName))
                            subjectList.add(lastName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only fills a missing selection; a subject that is already chosen is kept.
        if (To.isNullOrEmpty(subjectName)) {
            subjectName = subjectList.isEmpty() ? "" : subjectList.get(0);
            textSubject.setText(subjectName);
        }

        shouldAddSubject = false;
    }

    /**
     * The chosen name becomes subjectName and the current mode loads again. The menu itself is not
     * rebuilt, since shouldAddSubject is still false.
     */
    public void onMoreSubject(View view) {
        BetterSpinnerAdapter betterSpinnerAdapter = new BetterSpinnerAdapter(this, subjectList, null, null);
        BDialog.showList(this, null, betterSpinnerAdapter, new BDialog.OnClickListener<String>() {
            @Override
            public void onPositive(String name) {
                subjectName = name;
                textSubject.setText(subjectName);
                if (isAudio) loadAudio();
                else loadPdfs();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes offlineReadingList, the same list the adapter shows.
        offlineReadingAdapter.offlineReading = offlineReadingList.get(position);
        if (To.isNullOrEmpty(offlineReadingAdapter.offlineReading.getFilePath()))
            return;
        Intent intent = new Intent(getApplicationContext(), OfflinePdfActivity.class);
        intent.putExtra("filePath", offlineReadingAdapter.offlineReading.getFilePath());
        startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Reloads only in audio mode; a PDF screen ignores the broadcast.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("broadCastReceiver", "  " + intent.getAction());

            if (intent.getAction() != null) {
                if (intent.getAction().equals("loadAudio") && isAudio)
                    loadAudio();
            }
        }
    };


}
