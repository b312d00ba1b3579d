/*
 * Binds submitted homework into a RecyclerView from parallel lists, one index per row, with the
 * row count taken from subName. Each bind sets the subject and text, then labels the date
 * according to name: "parent" adds the submit_date prefix, "teacher" adds the done_by prefix, and
 * any other value hides the date view. It then collects each "fileUrl" from the row's JSONArray
 * into a list and shows those images in a nested horizontal RecyclerView through
 * RecyclrHorizImageAdapter.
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

public class SubmittedHwAdapter extends RecyclerView.Adapter<SubmittedHwAdapter.MyViewHolder> {

    private ArrayList<String> hwText,submitDate,subName;
    ArrayList<JSONArray> imageUrl;
    String name;
    Context context;

    public SubmittedHwAdapter(Context context, ArrayList<JSONArray> imageUrl, ArrayList<String> subName, ArrayList<String> hwText, ArrayList<String> submitDate, String name) {
        this.imageUrl = imageUrl;
        this.subName = subName;
        this.hwText = hwText;
        this.submitDate = submitDate;
        this.name = name;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.submitted_hw_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // A single leading space is prepended to the subject and to the text.
        holder.subject.setText(" " + subName.get(position));
        holder.details.setText(" " + hwText.get(position));
        // The submitDate entry is appended straight after the label string; with "teacher" it
        // follows the done_by label.
        if(name.equals("parent"))holder.date.setText(context.getString(R.string.submit_date) + submitDate.get(position));
        else if(name.equals("teacher"))holder.date.setText(context.getString(R.string.done_by) + submitDate.get(position));
        else holder.date.setVisibility(View.GONE);
        // A new list is built on each bind, so images from a previous row are never added to it.
        ArrayList<String> imagesList = new ArrayList<>();

        // If an element isn't an object or has no "fileUrl", a JSONException jumps to the catch,
        // and no new adapter is set on the nested list for this bind.
        try {
            for(int i = 0; i < imageUrl.get(position).length(); i++){
                imagesList.add(imageUrl.get(position).getJSONObject(i).getString("fileUrl"));

            }
            // A new layout manager and a new adapter are created for every bind.
            holder.images.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            RecyclrHorizImageAdapter adapter = new RecyclrHorizImageAdapter(context, imagesList);
            holder.images.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // subName sets the row count; the other lists and imageUrl must be at least as long.
        return subName.size();
    }

    /**
     * Holds the row's three text views and the nested image list.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder  {
        public TextView subject,details,date;
        RecyclerView images;

        public MyViewHolder(View view) {
            super(view);
            subject = view.findViewById(R.id.subject_name);
            details = view.findViewById(R.id.hwText);
            images = view.findViewById(R.id.image_recycle);
            date = view.findViewById(R.id.date_sub);
        }

    }
}
