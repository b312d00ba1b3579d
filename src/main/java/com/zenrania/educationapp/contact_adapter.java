/*
 * Lists contacts from three parallel lists of first names, last names and user ids, one row each
 * showing the full name. A click stores that contact's name and id in static fields, flips the
 * chat flags and opens t_chat2.
 */
package com.zenrania.educationapp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class contact_adapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	/**
	 * Indexed together by row position; getCount uses fname's size, so lname and uid must be at
	 * least as long.
	 */
	ArrayList<String> fname, lname, uid;
	static boolean con_adap;
	static String  fn, ln,u_id;

	public contact_adapter(t_chat t, ArrayList<String> fname, ArrayList<String> lname, ArrayList<String> uid) {
		context = t;
		this.fname = fname;
		this.lname =lname;
		this.uid = uid;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return fname.size();
	}

	@Override
	public Object getItem(int position) {
		return fname.get(position);
	}

	public class Holder {
		TextView username_txt;
		RelativeLayout rl;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		final View rowView = inflater.inflate(R.layout.con_lists, null);
		holder.username_txt = rowView.findViewById(R.id.username_txt);
		holder.username_txt.setText(fname.get(position)+ " " +lname.get(position));
		holder.rl = rowView.findViewById(R.id.layout);
		holder.rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of chat_adapter's click: sets this flag and clears chat_adapter's, so the
				// two flags tell which list opened t_chat2.
				con_adap = true;

				chat_adapter.chat_adap = false;
				fn = fname.get(position);
				ln = lname.get(position);
				u_id = uid.get(position);
				Intent i = new Intent(context, t_chat2.class);
				context.startActivity(i);
			}
		});

		return rowView;
	}


}
