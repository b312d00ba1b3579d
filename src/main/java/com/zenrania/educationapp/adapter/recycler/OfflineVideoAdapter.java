/*
 * Lists downloaded videos, mixing subject heading rows and video rows in one list. A row with an
 * empty subjectName is a video row: it shows its title and thumbnail, plays the local file when
 * tapped and offers deletion. A row with a subject name shows only that name. Deleting removes the
 * file from storage, clears the stored value for that video and has the activity reload its list.
 */
package com.zenrania.educationapp.adapter.recycler;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.activity.OfflineVideoList;
import com.zenrania.educationapp.activity.VideoPlay;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.comp.BTextView;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.io.File;
import java.util.ArrayList;

public class OfflineVideoAdapter extends RecyclerView.Adapter<OfflineVideoAdapter.ViewHolder> {

    private ArrayList<OfflineVideoList.OfflineVideo> videoList = new ArrayList<>();
    private OfflineVideoList activity;
    /**
     * Scratch fields shared by binding, playing and deleting; each method assigns them before it
     * reads them.
     */
    private OfflineVideoList.OfflineVideo offlineVideo;
    private File file;

    public OfflineVideoAdapter(OfflineVideoList activity, ArrayList<OfflineVideoList.OfflineVideo> videoList) {
        this.activity = activity;
        this.videoList = videoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_offline_video_item, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        offlineVideo = videoList.get(position);

        // The thumbnail is loaded for every row, headings included, with a fallback drawable while
        // loading and on error.
        Glide.with(holder.imageLogo.getContext())
                .load(offlineVideo.imageUrl).centerCrop()
                .placeholder(R.drawable.frame21)
                .error(R.drawable.frame21).into(holder.imageLogo);

        // Click listeners are attached only to video rows; heading rows get none here.
        if (To.isNullOrEmpty(offlineVideo.subjectName)) {
            holder.textSubject.setVisibility(View.GONE);
            holder.layoutChapter.setVisibility(View.VISIBLE);

            holder.textName.setText(offlineVideo.videoName);
            // position is captured at bind time, and onPlay and onDelete read the item at that
            // index again when tapped.
            holder.textName.setOnClickListener(v-> onPlay(position));
            holder.imageLogo.setOnClickListener(v-> onPlay(position));
            holder.imageDelete.setOnClickListener(v-> onDelete(position));
        } else {
            holder.textSubject.setVisibility(View.VISIBLE);
            holder.layoutChapter.setVisibility(View.GONE);
            holder.textSubject.setText(offlineVideo.subjectName);
        }
    }

    private void onPlay(int position) {
        offlineVideo = videoList.get(position);

        // A video with no file path is ignored, so tapping it does nothing.
        if (offlineVideo.filePath == null)
            return;

        Log.i("value filepath", offlineVideo.filePath);
        // The intent is kept in the activity's intent field; the player receives the local path
        // under "filePath" instead of a URL.
        activity.intent = new Intent(activity, VideoPlay.class);
        activity.intent.putExtra("filePath", offlineVideo.filePath);
        activity.startActivity(activity.intent);
    }

    private void onDelete(int position) {

        offlineVideo = videoList.get(position);
        // ask for confirmation before deleting
        BDialog.showPrompt(activity, null, activity.getString(R.string.are_you_sure),
                activity.getString(R.string.delete), activity.getString(R.string.no), new BDialog.OnClickListener() {
                    @Override
                    public void onPositive(AlertDialog dialog) {
                        // Deletion runs only if the file exists, so a missing file gives no toast
                        // at all.
                        file = new File(offlineVideo.filePath);
                        if (file.exists()) {
                            if (file.delete()) {
                                Util.showToast(activity, activity.getString(R.string.file_deleted_successfully));
                                // Clears the value stored under subject name plus title with
                                // spaces turned into %20, such as "MathsChapter%201".
                                // VideoListAdapter stores the thumbnail URL under a key of this
                                // same shape.
                                Util.putValue(activity, activity.subjectName + offlineVideo.videoName.replaceAll(" ", "%20"), "");
                                // shouldAddSubject is set to true before loadVideos rebuilds the
                                // list without the deleted file.
                                activity.shouldAddSubject = true;
                                activity.loadVideos();
                            } else
                                Util.showToast(activity, activity.getString(R.string.unable_to_delete));
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageLogo, imageDelete;
        public BTextView textName, textSubject;
        public LinearLayout layoutChapter;

        /**
         * Looks up every child view once per holder, so binds only set content, visibility and
         * listeners.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            imageLogo = itemView.findViewById(R.id.image_logo);
            imageDelete = itemView.findViewById(R.id.image_delete);
            textName = itemView.findViewById(R.id.text);
            textSubject = itemView.findViewById(R.id.text_subject);
            layoutChapter = itemView.findViewById(R.id.layout_chapter);

        }
    }
}
