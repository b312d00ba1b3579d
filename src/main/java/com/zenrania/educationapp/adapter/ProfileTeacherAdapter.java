/*
 * Lists a teacher's class and subject assignments in a RecyclerView and lets each one be deleted
 * on the server. Binding sets the class and subject labels and wires the delete view to
 * removeSubject with the row position and tcs id. removeSubject posts the id as multipart form
 * data through BServerTask. When the JSON reply carries an error flag of false, it drops the entry
 * from the shared list and refreshes the view.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.app.Config;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.Teacher;

import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class ProfileTeacherAdapter extends RecyclerView.Adapter<ProfileTeacherAdapter.MyViewHolder> implements Config {

    private Context context;
    private ArrayList<Teacher> teacherList;
    public ProfileTeacherAdapter(Context context, ArrayList<Teacher> teacherList) {
        this.context = context;
        this.teacherList = teacherList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.profile_type_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Teacher teacher = teacherList.get(position);
        holder.grade.setText(teacher.getClassName());
        holder.subject.setText(teacher.getSubjectName());
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed here is the one captured at bind time.
                removeSubject(position, teacher.getTcsId());
            }
        });
    }

    /**
     * Refuses to delete when fewer than two entries remain, so this path never empties the list.
     * For example, with a count of 1 it returns at once and sends no request.
     */
    private void removeSubject(final int position, String tcsId) {
        if (getItemCount() < 2)
            return;
        try {
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("tcsId", new StringBody(tcsId));

            // The list changes only inside the listener, after BServerTask passes back the
            // server's reply.
            BServerTask.with(context).sendPostRequest("Please wait...", "https://web.example:8080/EduAppNew/delete/teacher-class-subject", entity, true, new BServerTask.TaskListener() {
                @Override
                public void onResponse(JSONObject jsonObject) throws Exception {
                    // An error flag of false means the server removed the assignment, and only
                    // then is the local entry removed. getBoolean throws JSONException if the key
                    // is missing or is not a boolean.
                    if (!jsonObject.getBoolean("error")) {
                        teacherList.remove(position);
                        // Rebinding every row also refreshes the positions captured by each row's
                        // delete listener.
                        notifyDataSetChanged();
                    }
                }
            });
        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public int getItemCount() {
        return teacherList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        protected TextView grade;
        protected TextView subject;
        protected View delete;

        public MyViewHolder(View view) {
            super(view);
            grade = view.findViewById(R.id.list_item_grade);
            subject = view.findViewById(R.id.list_item_subject);
            delete = view.findViewById(R.id.list_item_delete);
            // The shared layout is adjusted for this list once per holder: the delete view is
            // shown and the image is hidden.
            delete.setVisibility(View.VISIBLE);
            view.findViewById(R.id.list_item_image).setVisibility(View.GONE);
        }
    }

}
