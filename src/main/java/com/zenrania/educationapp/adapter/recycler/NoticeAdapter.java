/*
 * Shows notices from the activity's noticeList and marks active ones with a "new" badge; taps on a
 * row and on its delete button go through one onClick. Each clickable view carries its row
 * position as a tag so onClick can find the notice. Tapping an active row marks it inactive
 * locally, redraws it and sends a GET request with the notice id to a flag-update endpoint. Delete
 * asks for confirmation, sends a GET request to a delete endpoint and, on success, has the
 * activity reload its notices.
 */
package com.zenrania.educationapp.adapter.recycler;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.activity.NoticeActivity;
import com.zenrania.educationapp.app.Config;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.comp.BTextView;
import com.zenrania.educationapp.model.Notice;
import com.zenrania.educationapp.utils.Util;

import java.util.HashMap;

import org.json.JSONObject;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder>
        implements Config, View.OnClickListener {

    private NoticeActivity activity;
    /**
     * Scratch field that each bind and each row tap overwrites.
     */
    private Notice notice;

    public NoticeAdapter(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_notice_item, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The list is read directly from the activity on every bind, and getItemCount reads the
        // same list, so the activity owns the data.
        notice = activity.noticeList.get(position);
        holder.imageNew.setVisibility(notice.isActive() ? View.VISIBLE : View.GONE);
        holder.title.setText(notice.getTitle());
        // A body equal to "null", in any letter case, is shown as a single space.
        holder.subTitle.setText(notice.getBody().equalsIgnoreCase("null") ? " " : notice.getBody());
        holder.date.setText(notice.getCreatedAt());

        // Both tags hold the bound position, which onClick casts back to int.
        holder.btnDelete.setTag(position);
        holder.layout.setOnClickListener(this);
        holder.layout.setTag(position);
        holder.btnDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, sending the delete button to onDelete and the row layout to
        // onLayout; other ids are ignored.
        if (v.getId() == R.id.delete)
            onDelete((int) v.getTag());
        else if (v.getId() == R.id.layout_notice)
            onLayout((int) v.getTag());
    }

    private void onPlay(int position){

    }

    private void onLayout(int position) {

        notice = activity.noticeList.get(position);
        // Rows that are already inactive return here, so repeated taps on one notice send a single
        // request.
        if (!notice.isActive())
            return;

        // The flag is cleared and the row redrawn before the request is sent, without waiting for
        // the server's reply.
        notice.setActive(false);
        notifyItemChanged(position);

        HashMap<String, String> params = new HashMap<>();
        params.put("id", notice.getId());

        BServerTask.with(activity).sendGetRequest(activity.getString(R.string.please_wait),
                "https://api.learnhub.example:8080/EduAppNew/update/notification-flag", params,
                true, new BServerTask.TaskListener() {

                    @Override
                    public void onResponse(JSONObject object) throws Exception {
                        object.getBoolean("error");
                    }
                });
    }

    private void onDelete(int position) {
        // The notice is captured in a final local so the dialog callback deletes the one that was
        // tapped.
        final Notice notice = activity.noticeList.get(position);
        BDialog.showPrompt(activity, null, activity.getString(R.string.are_you_sure),
                activity.getString(R.string.delete), activity.getString(R.string.no), new BDialog.OnClickListener() {
                    @Override
                    public void onPositive(AlertDialog dialog) {
                        deleteNotice(notice);
                    }

                });
    }

    private void deleteNotice(Notice notice) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", notice.getId());

        BServerTask.with(activity).sendGetRequest(activity.getString(R.string.please_wait),
                "https://api.learnhub.example:8080/EduAppNew/delete/notification", params,
                true, new BServerTask.TaskListener() {

                    @Override
                    public void onResponse(JSONObject object) throws Exception {

                        // On success, the server message is shown and the list reloaded; on error,
                        // only the message is shown.
                        if (!object.getBoolean("error")) {
                            Util.showToast(activity, object.getString("message"));
                            activity.loadNotice();
                        } else
                            Util.showToast(activity, object.getString("message"));
                    }
                });
    }

    @Override
    public int getItemCount() {
        return activity.noticeList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView btnDelete, imageNew;
        public BTextView title, subTitle, date;
        public View layout;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout_notice);
            title = itemView.findViewById(R.id.title);
            subTitle = itemView.findViewById(R.id.sub_title);
            date = itemView.findViewById(R.id.text_date);
            btnDelete = itemView.findViewById(R.id.delete);
            imageNew = itemView.findViewById(R.id.image_new);
        }
    }
}
