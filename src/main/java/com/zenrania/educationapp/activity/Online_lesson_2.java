package com.zenrania.educationapp.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.PagerAdapter;
import com.zenrania.educationapp.comp.BActivity;

import java.util.ArrayList;

/**
 * One chapter's lesson in two tabs: its PDF (OnlineTextFragment) and its videos
 * (OnlineVideoFragment). Both fragments read the chapter from this activity. When a PDF marked as
 * updated has been downloaded again, the chapter id goes back to the caller as RESULT_OK.
 */
public class Online_lesson_2 extends BActivity {
    /** The chapter shown; OnlineTextFragment logs reading time under it. */
    public String chapterId;
    /** The chapter's PDF changed on the server, so a saved copy must be downloaded again. */
    public boolean isUpdated;
    /** Set by OnlineTextFragment (from its download thread) once the updated PDF is saved. */
    public volatile boolean isUpdateDownloaded;

    private String fileUrl;
    private ArrayList<String> chapName = new ArrayList<>();
    private ArrayList<String> vidLink = new ArrayList<>();
    private ArrayList<String> vidImage = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_lesson_2);

        Intent intent = getIntent();
        chapterId = intent.getStringExtra("chapterId");
        isUpdated = intent.getBooleanExtra("isUpdated", false);
        fileUrl = intent.getStringExtra("file_url");
        chapName = getList(intent, "vidName");
        vidLink = getList(intent, "vidLink");
        vidImage = getList(intent, "vidImage");
        setTitle(intent.getStringExtra("file_name"));

        ViewPager viewPager = findViewById(R.id.pager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), 2, intent.getStringExtra("subjectName")));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText(R.string.pdf);
        tabLayout.getTabAt(1).setText(R.string.videos);
    }

    /**
     * The lists come as Serializable extras; a missing one reads as empty.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<String> getList(Intent intent, String name) {
        ArrayList<String> list = (ArrayList<String>) intent.getSerializableExtra(name);
        return list == null ? new ArrayList<String>() : list;
    }

    /** The names of the chapter's videos. */
    public ArrayList<String> getChapName() {
        return chapName;
    }

    public ArrayList<String> getVidLink() {
        return vidLink;
    }

    public ArrayList<String> getVidImage() {
        return vidImage;
    }

    /** The chapter PDF's URL. */
    public String getFileUrl() {
        return fileUrl;
    }

    @Override
    public void finish() {
        if (isUpdateDownloaded) {
            Intent data = new Intent();
            data.putExtra("chapterId", chapterId);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }
}
