/*
 * Lists grade names and opens the t_chat activity for the tapped grade. Grade names and class ids
 * are parallel lists read at the same position, and the role string given to the constructor goes
 * unchanged into every launch.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.t_chat;

import java.util.ArrayList;

public class ChatGradeAdapter extends BaseAdapter {

    ArrayList<String> classId;
    Context context;
    private LayoutInflater layoutInflater = null;
    private ArrayList<String> DataList;
    String role;

    public ChatGradeAdapter(Context context, ArrayList<String> GradeData, ArrayList<String> ClassId, String r) {
        this.DataList = GradeData;
        this.classId = ClassId;
        this.context = context;
        this.role = r;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return DataList.size();
    }

    @Override
    public Object getItem(int position) {
        return DataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so they change when the list changes.
        return position;
    }


    public class Holder {
        TextView name;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;
        View rowView = convertView;

        // A new row is inflated only when no view is handed back for reuse; otherwise the Holder
        // stored in its tag is reused.
        if (convertView == null) {
            holder = new Holder();
            rowView = layoutInflater.inflate(R.layout.sub_category_list, null);

            holder.name = rowView.findViewById(R.id.sub_cat_name);
            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }

        holder.name.setText(DataList.get(position));

        // The listener is replaced on every call so a reused row launches with its current
        // position; classId must have an entry at that position.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, t_chat.class);
                intent.putExtra("role", role);
                intent.putExtra("gradeId", classId.get(position));
                context.startActivity(intent);
            }
        });

        return rowView;
    }
}
