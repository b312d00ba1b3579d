/*
 * Binds generic Value pairs into the shared profile_type_list_item layout, putting the first value
 * in the grade label and the second in the subject label. The list passed in is displayed
 * directly, so changes to it appear only after the owner calls one of RecyclerView's notify
 * methods.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.model.Value;

import java.util.ArrayList;

public class ProfileTypeAdapter extends RecyclerView.Adapter<ProfileTypeAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<Value> valueList;
    public ProfileTypeAdapter(Context context, ArrayList<Value> valueList) {
        this.context = context;
        this.valueList = valueList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.profile_type_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Value value = valueList.get(position);
        // value1 fills the grade slot and value2 the subject slot.
        holder.grade.setText(value.getValue1());
        holder.subject.setText(value.getValue2());
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public int getItemCount() {
        return valueList.size();
    }

    /**
     * Unlike the teacher adapter's holder, this one leaves the delete view and the image with the
     * visibility set in the layout file.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        protected TextView grade;
        protected TextView subject;
        protected View delete;

        public MyViewHolder(View view) {
            super(view);
            grade = view.findViewById(R.id.list_item_grade);
            subject = view.findViewById(R.id.list_item_subject);
            delete = view.findViewById(R.id.list_item_delete);
        }
    }

}
