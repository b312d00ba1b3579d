/*
 * Plays a chapter's audio lessons with a single MediaPlayer and records how long each one was
 * listened to. onCreate fills audioModels either from the parcelable offline list, which has no
 * ids or links, or through loadAudioList from the server, where each model also gets the local
 * path its file would be saved under. A caller sets url, offLineFilePath, audioId and rowIndex and
 * then calls startPlayAudio. That method releases any previous player, prefers an existing local
 * file, and otherwise streams the link and starts a background save. Listening spans run from
 * startTime and are written through AudioDao by logTime on pause, completion, switching and
 * destroy.
 */
package com.zenrania.educationapp.activity;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.AudioListAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.db.dao.AudioDao;
import com.zenrania.educationapp.model.AudioModel;
import com.zenrania.educationapp.model.AudioView;
import com.zenrania.educationapp.model.OfflineAudioList;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plays a chapter's audio lessons. Offline (extra "offlineAudioList" from OfflineReadingAdapter)
 * the list is the downloaded files, which can be deleted. Online (from TextListAdapter, extras
 * "chapterId" and "file_name" = "subject!@#%chapter") the list comes from the server, and each
 * played audio is saved as "Offline Audios/subject!@#%chapter!@#%audio name". The time listened
 * is logged per audio.
 */
public class AudioActivity extends BActivity {
    /**
     * Request code for the storage permission asked before saving an audio.
     */
    private static final int PERMISSION_FOR_DOWNLOAD = 1;

    /** The list AudioListAdapter shows. */
    public List<AudioModel> audioModels = new ArrayList<>();
    /** The name of the audio now playing. */
    public TextView audioName;
    /** Set by the adapter before startPlayAudio: the tapped audio's link, file and id. */
    public String url;
    public String offLineFilePath;
    public String audioId;
    /** The highlighted row; -1 before anything is played. */
    public int rowIndex = -1;
    public boolean isOffline;

    /**
     * Null whenever nothing is loaded: startPlayAudio creates it, stopAudio releases and clears
     * it, and onPlayPause reads null as "nothing started yet".
     */
    private MediaPlayer mediaPlayer;
    private ImageView imagePlayPause;
    private TextView nullTxt;
    private AudioListAdapter audioListAdapter;
    private AudioDao audioDao = new AudioDao();
    private String chapterId;
    private String fileName;
    /**
     * playingId and playingOnline copy audioId and the source at start time, so logTime records
     * the audio actually playing even after the public fields are set for another row.
     */
    private String playingId;
    private boolean playingOnline;
    /**
     * Wall-clock milliseconds of the last start; 0 means no open span, which logTime treats as
     * nothing to record.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);

        audioName = findViewById(R.id.text_audio_name);
        imagePlayPause = findViewById(R.id.image_play_pause);
        nullTxt = findViewById(R.id.null_txt);
        RecyclerView recyclerAudio = findViewById(R.id.recycler_audio);
        recyclerAudio.setLayoutManager(new LinearLayoutManager(this));
        recyclerAudio.setAdapter(audioListAdapter = new AudioListAdapter(this));
        imagePlayPause.setOnClickListener(v -> onPlayPause());

        Intent intent = getIntent();
        setTitle(intent.getStringExtra("chapterName"));
        chapterId = intent.getStringExtra("chapterId");
        fileName = intent.getStringExtra("file_name");
        ArrayList<OfflineAudioList> offlineAudioList = intent.getParcelableArrayListExtra("offlineAudioList");
        // The presence of the parcelable list alone selects offline mode.
        isOffline = offlineAudioList != null;

        if (isOffline) {
            for (OfflineAudioList audio : offlineAudioList) {
                // Offline models carry only a name and a path, so they play from the file, and
                // logTime skips them because playingId is empty.
                audioModels.add(new AudioModel(null, audio.getAudioName(), null, audio.getFilePath()));
            }
            showList();
        } else {
            loadAudioList();
        }
    }

    private void showList() {
        audioListAdapter.notifyDataSetChanged();
        nullTxt.setVisibility(audioModels.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadAudioList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("chapterId", chapterId);
        BServerTask.with(this).sendGetRequest(getString(R.string.please_wait),
                "https://web.eduserver.example:8080/EduAppNew/get/audio-by-chapter-id", params, true,
                new BServerTask.TaskListener() {
                    @Override
                    public void onResponse(JSONObject response) throws Exception {
                        // Cleared before parsing, so an error reply leaves an empty list and shows
                        // the empty text.
                        audioModels.clear();
                        if (!response.getBoolean("error")) {
                            JSONArray result = response.getJSONArray("result");
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject audio = result.getJSONObject(i);
                                // The save path comes from Util.getPath with the folder "Offline
                                // Audios" and fileName joined to the audio name by "!@#%". For
                                // example, "Maths!@#%Algebra" and "Intro" give
                                // "Maths!@#%Algebra!@#%Intro". startPlayAudio checks this path
                                // first.
                                audioModels.add(new AudioModel(audio, Util.getPath("Offline Audios",
                                        fileName + "!@#%" + audio.getString("audioName"))));
                            }
                        }
                        showList();
                    }
                });
    }

    /**
     * Plays the audio set in url / offLineFilePath / audioId: the saved file when it exists,
     * otherwise the link, which is then saved too.
     */
    public void startPlayAudio() {
        // The previous player is released first, logging its open span, so at most one audio
        // plays.
        stopAudio();
        File file = To.isNullOrEmpty(offLineFilePath) ? null : new File(offLineFilePath);
        // A saved file wins over the link; with neither, a toast is shown and no player is
        // created.
        boolean fromFile = file != null && file.exists();
        if (!fromFile && To.isNullOrEmpty(url)) {
            Util.showToast(this, getString(R.string.no_audio_found));
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(fromFile ? file.getPath() : url);
            // Playback, the timer and the pause icon start only when the asynchronous preparation
            // finishes, so the time spent preparing is not counted as listening.
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
                startTime = System.currentTimeMillis();
                imagePlayPause.setImageResource(R.drawable.pauseicon);
            });
            // At the natural end the span is logged and the icon reset, but the player is kept so
            // play/pause can start it again.
            mediaPlayer.setOnCompletionListener(mp -> {
                logTime();
                imagePlayPause.setImageResource(R.drawable.playicon);
            });
            mediaPlayer.prepareAsync();
            playingId = audioId;
            playingOnline = !fromFile;
            // Streaming from a link that has a save path also starts saving it, so the next play
            // of the same audio can use the file.
            if (!fromFile && file != null) {
                saveOffline(url, file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer = null;
            Util.showToast(this, getString(R.string.unable_to_play_audio));
        }
    }

