/*
 * Lists Student objects through the searchable BArrayAdapter base and hands it each student's full
 * name as the search key. Each row is a single text view showing first, middle and last name
 * joined by spaces.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BArrayAdapter;
import com.zenrania.educationapp.model.Student;

import java.util.ArrayList;

public class StudentAdapter extends BArrayAdapter<Student>{
    private ArrayList<Student> DataList;
    Context context;
    private LayoutInflater inflater = null;
    public StudentAdapter(Context context, ArrayList<Student> ls) {
        super(context, R.layout.search_list_item, ls);
        this.DataList = ls;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public String getSearch(Student s) {
        // The search key comes from getFullName, not from the text built in getView.
        return s.getFullName();
    }
    public class Holder
    {
        TextView tv;
    }
    @Override
    public Student getItem(int i) {
        // Reads from the list given to the constructor.
        return DataList.get(i);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call without reusing convertView, so the holder is never
        // stored as a tag.
        Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.search_list_item, null);

        holder.tv=rowView.findViewById(R.id.textView1);
        Student s = DataList.get(position);
        // A null name part is printed as the word null, because string concatenation does this.
        holder.tv.setText(s.getFirstName()+" "+s.getMiddleName()+" "+s.getLastName());
        return rowView;
    }
}
