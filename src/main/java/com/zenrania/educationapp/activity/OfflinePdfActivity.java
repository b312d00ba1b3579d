/*
 * Shows a document in an OnlineTextFragment placed in the frame container, using a local file when
 * the filePath extra is set and otherwise the fileUrl extra with the subject name. The title comes
 * from the topic extra, from the file name for local files, or from the URL when no topic is
 * given. The share menu icon blinks for the life of the screen and opens a share chooser for the
 * app.
 */
package com.zenrania.educationapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenrania.educationapp.Fragments.OnlineTextFragment;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.utils.To;

import java.io.File;

public class OfflinePdfActivity extends BActivity {
    private OnlineTextFragment onlineTextFragment;
    private String subjectName, fileUrl, filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_container);
        setMenu1Resource(R.drawable.ic_share_black_24dp, R.string.share_app);
        filePath = getIntent().getStringExtra("filePath");
        fileUrl = getIntent().getStringExtra("fileUrl");
        subjectName = getIntent().getStringExtra("subjectName");

        // Topic is applied first; for a local file the file name below overwrites it.
        String topicName = getIntent().getStringExtra("topic");
        if (!To.isNullOrEmpty(topicName)) {
            setTitle(topicName);
        }

        // filePath takes precedence when both extras are present.
        if (filePath != null) {
            File file = new File(filePath);
            String filename = file.getName().split("!@#%")[0];

            // A local name may hold two parts joined by the marker; with exactly two, the second
            // is shown with %20 turned into spaces, so "a!@#%My%20Notes.pdf" becomes "My
            // Notes.pdf", while a name with no marker or with several shows its first part.
            String[] temp = file.getName().split("!@#%");
            if (temp.length == 2) {
                filename =temp[1].replaceAll("%20", " ");
            } else {
                filename = temp[0];
            }

            setTitle(filename);

            onlineTextFragment = new OnlineTextFragment(file, null,null);
        } else if (fileUrl != null) {

            if (To.isNullOrEmpty(topicName)) {
                setTitle(fileUrl.replaceAll("%20", " "));
            }

            onlineTextFragment = new OnlineTextFragment(null,  subjectName,fileUrl);
            Log.d("subjectNameFile"," "+subjectName+"  "+fileUrl);

        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, onlineTextFragment);
        fragmentTransaction.commit();


        // Fades the share icon from invisible to full over one second and back again, repeating
        // without end, with a 20 ms delay before the first fade.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        getMenu1().startAnimation(anim);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the endless animation before the base class tears the screen down.
        getMenu1().clearAnimation();
        super.onDestroy();
    }

    @Override
    protected void onMenu1Pressed() {
        shareApp();
    }

    private void shareApp() {
        // Plain-text share through a chooser, whose body links to the app's store page built from
        // the package name so the link matches whichever build is installed.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Hi there, am using The All New Student's App called \"EduSpark\" download now https://play.google.com/store/apps/details?id=" + getPackageName();
        String subjectBody = "EduSpark";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subjectBody);
        startActivity(Intent.createChooser(sharingIntent, "Share Using"));
    }

}
