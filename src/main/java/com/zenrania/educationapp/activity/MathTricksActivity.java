/*
 * Screen listing math tricks as expandable topics, where tapping a sub-topic opens its PDF.
 * onCreate posts one request and, when the array arrives, turns each element into one group
 * holding exactly one child, then attaches the adapter and click listeners. The items list filled
 * in the callback is the same list the adapter shows and the listeners index by position, which
 * keeps their group and child positions aligned. Group taps expand or collapse with animation, and
 * child taps pass the topic and the PDF URL to OfflinePdfActivity.
 */
package com.zenrania.educationapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.widgets.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MathTricksActivity extends BActivity {

    private AnimatedExpandableListView listView;
    private ExampleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_math_tricks);
        setTitle("Math Tricks");
        listView = findViewById(R.id.listView);
        listView.setGroupIndicator(null);

        // Prepare the list data
        adapter = new ExampleAdapter(this);
        try {
            // Final so that the response callback and the click listeners can capture it; it is
            // filled only after the response arrives.
            final List<GroupItem> items = new ArrayList<>();

            // The request is a POST with no body. The listener's JSONArray overload receives the
            // parsed top-level array.
            BServerTask.with(this).sendPostRequest(getString(R.string.please_wait),
                    "https://web.eduapp.example:8080/EduAppNew/get/mathtricks",
                    null, true, new BServerTask.TaskListener() {

                        @Override
                        public void onResponse(JSONArray mathTricksArray) throws Exception {
                            Log.d("responseee", " " + mathTricksArray.toString());
                            for (int i = 0; i < mathTricksArray.length(); i++) {

                                // Each array element makes its own group, so two elements with the
                                // same topic appear as two separate groups, each with one child.
                                GroupItem item = new GroupItem();
                                ChildItem subItem = new ChildItem();
                                JSONObject json = mathTricksArray.getJSONObject(i);
                                // getString throws if "topic", "subTopics" or "pdfUrl" is missing.
                                // The callback then stops before setData, and the list stays
                                // empty.
                                item.topic = json.getString("topic");
                                subItem.subTopic = json.getString("subTopics");
                                subItem.pdfUrl = json.getString("pdfUrl");
                                item.items.add(subItem);

                                items.add(item);

                                Log.d("mathTricksss ", " " + json.getString("topic") + " " + json
                                        .getString("subTopics") + " " + json.getString("pdfUrl"));

                            }

                            adapter.setData(items);
                            listView.setAdapter(adapter);
                            listView.setOnGroupClickListener(new ExpandableListView
                                    .OnGroupClickListener() {

                                @Override
                                public boolean onGroupClick(ExpandableListView parent, View v,
                                                            int groupPosition, long id) {

                                    if (listView.isGroupExpanded(groupPosition)) {
                                        listView.collapseGroupWithAnimation(groupPosition);
                                    } else {
                                        listView.expandGroupWithAnimation(groupPosition);
                                    }
                                    // Returning true consumes the click, so only the animated
                                    // expand or collapse runs, not the list's default toggle.
                                    return true;
                                }

                            });

                            listView.setOnChildClickListener(new ExpandableListView
                                    .OnChildClickListener() {

                                @Override
                                public boolean onChildClick(ExpandableListView parent, View v,
                                                            int groupPosition, int childPosition,
                                                            long l) {

                                    String pdf = items.get(groupPosition).items.get(childPosition).
                                            pdfUrl;
                                    String topic = items.get(groupPosition).topic;
                                    // Returning false for an empty URL leaves the click unhandled,
                                    // and no screen opens.
                                    if (To.isNullOrEmpty(pdf)) {
                                        return false;
                                    }
                                    Intent i = new Intent(MathTricksActivity.this, OfflinePdfActivity.class);
                                    i.putExtra("topic", topic);
                                    // Only spaces are encoded: "Square Roots.pdf" becomes
                                    // "Square%20Roots.pdf". Other characters are passed unchanged.
                                    i.putExtra("fileUrl", pdf.replaceAll(" ", "%20"));
                                    startActivity(i);

                                    return true;
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves GroupItem and ChildItem lists to the animated expandable list. setData must run
     * before the adapter is attached, because every lookup indexes into items.
     */
    private class ExampleAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        private LayoutInflater inflater;

        private List<GroupItem> items;

        public ExampleAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<GroupItem> items) {
            this.items = items;
        }

        @Override
        public ChildItem getChild(int groupPosition, int childPosition) {
            return items.get(groupPosition).items.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions, and hasStableIds returns true. The data never changes after
            // setData, so a position keeps naming the same row.
            return childPosition;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                     View convertView, ViewGroup parent) {
            ChildHolder holder;
            ChildItem item = getChild(groupPosition, childPosition);
            // A new row is inflated only when no recycled view is offered. A reused view carries
            // its holder in its tag, so the lookups happen once per row view.
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(R.layout.mathtrick_child_item, parent, false);
                holder.textSubTopic = convertView.findViewById(R.id.text_child);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            holder.textSubTopic.setText(item.subTopic);
            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            // The real count is the size of the group's child list, which is always one as the
            // response callback builds it.
            return items.get(groupPosition).items.size();
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Uses the same holder-in-tag reuse as the child rows, but with the group layout and its
         * single topic text view.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup
                parent) {
            GroupHolder holder;
            GroupItem item = getGroup(groupPosition);
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = inflater.inflate(R.layout.mathtrick_group_item, parent, false);
                holder.textTopic = convertView.findViewById(R.id.text_group);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            holder.textTopic.setText(item.topic);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    private static class GroupItem {
        String topic;
        List<ChildItem> items = new ArrayList<>();
    }

    private static class ChildItem {
        String subTopic;
        String pdfUrl;
    }

    private static class ChildHolder {
        TextView textSubTopic;
    }

    private static class GroupHolder {
        TextView textTopic;
    }
}
