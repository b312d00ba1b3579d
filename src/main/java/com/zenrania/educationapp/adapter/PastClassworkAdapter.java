/*
 * Feeds a ListView with classwork or homework entries held as parallel string lists, one list per
 * field, all indexed by the same row position. getView reuses rows through a Holder stored in the
 * view tag and fills the text fields. It hides the teacher row when the adapter's context is a
 * PastClasswork activity, and shows the view-more link when the type is "homework". Tapping that
 * link opens HomeworkStudentList with the row's id, date, chapter label, point and details as
 * extras.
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
import com.zenrania.educationapp.activity.HomeworkStudentList;
import com.zenrania.educationapp.activity.PastClasswork;

import java.util.ArrayList;

public class PastClassworkAdapter extends BaseAdapter
{
		
		Context context;
		/**
		 * Parallel lists: the row count comes from pointNo, so every other list must hold at least
		 * as many entries, or get(position) throws IndexOutOfBoundsException while binding or
		 * clicking.
		 */
		ArrayList<String> chapname;
		ArrayList<String> details;
		ArrayList<String> chapNo;
		ArrayList<String> pointNo;
		ArrayList<String> teacherName;
		ArrayList<String> date;
		ArrayList<String> hwId;
		/**
		 * Compared with "homework" on every bind, so a null value throws there.
		 */
		String type;
		private LayoutInflater layoutInflater;

		public PastClassworkAdapter(Context context,ArrayList<String> chapname, ArrayList<String> date,ArrayList<String> chapNo,ArrayList<String> details,ArrayList<String> pointNo, ArrayList<String> teacherName, String type, ArrayList<String> hwId)
		{
			this.context=context;
			this.chapname=chapname;
			this.date=date;
			this.chapNo=chapNo;
			this.details=details;
			this.pointNo=pointNo;
			this.type=type;
			this.hwId=hwId;
			this.teacherName=teacherName;

			layoutInflater=LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
		// The row count is taken from pointNo alone; the other lists are never checked against it.
		return pointNo.size();
		}

@Override
public Object getItem(int position) {
	// The item for a row is its point string, not a whole record.
	return pointNo.get(position);
}


@Override
public long getItemId(int position) {
	
	return position;
}

@Override
public View getView(final int position, View convertView, ViewGroup parent) 
{
    final Holder holder;
    
    // A null convertView means no row is available for reuse, so one is inflated and its child
    // lookups are cached in a Holder; later binds read the Holder back from the tag and skip
    // findViewById.
    if (convertView==null) 
    {
    	holder=new Holder();
        convertView=layoutInflater.inflate(R.layout.past_classwork_item, null);
        
        holder.chap_name=convertView.findViewById(R.id.chap_name);
        holder.point=convertView.findViewById(R.id.point_name);
        holder.cw_details=convertView.findViewById(R.id.cw_details);
        holder.cw_date=convertView.findViewById(R.id.cw_date);
        holder.teacher_name=convertView.findViewById(R.id.teacher_name);
        holder.view_more=convertView.findViewById(R.id.view_more);
        holder.teacher_lay=convertView.findViewById(R.id.teacher_lay);
        convertView.setTag(holder);
    } 
    else
    	holder=(Holder) convertView.getTag();
  
    // Every field is set on each bind because a reused row still shows the text of the position it
    // last held.
    holder.cw_date.setText(date.get(position));
    // The chapter label joins number and name with a dot, e.g. chapNo "3" and chapname "Motion"
    // give "3.Motion".
    holder.chap_name.setText(chapNo.get(position)+"."+chapname.get(position));
    holder.point.setText(pointNo.get(position));
    holder.cw_details.setText(": "+details.get(position));
    holder.teacher_name.setText(teacherName.get(position));
    // The visibility is set both ways so a reused row does not keep the state from an earlier
    // bind.
    if (context instanceof PastClasswork)
    	holder.teacher_lay.setVisibility(View.GONE);
    else
    	holder.teacher_lay.setVisibility(View.VISIBLE);
    if (type.equals("homework"))
    {
    	holder.view_more.setVisibility(View.VISIBLE);
    }
    
    // A new listener is set on each bind, so the captured position and holder always match the row
    // currently shown.
    holder.view_more.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(context,HomeworkStudentList.class);
			intent.putExtra("hwId",hwId.get(position));
			intent.putExtra("date",date.get(position));
			// The chapter name is read back from the label built above, so it carries the number
			// prefix, e.g. "3.Motion".
			intent.putExtra("chapName",holder.chap_name.getText().toString());
			intent.putExtra("point",pointNo.get(position));
			intent.putExtra("details",details.get(position));
			context.startActivity(intent);
		}
	});
     
   return convertView;
}	

/**
 * Caches the child views of one inflated row and is stored as that row's tag.
 */
public static class Holder
{
		protected TextView chap_name;
        protected TextView point;
        protected TextView cw_date;
        protected TextView cw_details;
        protected TextView view_more;
        protected TextView teacher_name;
		LinearLayout teacher_lay;
}

}
