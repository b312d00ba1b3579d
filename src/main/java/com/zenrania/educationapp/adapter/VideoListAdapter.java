/*
 * Shows one row per video title, with a thumbnail loaded by Glide, and opens the player when a row
 * is tapped. Three lists run in parallel: titles, video URLs and thumbnail URLs. Each bind reads
 * the same index i from all three, so the URL and thumbnail lists must be at least as long as the
 * title list, whose size drives getCount. A tap first checks the shared profile for expiry and, if
 * it has expired, opens the fees screen instead of playing.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.activity.FeesActivity2;
import com.zenrania.educationapp.activity.VideoPlay;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BArrayAdapter;
import com.zenrania.educationapp.model.Chapter;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BArrayAdapter<String> {

    String[] result;
    Context context;
    int[] imageId;
    Chapter chapter;
    private List<String> DataList;
    private String subjectName;
    private List<String> vidImage;

    private List<String> vidList;

    /**
     * The three lists are kept by reference, so changes the caller makes show up on the next bind;
     * the title list is also handed to the base adapter.
     */
    public VideoListAdapter(Context context, String subjectName, ArrayList<String> DataList, ArrayList<String> vidList2, ArrayList<String> vidImage) {
        super(context, R.layout.chapters_list, DataList);
        this.subjectName = subjectName;
        this.DataList = DataList;
        this.context = context;
        this.vidList = vidList2;
        this.vidImage = vidImage;
    }

    @Override
    public int getCount() {
        return DataList.size();
    }

    @Override
    public String getItem(int position) {
        return DataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        final VideoListAdapter.ViewHolder viewHolder;
        View rowView;

        // A new row is inflated and its view lookups cached in a ViewHolder tag only when no
        // recycled row is given; otherwise the cached holder is taken from the tag.
        if (view == null) {
            viewHolder = new VideoListAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.chapters_list, viewGroup, false);

            viewHolder.tv = rowView.findViewById(R.id.chap_name);
            viewHolder.chap_no = rowView.findViewById(R.id.chap_no);

            viewHolder.img = rowView.findViewById(R.id.image);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (VideoListAdapter.ViewHolder) view.getTag();
            rowView = view;
        }
        // Visibility is set on every bind because the image view may come from a recycled row.
        viewHolder.img.setVisibility(View.VISIBLE);

        Glide.with(viewHolder.img.getContext())
                .load(vidImage.get(i)).placeholder(R.drawable.arpan_logo)
                .error(R.drawable.arpan_logo).into(viewHolder.img);
        viewHolder.tv.setText(DataList.get(i));
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BActivity.Profile.isExpired())
                    context.startActivity(new Intent(context, FeesActivity2.class));
                else {
                    // An empty URL shows a no-video toast, and a URL equal to the text "null" does
                    // nothing; any other value starts playback.
                    if (To.isNullOrEmpty(vidList.get(i)))
                        Util.showToast(context, context.getString(R.string.no_video_found));
                    else if (!vidList.get(i).equals("null")) {
                        // Stores the thumbnail URL under subject name plus title with spaces
                        // turned into %20; for example, subject "Maths" and title "Chapter 1" give
                        // the key "MathsChapter%201".
                        Util.putValue(context, subjectName + DataList.get(i).replaceAll(" ", "%20"), vidImage.get(i));
                        Intent intent = new Intent(context, VideoPlay.class);
                        // The player receives the title prefixed by the subject name and "!@#%";
                        // with no subject name, only the title is sent.
                        intent.putExtra("fileName", (subjectName == null ? "" : subjectName + "!@#%") + DataList.get(i));
                        intent.putExtra("url", vidList.get(i));
                        context.startActivity(intent);
                    }
                }
            }
        });

        return rowView;
    }

    public static class ViewHolder {
        protected ImageView img;
        protected TextView tv;
        protected TextView chap_no;
    }

}
