/*
 * Shows a horizontal list of video JSON objects, each as a name and a thumbnail loaded with Glide.
 * Tapping a thumbnail opens VideoQuestion when the context is an AllVideos whose isLecture is
 * true, and VideoPlay otherwise. The video's name, link, id and thumbnail are passed as extras.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.activity.AllVideos;
import com.zenrania.educationapp.activity.VideoPlay;
import com.zenrania.educationapp.activity.VideoQuestion;
import com.zenrania.educationapp.app.App;
import com.zenrania.educationapp.app.Config;
import com.zenrania.educationapp.model.Profile;

import java.util.ArrayList;

import org.json.JSONObject;

public class VideoHorizontalAdapter extends RecyclerView.Adapter<VideoHorizontalAdapter.MyViewHolder> implements Config {
    private ArrayList<JSONObject> objectList;
    private Context context;
    private Profile profile;
    public String subjectName;

    public VideoHorizontalAdapter(Context context, String subjectName, ArrayList<JSONObject> objectList) {
        this.context = context;
        this.subjectName = subjectName;
        this.objectList = objectList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.horizontal_video_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // A missing "videoName" throws and is caught, and then neither the thumbnail nor the
            // click listener is set for this bind.
            holder.vid_name.setText(objectList.get(position).getString("videoName"));
            // The video_main drawable shows while the thumbnail loads.
            Glide.with(context).load(objectList.get(position).getString("videoThumbnail"))
                    .placeholder(R.drawable.video_main)
                    .into(holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Delegates to the outer private onClick with the position captured when the
                    // row was bound.
                    VideoHorizontalAdapter.this.onClick(position);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onClick(int position) {
        try {
            Intent intent = new Intent(context, isLecture() ? VideoQuestion.class : VideoPlay.class);
            // For example, subject "Physics" and video "Intro" give "Physics!@#%Intro"; with a
            // null subjectName only "Intro" is sent.
            intent.putExtra("fileName", (subjectName == null ? "" : subjectName + "!@#%") + objectList.get(position).getString("videoName"));
            intent.putExtra("url", objectList.get(position).getString("videoLink"));
            // The key is read exactly as spelled, "chapterVidioId", so the JSON must use that
            // spelling.
            intent.putExtra("id", objectList.get(position).getString("chapterVidioId"));
            intent.putExtra("thumb", objectList.get(position).getString("videoThumbnail"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the context is not an AllVideos, the cast throws ClassCastException and this returns
     * false, so any other host opens VideoPlay.
     */
    private boolean isLecture() {
        try {
            return ((AllVideos) context).isLecture;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return objectList.size();
    }

    /**
     * Holds the thumbnail and name views for one video.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView vid_name;

        public MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.vid_images);
            vid_name = view.findViewById(R.id.video_name);
            profile = App.getInstance().getProfile();

        }
    }
}
