/*
 * Shows one RecyclerView row per chapter from parallel lists, with a JSONArray of that chapter's
 * video objects per row; the row count comes from chapName. Each bind sets an HTML title with the
 * chapter number, the name and the video count in bold. It stores every video's thumbnail under a
 * key made from subjectName plus the video name, and nests a horizontal VideoHorizontalAdapter
 * over that chapter's video objects.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.app.App;
import com.zenrania.educationapp.model.Profile;
import com.zenrania.educationapp.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoChapterAdapter extends RecyclerView.Adapter<VideoChapterAdapter.MyViewHolder> {
    private ArrayList<String> chapNo, chapId, chapName;
    public String subjectName;
    String name;
    ArrayList<JSONArray> vidArray;
    Context context;
    private Profile profile;
    /**
     * Reused across binds; after a bind it holds the last video object parsed.
     */
    private JSONObject jsonObject;

    public VideoChapterAdapter(Context context, String subjectName, ArrayList<String> chapId, ArrayList<String> chapNo, ArrayList<String> chapName, ArrayList<JSONArray> vidArray) {
        this.subjectName = subjectName;
        this.chapNo = chapNo;
        this.chapId = chapId;
        this.chapName = chapName;
        this.vidArray = vidArray;
        this.context = context;
        profile = App.getInstance().getProfile();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.videos_chapters_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // For example, chapNo "2", chapName "Motion" and three videos give the chapter string
        // followed by "2. Motion <b>(3)</b>", with the count in bold; markup inside a name is
        // parsed as HTML too.
        holder.chapter.setText(Html.fromHtml(context.getString(R.string.chapter) + chapNo.get(position) + ". " + chapName.get(position) + " <b>(" + vidArray.get(position).length() + ")</b>"));
        // Raw video objects collected for the nested adapter.
        final ArrayList<JSONObject> chapterClassId = new ArrayList<>();
        String url = "";
        // A video object missing "videoName" or "videoThumbnail" throws and is caught. The nested
        // list is then left empty for this bind, not the one of a recycled row, but thumbnails
        // stored before the failing entry stay stored.
        holder.chaps.setAdapter(null);
        try {
            for(int i = 0; i < vidArray.get(position).length(); i++){
                jsonObject = vidArray.get(position).getJSONObject(i);
                chapterClassId.add(jsonObject);
                url = jsonObject.getString("videoName");
                // For example, "Lesson 1" becomes "Lesson%201", so with subject "Physics" the key
                // is "PhysicsLesson%201".
                url = url.replaceAll(" ", "%20");
                Util.putValue(context, subjectName + url, jsonObject.getString("videoThumbnail"));
            }

            // A new layout manager and a new nested adapter are created on every bind.
            holder.chaps.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            VideoHorizontalAdapter adapter = new VideoHorizontalAdapter(context, subjectName, chapterClassId);
            holder.chaps.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // chapName sets the row count; chapNo and vidArray must be at least as long.
        return chapName.size();
    }

    /**
     * Holds the chapter title and the nested video list.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView chapter;
        RecyclerView chaps;

        public MyViewHolder(View view) {
            super(view);
            chapter = view.findViewById(R.id.chapter_name);
            chaps = view.findViewById(R.id.chap_recycle);
        }
    }
}
