/*
 * Shows classwork or homework entries in a ListView, built from parallel string lists that share
 * one index per row. getView inflates a row once, keeps its text views in a Holder stored as the
 * view's tag, and then fills the text for the current position. Tapping a row opens HomeworkSubmit
 * with that row's subject, date, teacher and id, but only when type equals "homework". For any
 * other type the rows show text and do nothing when tapped.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.activity.HomeworkSubmit;
import com.zenrania.educationapp.model.CommonWork;

import java.util.ArrayList;
import java.util.List;

public class StuClassworkAdapter extends BaseAdapter {
    /**
     * Parallel lists read by row position; date and id are read only when a row is tapped, never
     * to draw it.
     */
    ArrayList<String> chapname,chapNo,details,teacherName,subjectName,pointNo,date;
    String type;
    ArrayList<String> id;

    private List<CommonWork> datalist;
    private Context context;
    private LayoutInflater layoutInflater;
    public StuClassworkAdapter(Context context, ArrayList<String> chapname, ArrayList<String> date,ArrayList<String> chapNo, ArrayList<String> details,ArrayList<String> pointNo, ArrayList<String> teacherName, ArrayList<String> subjectName, String type,ArrayList<String> id) {
        this.context = context;
        this.chapname = chapname;
        this.date = date;
        this.chapNo = chapNo;
        this.details = details;
        this.subjectName = subjectName;
        this.pointNo = pointNo;
        this.teacherName = teacherName;
        this.type = type;
        this.id = id;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // pointNo alone sets the row count, so every other list needs at least as many entries, or
        // binding that row throws IndexOutOfBoundsException.
        return pointNo.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the row's point string rather than a model object.
        return pointNo.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder=null;
        View v = view;
        // Only a freshly inflated row pays for findViewById; a recycled row gets its views back
        // from the tag.
        if (v == null)
        {
            holder=new Holder();
            v = layoutInflater.inflate(R.layout.stu_classwork_item, null);
            holder.chap_name=v.findViewById(R.id.chap_name);
            holder.point=v.findViewById(R.id.point_name);
            holder.cw_details=v.findViewById(R.id.cw_details);
            holder.teacher_name=v.findViewById(R.id.teacher_name);
            holder.teacher_name=v.findViewById(R.id.teacher_name);
            holder.subject_name=v.findViewById(R.id.subject_name);
            v.setTag(holder);

        }else {
            holder = (Holder) v.getTag();
        }

        // For example, chapNo "3" with chapname "Fractions" shows "3.Fractions".
        holder.chap_name.setText(chapNo.get(position) + "." + chapname.get(position));
        holder.point.setText(pointNo.get(position));
        holder.cw_details.setText(details.get(position));
        holder.teacher_name.setText(teacherName.get(position));
        holder.subject_name.setText(subjectName.get(position));

        // The listener is replaced on every bind, so a recycled row opens the entry for the
        // position it now shows, since that position is captured by the closure.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null type throws NullPointerException here on tap, not at construction.
                if (type.equals("homework")) {
                    Intent intent = new Intent(context, HomeworkSubmit.class);
                    intent.putExtra("subName", subjectName.get(position));
                    intent.putExtra("date", date.get(position));
                    intent.putExtra("teacher", teacherName.get(position));
                    intent.putExtra("hwId", id.get(position));
                    context.startActivity(intent);
                }
            }
        });
        return v;
    }

    /**
     * Caches a row's views so rebinding skips the view lookups.
     */
    public static class Holder{
        protected TextView chap_name,point,cw_details,teacher_name,subject_name;
        LinearLayout teacher_lay;
    }
}
