/*
 * Lists the video files of one selected subject from the "Offline Videos" folder in a
 * RecyclerView. loadVideos checks storage permission first, and if the permission is missing it
 * requests it and resumes from onRequestPermissionsResult. It then builds the subject list once
 * and fills videoList, which the adapter shares, with an OfflineVideo for each name whose subject
 * part matches subjectName. If the subject has no videos, the first subject is selected and loaded
 * again, or an empty view is shown when there are no subjects. Picking from the subject dialog
 * sets subjectName and reloads.
 */
package com.zenrania.educationapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.BetterSpinnerAdapter;
import com.zenrania.educationapp.adapter.recycler.OfflineVideoAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.comp.BTextView;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.io.File;
import java.util.ArrayList;

public class OfflineVideoList extends BActivity {
    /**
     * Filled in place by loadVideos; the adapter holds this same list.
     */
    private ArrayList<OfflineVideo> videoList = new ArrayList<>();
    private OfflineVideoAdapter offlineVideoAdapter = null;
    /**
     * Set to the videos folder on each load.
     */
    public File file = null;
    private RecyclerView recyclerOfflineView;
    private ArrayAdapter<String> arrayAdapter;
    public Intent intent;
    private BTextView textSubject;
    public String subjectName = "";
    private ArrayList<String> subjectList = new ArrayList<>();
    /**
     * While true, the next loadVideos rebuilds subjectList from the folder; it turns false after
     * each build.
     */
    public boolean shouldAddSubject = true;
    LinearLayout null_txt;
    private static final int PERMISSION_FOR_GALLERY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_video_list);

        recyclerOfflineView = findViewById(R.id.recycler_offline_video);
        textSubject = findViewById(R.id.text_subject);
        null_txt = findViewById(R.id.null_txt);

        recyclerOfflineView.setLayoutManager(new LinearLayoutManager(this));
        recyclerOfflineView.setAdapter(offlineVideoAdapter = new OfflineVideoAdapter(this, videoList));
        loadVideos();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only loadVideos sends this request code. On grant it loads again; on denial, or a
        // cancelled request (empty results), the screen closes.
        if (requestCode == PERMISSION_FOR_GALLERY) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadVideos();
            } else {
                Util.showToast(this, getString(R.string.grant_permission_for_gallery));
                super.onBackPressed();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void loadSubjectMenu() {
        // Later loads keep the existing menu unless loadVideos sets the flag again.
        if (!shouldAddSubject) return;
        subjectList.clear();
        File parentFile = new File(Util.getPath("Offline Videos", null));
        File[] listFile = parentFile.listFiles();

        String lastName = "";
        for (File file : listFile) {
            try {
                // File names are "subject!@#%videoName"
                String name = file.getName();
                String splittedValue[] = name.split("!@#%");
                // Only names with exactly two parts count as videos; other files in the folder are
                // ignored.
                if (splittedValue.length == 2) {
                    if (!splittedValue[0].equalsIgnoreCase(lastName)) {
                        lastName = splittedValue[0];
                        if (!subjectList.contains(lastName))
                            subjectList.add(lastName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Keeps a subject that is already chosen; otherwise the first subject found is used.
        if (To.isNullOrEmpty(subjectName)) {
            subjectName = subjectList.isEmpty() ? "" : subjectList.get(0);
            textSubject.setText(subjectName);
        }

        shouldAddSubject = false;
    }

    public void onMoreSubject(View view) {
        BetterSpinnerAdapter betterSpinnerAdapter = new BetterSpinnerAdapter(this, subjectList, null, null);

        BDialog.showList(this, null, betterSpinnerAdapter, new BDialog.OnClickListener<String>() {
            @Override
            public void onPositive(String name) {
                // shouldAddSubject stays false here, so the menu is reused and only the videos are
                // reloaded.
                subjectName = name;
                textSubject.setText(subjectName);
                loadVideos();
            }
        });
    }

    public void loadVideos() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!Util.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_FOR_GALLERY);
            return;
        }
        loadSubjectMenu();
        videoList.clear();
        file = new File(Util.getPath("Offline Videos", null));
        try {
            File listfile[] = file.listFiles();
            for (File file : listfile) {
                try {
                    String name = file.getName();
                    String splittedValue[] = name.split("!@#%");

                    if (splittedValue.length == 2) {
                        // The image URL is looked up with the key subjectName plus the encoded
                        // video name, with "" as the default. Example: subject "Math" and part
                        // "Intro%20Lesson.mp4" give the key "MathIntro%20Lesson.mp4" and the
                        // display name "Intro Lesson.mp4". The subject field is left null.
                        if (splittedValue[0].trim().equals(subjectName.trim()))
                            videoList.add(new OfflineVideo(Util.getValue(this, subjectName+splittedValue[1].replaceAll(" ", "%20"), ""), file.getAbsolutePath(), splittedValue[1].replaceAll("%20", " "), null));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            shouldAddSubject = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the subject has no videos, the first subject is selected and loaded, with the subject
        // list built again from the folder, so the subject selected has videos or there is none.
        // If there are no subjects, the empty view replaces the list. The adapter is notified
        // only when videos were found.
        if (videoList.isEmpty())
            if (!subjectList.isEmpty()) {
                subjectName = subjectList.get(0);
                textSubject.setText(subjectName);
                shouldAddSubject = true;
                loadVideos();
            } else {
                findViewById(R.id.layout_subject).setVisibility(View.GONE);
                recyclerOfflineView.setVisibility(View.GONE);
                null_txt.setVisibility(View.VISIBLE);
            }
        else offlineVideoAdapter.notifyDataSetChanged();
    }

    /**
     * Holder for one row. As a non-static inner class, each instance keeps a reference to the
     * activity.
     */
    public class OfflineVideo {
        public String imageUrl;
        public String videoName, filePath, subjectName;

        public OfflineVideo(String imageUrl, String filePath, String videoName, String subjectName) {
            this.imageUrl = imageUrl;
            this.filePath = filePath;
            this.videoName = videoName;
            this.subjectName = subjectName;
        }
    }
}
