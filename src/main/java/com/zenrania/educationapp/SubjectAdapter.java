/*
 * List adapter for subject rows, each showing a name and an arrow. The arrow is tinted red when
 * the item is non-public and the subscription has expired, and green otherwise. A tap routes by
 * the toActivity key: locked items go to the fees screen, and test-paper items with an attached
 * paper open the PDF viewer. Other items open the chapter, online test or child report screen with
 * the subject id and name. An unrecognised key makes taps do nothing.
 */
package com.zenrania.educationapp;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrania.educationapp.activity.ChapterActivity;
import com.zenrania.educationapp.activity.ChildReportActivity;
import com.zenrania.educationapp.activity.FeesActivity2;
import com.zenrania.educationapp.activity.OfflinePdfActivity;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.model.Pair;

import java.util.ArrayList;

public class SubjectAdapter extends BaseAdapter implements com.zenrania.educationapp.app.Config {
    private LayoutInflater inflate;
    private Context context;
    private ArrayList<Pair> pairList;
    /**
     * Route key compared against fixed strings in onViewClick.
     */
    private String toActivity;

    /**
     * Public field that holds the row most recently tapped.
     */
    public Pair pair;

    /**
     * Keeps the caller's list itself, so later changes show after notifyDataSetChanged.
     */
    public SubjectAdapter(Context context, ArrayList<Pair> pairList, String toActivity) {
        this.context = context;
        this.pairList = pairList;
        this.toActivity = toActivity;
        this.inflate = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return pairList.size();
    }

    @Override
    public Pair getItem(int position) {
        return pairList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HViewHolder viewHolder;
        // Inflates and caches child views only for a new row; recycled rows reuse the holder from
        // their tag.
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.sub_category_list, null);
            viewHolder = new HViewHolder();
            viewHolder.name = convertView.findViewById(R.id.sub_cat_name);
            viewHolder.arrow = convertView.findViewById(R.id.arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(pairList.get(position).getName());

        // red arrow for locked (non-public) items when the subscription has expired
        viewHolder.arrow.setColorFilter(context.getResources().getColor( !pairList.get(position).isPublic() &&
                BActivity.Profile.isExpired() ?  R.color.red_600 : R.color.green_600));


        Log.i("value ispublic",pairList.get(position).isPublic() +"");

        // Set on every bind so a recycled row reports its current position, not the one it was
        // built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onViewClick(position);
            }
        });
        return convertView;
    }

    /**
     * The lock check runs first, so an expired user reaches the fees screen whatever the route. A
     * test-paper item without an attached paper falls through to the chapter screen.
     */
    private void onViewClick(int position) {
        pair = pairList.get(position);
        if (!pairList.get(position).isPublic() && BActivity.Profile.isExpired()) {
            context.startActivity(new Intent(context, FeesActivity2.class));
        } else if (toActivity.equals("toTestPaperActivity") && pair.getTestPaper() != null) {
            Intent intent = new Intent(context, OfflinePdfActivity.class);
            intent.putExtra("fileUrl", pair.getTestPaper().getMpLink());
            intent.putExtra("topic", pair.getTestPaper().getModelPaperName());
            context.startActivity(intent);
        } else {
            if (toActivity.equals("chapter_activity") || toActivity.equals("toTestPaperActivity")) {
                Intent intent = new Intent(context, ChapterActivity.class);
                intent.putExtra("sub_Id", pairList.get(position).getId());
                intent.putExtra("subjectName", pairList.get(position).getName());
                // True only on the test-paper route, so the chapter screen can tell the two routes
                // apart.
                intent.putExtra("isTestPaper", toActivity.equals("toTestPaperActivity"));
                context.startActivity(intent);
            } else if (toActivity.equals("online_test_activity")) {
                Intent intent = new Intent(context, OnlineTestActivity.class);
                intent.putExtra("subjectId", pairList.get(position).getId());
                intent.putExtra("subjectName", pairList.get(position).getName());
                context.startActivity(intent);
            } else if (toActivity.equals("toAudioActivity")) {
                Intent intent = new Intent(context, ChapterActivity.class);
                intent.putExtra("sub_Id", pairList.get(position).getId());
                intent.putExtra("subjectName", pairList.get(position).getName());
                // Always true in this branch.
                intent.putExtra("isAudio", toActivity.equals("toAudioActivity"));
                context.startActivity(intent);
            } else if (toActivity.equals("toReportActivity") || toActivity.equals("toReportVideoActivity") || toActivity.equals("toReportQuizActivity")) {
                Intent intent = new Intent(context, ChildReportActivity.class);
                intent.putExtra("subjectId", pairList.get(position).getId());
                intent.putExtra("subjectName", pairList.get(position).getName());
                // Report route uses the PDF time-spent endpoint, video route the video time-spent
                // one, and quiz route the test-record one.
                intent.putExtra("url", toActivity.equals("toReportActivity")
                        ? "https://web.learnhub.example:8080/EduAppNew/get/pdftimespentofstudent"
                        : toActivity.equals("toReportVideoActivity")
                        ? "https://web.learnhub.example:8080/EduAppNew/get/videotimespentofstudentnew"
                        : "https://web.learnhub.example:8080/EduAppNew/get/testrecord/activity");
                context.startActivity(intent);
            }

        }
    }


    /**
     * Caches a row's name and arrow views so getView avoids repeated lookups.
     */
    private static class HViewHolder {
        protected TextView name;
        protected ImageView arrow;
    }

}
