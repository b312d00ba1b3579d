/*
 * Feeds the inbox list. Each row shows the other party's id, the last message and its date and
 * time, read from parallel lists indexed by row position. Tapping a row records its position in a
 * TinyDB integer list under "READ MSG", copies that row's fields into static fields, opens
 * inbox_help_pg2 (which reads those fields) and finishes the inbox. getView uses the same stored
 * positions to choose a regular or bold font for each row.
 */
package com.zenrania.educationapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class msg_adapter extends BaseAdapter {

	ArrayList<String> fname,lname,last_msg,date,time,r_id,s_id,sfn,sln,help_chat_id2;
	LayoutInflater inflater;
	Context context;
	/**
	 * Hand-off to inbox_help_pg2: set on each row click just before that screen starts, and read
	 * in its onCreate. They keep the last clicked row's values until the next click.
	 */
	static  String send_id,rec_id,last_msg1,fn,ln,u_id,help_chat_id;
	static boolean chat_adap,flag_present;
	SharedPreferences sharedPreferences;
	public static final String MyPREFERENCES = "MyPrefs" ;
	ArrayList<Integer> arrayList = new ArrayList<Integer>();
	ArrayList<Integer> arrayList1 = new ArrayList<Integer>();
	

	/**
	 * Used for help chats. It is the only constructor that sets help_chat_id2.
	 */
	public msg_adapter(inbox_help activity1,
			ArrayList<String> r_id2, ArrayList<String> last_msg2,
			ArrayList<String> date2, ArrayList<String> time2,
			ArrayList<String> s_id2, ArrayList<String> help_chat_id3) {
		context=activity1;
		last_msg=last_msg2;
		date=date2;
		time=time2;
		r_id=r_id2;
		s_id=s_id2;
		help_chat_id2=help_chat_id3;
		sharedPreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);


	}



	public msg_adapter(inbox_help activity, ArrayList<String> r_id2,
			ArrayList<String> fname2, ArrayList<String> lname2,
			ArrayList<String> last_msg2, ArrayList<String> date2,
			ArrayList<String> time2, ArrayList<String> sfn2,
			ArrayList<String> sln2, ArrayList<String> s_id2) {
		context=activity;
		fname=fname2;
		lname=lname2;
		last_msg=last_msg2;
		date=date2;
		time=time2;
		r_id=r_id2;
		s_id=s_id2;
		sfn=sfn2;
		sln=sln2;
		sharedPreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

	}



	/**
	 * Keeps only the context; no lists or preferences are set.
	 */
	public msg_adapter(t_chat activity) {
		context=activity;
	}

	@Override
	public int getCount() {
		// The row count comes from r_id. The other lists are read at the same indexes, so each
		// needs at least as many entries.
		return r_id.size();
	}


	@Override
	public Object getItem(int arg0) {
		return r_id.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}





	public class Holder
	{
		TextView chat_txt,date_time_txt,username_txt;
		RelativeLayout rl;

	}



	@Override
	public View getView(final int i, View arg1, ViewGroup arg2) {
		Holder holder=new Holder();
		inflater=LayoutInflater.from(context);
		View rowview=inflater.inflate(R.layout.msg_list,null);

		holder.username_txt=rowview.findViewById(R.id.username_txt);
		holder.chat_txt=rowview.findViewById(R.id.chat_txt);
		holder.date_time_txt=rowview.findViewById(R.id.date_time_txt);

		// Shows whichever id is not the current user's: the receiver when the user sent the
		// message, otherwise the sender.
		if (s_id.get(i).toString().equals(sharedPreferences.getString("USER ID", null)))
		{
			holder.username_txt.setText(r_id.get(i));
		}
		else
		{
			holder.username_txt.setText(s_id.get(i));
		}
		holder.chat_txt.setText(last_msg.get(i));
		holder.date_time_txt.setText(date.get(i)+" "+time.get(i));
		holder.rl=rowview.findViewById(R.id.layout);



		holder.rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				TinyDB db1 = new TinyDB(context);
				
				// arrayList1 is an instance field kept between clicks, so the stored positions are
				// appended to it again on every click.
				for (int c = 0; c < db1.getListInt("READ MSG").size(); c++)
				{
					arrayList1.add(db1.getListInt("READ MSG").get(c));
				}

				// The loop stops true at the first match and is false after each miss. For
				// example, with [2, 5] and a click on row 5, it is false at 2 and then true at 5.
				// With an empty list the loop does not run, and the static flag keeps its last
				// value, which starts as false.
				for (int b = 0; b < arrayList1.size(); b++) 
				{
					if (arrayList1.get(b).intValue()==i)
					{
						flag_present=true;
						break;
					}
					else
					{
						flag_present=false;
					}

				}
				
				Log.e("read msg1", db1.getListInt("READ MSG")+",i = "+i+" flag present = "+flag_present);
				// Remember this row as read
				if (flag_present==false)
				{	
					// Row positions, not message ids, are stored, so a read mark belongs to an
					// index rather than to a message.
					arrayList1.add(i);
					db1.putListInt("READ MSG",arrayList1);
				}
				Log.e("read msg2",db1.getListInt("READ MSG")+"");

				last_msg1=last_msg.get(i);
				send_id=s_id.get(i);
				rec_id=r_id.get(i);
				// the ten-argument constructor is given no help chat ids
				help_chat_id=help_chat_id2 != null ? help_chat_id2.get(i) : null;
				// From here on, i names the Intent and shadows the captured row position; every
				// read by position happens above.
				Intent i=new Intent(context,inbox_help_pg2.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				((inbox_help)context).finish();
			}

		});

		// Read rows get the regular font, unread ones the bold font
		TinyDB db = new TinyDB(context);
		// Regular font on a match, bold on each miss before it. With read list [2, 5], row 5 ends
		// regular and row 3 ends bold. With an empty read list the loop does not run and the row
		// keeps the layout's default font.
		for (int r = 0; r <db.getListInt("READ MSG").size(); r++) 
		{
			Log.e("read msg",db.getListInt("READ MSG").get(r)+","+i);
			if (db.getListInt("READ MSG").get(r).intValue()==i) 
			{


				holder.chat_txt.setTypeface(Typeface.createFromAsset(context.getAssets(),"ARIALN.TTF"));
				holder.date_time_txt.setTypeface(Typeface.createFromAsset(context.getAssets(),"ARIALN.TTF"));
				holder.username_txt.setTypeface(Typeface.createFromAsset(context.getAssets(),"ARIALN.TTF"));
				break;

			}
			else
			{




				holder.chat_txt.setTypeface(Typeface.createFromAsset(context.getAssets(),"ARIALNB.TTF"));
				holder.date_time_txt.setTypeface(Typeface.createFromAsset(context.getAssets(),"ARIALNB.TTF"));
				holder.username_txt.setTypeface(Typeface.createFromAsset(context.getAssets(),"ARIALNB.TTF"));
			}


		}









		return rowview;
	}

}
