/*
 * Lists homework submissions, showing the date, the homework text, the student's full name and an
 * image. Picasso loads the submission's URL into the image, or the arpan_logo drawable is used
 * when there is no URL. A new row is inflated on every call, and rows have no click handling.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BArrayAdapter;
import com.zenrania.educationapp.model.HomeworkStudent;
import com.zenrania.educationapp.utils.To;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HwStudentAdapter extends BArrayAdapter<HomeworkStudent> {

	private LayoutInflater inflater = null;
	Context context;
	public class Holder {
		TextView name, message,date;
		ImageView image;
	}

	private List<HomeworkStudent> DataList = null;

	public HwStudentAdapter(Context context, ArrayList<HomeworkStudent> data) {
		super(context, R.layout.search_list_item, data);
		DataList = data;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = new Holder();
		convertView = inflater.inflate(R.layout.hw_student_list_item, null);
		holder.message = convertView.findViewById(R.id.message);
		holder.name = convertView.findViewById(R.id.name_stu);
		holder.date = convertView.findViewById(R.id.cw_date);
		holder.image=convertView.findViewById(R.id.img_hw);
		HomeworkStudent hwStudent = DataList.get(position);
		// The date is prefixed with a fixed "Date : " label.
		holder.date.setText("Date : "+hwStudent.getDate());
		holder.message.setText(hwStudent.getHwText());
		// First and last names are joined with one space; a null part would appear as the text
		// null.
		holder.name.setText(hwStudent.getFirstName()+" "+hwStudent.getLastName());
		// Picasso loads the URL only when To.isNullOrEmpty returns false for it; otherwise the
		// arpan_logo drawable fills the image view.
		if(!To.isNullOrEmpty(hwStudent.getUrl())){
    		Picasso.with(context).load(hwStudent.getUrl()).into(holder.image);
    		
    		Log.i("imageUrly", hwStudent.getUrl());
    	}else{
    		holder.image.setImageResource(R.drawable.arpan_logo);
    	}
		
		
		return convertView;
	}
}
