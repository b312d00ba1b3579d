/*
 * Shows one card per Student in a RecyclerView, using the shared profile_type_list_item layout.
 * Each card shows a class name, the student's first name, and a photo that Picasso loads only when
 * the student has an image URL.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.model.Student;
import com.zenrania.educationapp.utils.To;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProfileParentAdapter extends RecyclerView.Adapter<ProfileParentAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<Student> studentList;
    public ProfileParentAdapter(Context context, ArrayList<Student> studentList) {
        this.context = context;
        this.studentList = studentList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.profile_type_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Student student = studentList.get(position);
        // Uses the first entry of the student's class list and falls back to the student's own
        // class name when that list is empty. isEmpty is called directly, so getStudentClassList
        // must not return null.
        if (!student.getStudentClassList().isEmpty())
            holder.grade.setText(student.getStudentClassList().get(0).getClassName());
        else
            holder.grade.setText(student.getClassName());
        holder.subject.setText(student.getFirstName());

        // No load is started for a null or empty URL. Otherwise the user_profile placeholder shows
        // until Picasso delivers the image.
        if (!To.isNullOrEmpty(student.getImageUrl())){
            Picasso.with(context)
                    .load(student.getImageUrl())
                    .placeholder(R.drawable.user_profile)
                    .into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return studentList.size();
    }

    /**
     * Looks up the grade, subject and image views once per inflated item.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        protected TextView grade;
        protected TextView subject;
        protected ImageView image;

        public MyViewHolder(View view) {
            super(view);
            grade = view.findViewById(R.id.list_item_grade);
            subject = view.findViewById(R.id.list_item_subject);
            image = view.findViewById(R.id.list_item_image);

        }
    }

}
