/*
 * Shows stress test records from JSONObjects. Each row gives the date, the score with a percent
 * sign, and a progress bar filled to the score. The bar's drawable is chosen by score band through
 * getDrawableResource.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class StressTestAdapter extends RecyclerView.Adapter<StressTestAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<JSONObject> recordList;

    public StressTestAdapter(Context context, ArrayList<JSONObject> recordList) {
        this.context = context;
        this.recordList = recordList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.stress_test_record_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // A missing or non-numeric field stops the bind at that line and is printed; fields
        // already set keep their new values.
        try {
            holder.tvDate.setText(recordList.get(position).getString("date"));
            // The score text is shown as stored with "%" appended, e.g. 12 shows "12%".
            holder.tvScore.setText(recordList.get(position).getString("score") + "%");
            holder.pbScore.setProgress(recordList.get(position).getInt("score"));
            // getDrawable(int) is the older Resources call that takes no theme; the drawable
            // follows the score band.
            holder.pbScore.setProgressDrawable(context.getResources().getDrawable(getDrawableResource(recordList.get(position).getInt("score"))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return recordList.size();
    }

    /**
     * Bands: 0 to 10 is green, 11 to 14 light green, 15 to 18 whitish, and above 18 light red. For
     * example, 16 picks pb_whitish. A negative score matches no band and leaves the result at 0.
     */
    private int getDrawableResource(int score) {
        int resource = 0;
        if(score >= 0 && score <= 10){
            resource = R.drawable.pb_green;
        }
        else if (score > 10 && score <= 14) {
            resource = R.drawable.pb_light_green;
        }
        else if (score > 14 && score <= 18) {
            resource = R.drawable.pb_whitish;
        }
        else if (score > 18) {
            resource = R.drawable.pb_light_red;
        }
        return resource;
    }

    /**
     * Holds the date, score and progress bar views found once per inflated item.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvDate;
        protected TextView tvScore;
        protected ProgressBar pbScore;

        public MyViewHolder(View view) {
            super(view);
            tvDate = view.findViewById(R.id.tv_record_date);
            tvScore = view.findViewById(R.id.tv_record_score);
            pbScore = view.findViewById(R.id.pb_record_score);
        }
    }

}
