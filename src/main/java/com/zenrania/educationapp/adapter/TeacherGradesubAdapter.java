/*
 * Lists TeacherClasswork items as rows of class name and subject. Tapping a row opens
 * TeacherAssignCw with the item under "subModel" and a "type" extra. The type is "classwork" when
 * checkType equals "classwork" and "homework" otherwise. Passing the item as an extra needs
 * TeacherClasswork to be Serializable or Parcelable.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.activity.TeacherAssignCw;
import com.zenrania.educationapp.comp.BArrayAdapter;
import com.zenrania.educationapp.model.TeacherClasswork;

import java.util.ArrayList;
import java.util.List;

public class TeacherGradesubAdapter extends BArrayAdapter<TeacherClasswork>{
    private List<TeacherClasswork>DataList;
    Context context;
    String checkType;
    private LayoutInflater inflater = null;
    public TeacherGradesubAdapter(Context context, ArrayList<TeacherClasswork> ls, String checkType) {
        // The base adapter is given search_list_item, but getView inflates teacher_grade_sub_item
        // for each row.
        super(context, R.layout.search_list_item, ls);
        this.DataList = ls;
        this.context = context;
        this.checkType = checkType;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position,View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView;
        // A fresh row is inflated on every call; convertView is not reused.
        rowView = inflater.inflate(R.layout.teacher_grade_sub_item, null);

        holder.grade=rowView.findViewById(R.id.grade_t);
        holder.sub=rowView.findViewById(R.id.sub_t);
        // Final so the click listener below can capture this row's item.
        final TeacherClasswork item = DataList.get(position);
        holder.grade.setText(item.getClassName());
        holder.sub.setText(item.getSubject());
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any checkType other than "classwork" sends "homework", misspellings included; a
                // null checkType throws on tap.
                if (checkType.equals("classwork")) {
                    Intent intent = new Intent(context, TeacherAssignCw.class);
                    intent.putExtra("subModel", item);
                    intent.putExtra("type", "classwork");
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, TeacherAssignCw.class);
                    intent.putExtra("subModel", item);
                    intent.putExtra("type", "homework");
                    context.startActivity(intent);
                }
            }
        });
        return rowView;
    }
    /**
     * Holds the grade and subject text views for one row.
     */
    public class Holder
    {
        TextView grade,sub;
    }

}
