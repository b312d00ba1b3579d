/*
 * Chooses a video source, plays it in a VideoView with standard controls, and records how long it
 * was watched. onCreate tries a local file path, then a saved offline copy, then the stream. When
 * a named video has to be streamed, saveOffline downloads it in the background through saveToFile;
 * if storage permission is missing, saveOffline asks for it and onRequestPermissionsResult runs
 * saveOffline again once it is granted. onPause saves the playback position and logs the seconds
 * since the last onResume to VideoViewDao, and onResume seeks back to that position. getLayoutId
 * and the protected fields let VideoQuestion reuse this screen.
 */
package com.zenrania.educationapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.db.dao.VideoViewDao;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Plays one video. Extras: "filePath" (a downloaded file), or "url" with an optional "fileName"
 * ("subject!@#%video name"): a video with a fileName is played from the "Offline Videos" folder
 * when it is there, otherwise streamed from the url and saved there for OfflineVideoList. "thumb"
 * is shown until the video starts, and the time watched is logged under the video "id".
 */
public class VideoPlay extends BActivity {
    /**
     * This is the request code that onRequestPermissionsResult matches before retrying the
     * download.
     */
    private static final int PERMISSION_FOR_DOWNLOAD = 1;

    protected VideoView videoView;
    private ProgressBar progressBar;
    private ImageView imageThumb;
    protected String videoId;
    private String url;
    private String offlinePath;
    /**
     * True when the current source is a network URI; it is logged with each watch record.
     */
    private boolean isOnline;
    /**
     * The duration in whole seconds, set once the player is prepared and 0 until then.
     */
    private int videoLength;
    /**
     * The playback position in milliseconds saved by onPause; while it is 0, onResume does not
     * seek.
     */
    private int position;
    /**
     * The time of the last onResume in milliseconds, which starts the interval that onPause logs.
     */
    private long startTime;
    private VideoViewDao videoViewDao = new VideoViewDao();

    /**
     * onCreate calls this before any findViewById, so an overriding layout must still contain the
     * video_view, progress and image_thumb ids.
     */
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        videoView = findViewById(R.id.video_view);
        progressBar = findViewById(R.id.progress);
        imageThumb = findViewById(R.id.image_thumb);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        videoId = intent.getStringExtra("id");
        String filePath = intent.getStringExtra("filePath");
        String fileName = intent.getStringExtra("fileName");
        String thumb = intent.getStringExtra("thumb");

        if (To.isNullOrEmpty(thumb)) {
            imageThumb.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(thumb).placeholder(R.drawable.video_main).into(imageThumb);
        }

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // A duration of 95,400 ms gives a videoLength of 95, because integer division drops the
        // remainder.
        videoView.setOnPreparedListener(mediaPlayer -> {
            progressBar.setVisibility(View.GONE);
            imageThumb.setVisibility(View.GONE);
            videoLength = mediaPlayer.getDuration() / 1000;
        });
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            progressBar.setVisibility(View.GONE);
            Util.showToast(this, getString(R.string.unable_to_play_video));
            // Returning true marks the error as handled, so VideoView shows no default error
            // dialog and does not call its completion listener.
            return true;
        });

        if (!To.isNullOrEmpty(filePath)) {
            setTitle(getVideoName(new File(filePath).getName()));
            play(filePath, false);
        } else if (!To.isNullOrEmpty(fileName)) {
            setTitle(getVideoName(fileName));
            offlinePath = Util.getPath("Offline Videos", fileName);
            // A saved offline copy is played straight from the file, with no network request.
            if (new File(offlinePath).exists()) {
                play(offlinePath, false);
            } else if (!To.isNullOrEmpty(url)) {
                play(url, true);
                // Streaming starts first, so the download runs alongside playback instead of
                // delaying it.
                saveOffline();
            }
        } else if (!To.isNullOrEmpty(url)) {
            setTitle(getString(R.string.video));
            play(url, true);
        } else {
            progressBar.setVisibility(View.GONE);
            Util.showToast(this, getString(R.string.no_video_found));
        }
    }

    /**
     * "Maths!@#%Lines%20and%20Angles" gives "Lines and Angles".
     */
    private String getVideoName(String fileName) {
        // Only the last piece after the separator is kept, so a name without the separator comes
        // back whole, with just %20 replaced.
        String[] parts = fileName.split("!@#%");
        return parts[parts.length - 1].replaceAll("%20", " ");
    }

    private void play(String source, boolean isOnline) {
        this.isOnline = isOnline;
        if (isOnline) {
            // Network sources go through setVideoURI and files through setVideoPath. start() asked
            // for before preparing takes effect once the player is ready.
            videoView.setVideoURI(Uri.parse(source));
        } else {
            videoView.setVideoPath(source);
        }
        videoView.requestFocus();
        videoView.start();
    }

    /**
     * Downloads the streamed video into the "Offline Videos" folder, asking for storage permission
     * first when it is missing.
     */
    private void saveOffline() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!Util.hasPermissions(this, permissions)) {
            // The download continues from onRequestPermissionsResult once permission is granted;
            // if it is denied, no offline copy is made.
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_FOR_DOWNLOAD);
            return;
        }
        // The url and target are captured now, so the background work uses these values.
        final String source = url;
        final File target = new File(offlinePath);
        BServerTask.with(this).doInBackground(true, null, new BServerTask.BackgroundListener() {
            @Override
            public String doInBackground(BServerTask.LoaderTask loaderTask) {
                // A null result signals failure, so onResponse shows the saved toast only when the
                // file was written and renamed.
                return saveToFile(source, target) ? "success" : null;
            }

            @Override
            public void onResponse(String result) {
                if (!To.isNullOrEmpty(result)) {
                    Util.showToast(VideoPlay.this, getString(R.string.saved_for_offline));
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and it belongs to the read permission because results
        // follow the order of the request.
        if (requestCode == PERMISSION_FOR_DOWNLOAD && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveOffline();
        }
    }

    /**
     * Copies the body of a GET of the url into the target file. The bytes go to a temporary file
     * in the same folder first (a name without the "!@#%" separator, so no list shows it), which is
     * renamed once complete.
     *
     * @return true when the whole file was saved
     */
    static boolean saveToFile(String url, File target) {
        // The temp name comes from the hash of the target name, for example "download_12345.tmp".
        // It sits in the target's folder, so the final rename stays within one directory.
        File temp = new File(target.getParentFile(), "download_" + Math.abs(target.getName().hashCode()) + ".tmp");
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed or partial download is deleted so it never becomes the offline copy.
            temp.delete();
            return false;
        }
        // The rename decides the result, so a failed rename reports false even though every byte
        // was downloaded.
        return temp.renameTo(target);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        // Only a position saved by an earlier pause causes a seek. On the first resume the
        // position is 0 and play has already started playback.
        if (position > 0) {
            videoView.seekTo(position);
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is read before pausing so onResume can continue from the same point.
        position = videoView.getCurrentPosition();
        videoView.pause();
        // Watch time is logged only for videos opened with an id.
        if (!To.isNullOrEmpty(videoId)) {
            // A session of 2 minutes 30 seconds logs 150. The duration is sent as "" until the
            // player has prepared.
            long seconds = (System.currentTimeMillis() - startTime) / 1000;
            videoViewDao.insert(videoId, seconds, videoLength > 0 ? String.valueOf(videoLength) : "", isOnline);
        }
    }
}