    private void onPlayPause() {
        if (mediaPlayer == null) {
            // With an empty list the button does nothing.
            if (!audioModels.isEmpty()) {
                // Nothing played yet: start the first audio, as a tap on its row would.
                AudioModel audioModel = audioModels.get(0);
                audioName.setText(audioModel.getAudioName());
                url = audioModel.getAudioLink();
                offLineFilePath = audioModel.getFilePath();
                audioId = audioModel.getAudioId();
                rowIndex = 0;
                startPlayAudio();
                audioListAdapter.notifyDataSetChanged();
            }
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            logTime();
            imagePlayPause.setImageResource(R.drawable.playicon);
        } else {
            mediaPlayer.start();
            startTime = System.currentTimeMillis();
            imagePlayPause.setImageResource(R.drawable.pauseicon);
        }
    }

    private void saveOffline(final String source, final File target) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without both storage permissions it requests them and returns, so this play is not
        // saved; a later online play of the same audio tries again.
        if (!Util.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_FOR_DOWNLOAD);
            return;
        }
        // VideoPlay.saveToFile runs in the background; "success" or null is its only signal, and a
        // failed save shows nothing.
        BServerTask.with(this).doInBackground(true, null, new BServerTask.BackgroundListener() {
            @Override
            public String doInBackground(BServerTask.LoaderTask loaderTask) {
                return VideoPlay.saveToFile(source, target) ? "success" : null;
            }

            @Override
            public void onResponse(String result) {
                if (!To.isNullOrEmpty(result)) {
                    Util.showToast(AudioActivity.this, getString(R.string.saved_for_offline));
                }
            }
        });
    }

    /**
     * Logs the seconds listened since the last start, for an audio with a server id.
     */
    private void logTime() {
        // startTime is reset on every path, so a second call for the same span writes nothing.
        if (startTime == 0 || To.isNullOrEmpty(playingId)) {
            startTime = 0;
            return;
        }
        // Whole seconds, truncated: 95 400 ms gives 95. Duration is the player's length in
        // seconds, or "" when there is no player.
        long seconds = (System.currentTimeMillis() - startTime) / 1000;
        String duration = mediaPlayer == null ? "" : String.valueOf(mediaPlayer.getDuration() / 1000);
        // One row pairs the chapter, the user, the audio, the seconds listened and the total
        // length with whether the audio was streamed.
        audioDao.insert(new AudioView(chapterId, Profile.getUserId(), playingId, String.valueOf(seconds), duration, false, playingOnline));
        startTime = 0;
    }

    private void stopAudio() {
        if (mediaPlayer != null) {
            // Only a playing player has an open span; a paused one was already logged when it
            // paused.
            if (mediaPlayer.isPlaying()) {
                logTime();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            imagePlayPause.setImageResource(R.drawable.playicon);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses and logs, but keeps the player so playback can resume from the
        // same point.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            logTime();
            imagePlayPause.setImageResource(R.drawable.playicon);
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released and its span logged before the activity is torn down.
        stopAudio();
        super.onDestroy();
    }
}
