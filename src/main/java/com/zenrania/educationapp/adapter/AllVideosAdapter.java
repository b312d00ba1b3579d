/*
 * Shows one row per subject, headed by its grade and subject name, with a nested vertical
 * RecyclerView listing that subject's chapters. The constructor takes three lists read at the same
 * position: subject names, grade names and one JSON array of chapters per subject. Each bind
 * parses that row's array into fresh chapter lists and hands them, with the subject name, to a
 * VideoChapterAdapter.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllVideosAdapter extends RecyclerView.Adapter<AllVideosAdapter.MyViewHolder> {

    public static boolean play = true;

    /**
     * Overwritten on every bind pass, so it refers only to the child adapter built last, for
     * whichever row was bound most recently.
     */
    VideoChapterAdapter videoChapterAdapter = null;
    Context context;
    private ArrayList<String> subName;
    private ArrayList<String> gradeName;
    private ArrayList<String> chapId;
    private ArrayList<String> chapName;
    private ArrayList<String> chapNo;
    ArrayList<JSONArray> ChapArray;
    String name;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView subject;
        RecyclerView chaps;

        public MyViewHolder(View view) {
            super(view);

            subject = view.findViewById(R.id.subject_name);

            chaps = view.findViewById(R.id.chap_recycle);

        }
    }

    public AllVideosAdapter(Context context, ArrayList<String> subName, ArrayList<String> gradeName, ArrayList<JSONArray> ChapterArray) {
        this.ChapArray = ChapterArray;
        this.subName = subName;
        this.gradeName = gradeName;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_videos_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // For grade "Class 5" and subject "Maths" the header reads " Class 5 : Maths", with a
        // leading space.
        holder.subject.setText(" " + gradeName.get(position) + " : " + subName.get(position));


        // New lists per bind keep one row's chapters out of another row's child adapter.
        ArrayList<String> chapterId = new ArrayList<>();
        final ArrayList<String> chapterNo = new ArrayList<>();
        ArrayList<String> chapterName = new ArrayList<>();
        ArrayList<JSONArray> videoArray = new ArrayList<>();
        // A recycled row drops its earlier child list, so an empty chapter array shows none.
        holder.chaps.setAdapter(null);
        try {
            // Each chapter object needs chapterNumber, chapterName, chapterId and chapterVideo; a
            // missing key throws JSONException, which stops the loop, and chapters added on
            // earlier passes stay in the child adapter already set.
            for (int j = 0; j < ChapArray.get(position).length(); j++) {

                JSONObject jsonObject = ChapArray.get(position).getJSONObject(j);

                chapterNo.add(jsonObject.getString("chapterNumber"));
                chapterName.add(jsonObject.getString("chapterName"));
                chapterId.add(jsonObject.getString("chapterId"));
                videoArray.add(jsonObject.getJSONArray("chapterVideo"));
                // A new child adapter is set on every pass. Each one shares the growing lists, so
                // the last one shows every chapter. An empty chapter array sets no adapter.
                holder.chaps.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                videoChapterAdapter = new VideoChapterAdapter(context, subName.get(position), chapterId, chapterNo, chapterName ,videoArray);
                holder.chaps.setAdapter(videoChapterAdapter);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Subject names decide the row count, so gradeName and ChapArray need at least as many
        // entries or binding a row throws IndexOutOfBoundsException.
        return subName.size();
    }
}
