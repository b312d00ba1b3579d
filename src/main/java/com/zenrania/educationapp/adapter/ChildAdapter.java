/*
 * Shows one row per child name and, on a tap, opens a screen chosen by the type string given at
 * construction. The lists are read by the same row position, and childname alone sets the row
 * count. Any list that the chosen branch reads must therefore hold at least as many entries as
 * childname. The scholarship id and name are the same for every row, while all other extras come
 * from the tapped row's position.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.Scholarship_email;
import com.zenrania.educationapp.activity.LoanMediclaimList;
import com.zenrania.educationapp.activity.ParentChildHw;
import com.zenrania.educationapp.activity.ParentPastClasswork;
import com.zenrania.educationapp.activity.ParentSos;
import com.zenrania.educationapp.fees;

import java.util.ArrayList;

public class ChildAdapter extends BaseAdapter {
	Context context;
	ArrayList<String> childname;
	ArrayList<String> classId;
	ArrayList<String> studentId;
	ArrayList<String> className;
	ArrayList<String> userId;
	/**
	 * type picks the click destination for every row; scId and scName are sent unchanged whichever
	 * scholarship row is tapped.
	 */
	String type,scId,scName;
	private LayoutInflater layoutInflater;

	public ChildAdapter(Context context, ArrayList<String> childname,ArrayList<String> classId, String type,ArrayList<String> studentId,ArrayList<String> className,ArrayList<String> userId,String scId,String scName) {
		this.context = context;
		this.childname = childname;
		this.classId = classId;
		this.studentId = studentId;
		this.type = type;
		this.className=className;
		this.userId=userId;
		this.scId=scId;
		this.scName=scName;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return childname.size();
	}

	@Override
	public Object getItem(int position) {
		return childname.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// A new row view is inflated and its holder stored in the tag; a recycled view reuses its
		// tagged holder, so findViewById runs once per row view.
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater.inflate(R.layout.child_name_item, null);
			holder.child_name = convertView.findViewById(R.id.child_name);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();

		}
		holder.child_name.setText(childname.get(position));
		Log.i("checkType",type);
		// The listener is replaced on each bind so it captures this row's position. classwork,
		// homework and sos are compared case-sensitively, while mediclaim, loan and Scholarship
		// ignore case.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type.equals("classwork")) {
					Intent intentClasswork = new Intent(context, ParentPastClasswork.class);
					intentClasswork.putExtra("classId", classId.get(position));
					context.startActivity(intentClasswork);
				} 
				else if(type.equals("homework")) {
					Intent i=new Intent(context , ParentChildHw.class);
					i.putExtra("studentId", studentId.get(position));
					context.startActivity(i);
				}
				else if(type.equals("sos")){
					Intent i=new Intent(context , ParentSos.class);
					i.putExtra("userId", userId.get(position));
					context.startActivity(i);
				}
				else if(type.equalsIgnoreCase("mediclaim") || type.equalsIgnoreCase("loan")){
					Intent i=new Intent(context , LoanMediclaimList.class);
					i.putExtra("type", type);
					context.startActivity(i);
				}else if(type.equalsIgnoreCase("Scholarship")){
					Intent i=new Intent(context , Scholarship_email.class);
					i.putExtra("userId", userId.get(position));
					i.putExtra("scId", scId);
					i.putExtra("scholarshipName", scName);
					context.startActivity(i);
				}
				else {
					Intent i =new Intent(context ,fees.class);
					i.putExtra("classId", classId.get(position));
					i.putExtra("name", childname.get(position));
					i.putExtra("class", className.get(position));
					i.putExtra("studentId", studentId.get(position));
					context.startActivity(i);

				}
			}
		});
		return convertView;
	}

	public static class Holder {
		TextView child_name;
	}
}
