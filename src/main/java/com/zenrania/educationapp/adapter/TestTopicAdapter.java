package com.zenrania.educationapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.CustomAdapter;
import com.zenrania.educationapp.OnlineTestActivity;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.model.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The topics of a subject's online tests, each with its tests below it. Each topic object is read
 * for "topicName" and "tests" ([{testId, testName}]); the test rows come from CustomAdapter, which
 * opens the quiz, or the results for a parent.
 */
public class TestTopicAdapter extends RecyclerView.Adapter<TestTopicAdapter.ViewHolder> {
    private OnlineTestActivity activity;
    private ArrayList<JSONObject> topicList;
    private String studentId;

    public TestTopicAdapter(OnlineTestActivity activity, ArrayList<JSONObject> topicList, String studentId) {
        this.activity = activity;
        this.topicList = topicList;
        this.studentId = studentId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.test_topic_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.layoutTests.removeAllViews();
        try {
            JSONObject topic = topicList.get(position);
            holder.textTopic.setText(topic.getString("topicName"));

            ArrayList<Pair> testList = new ArrayList<>();
            JSONArray tests = topic.getJSONArray("tests");
            for (int i = 0; i < tests.length(); i++) {
                JSONObject test = tests.getJSONObject(i);
                testList.add(new Pair(test.getString("testId"), test.getString("testName")));
            }

            // The rows are added directly, as the list scrolls inside the outer RecyclerView.
            CustomAdapter customAdapter = new CustomAdapter(activity, testList, studentId);
            for (int i = 0; i < customAdapter.getCount(); i++) {
                holder.layoutTests.addView(customAdapter.getView(i, null, holder.layoutTests));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return topicList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textTopic;
        LinearLayout layoutTests;

        public ViewHolder(View itemView) {
            super(itemView);
            textTopic = itemView.findViewById(R.id.text_topic);
            layoutTests = itemView.findViewById(R.id.layout_tests);
        }
    }
}
