/*
 * Feeds a ListView one row per reply from six parallel lists held by reference, so later changes
 * to the caller's lists show after notifyDataSetChanged. The reply_id list sets the count and each
 * row's item. Row i reads entry i of the sender, receiver, message, date and time lists. Every
 * list must be at least as long as reply_id, or getView throws IndexOutOfBoundsException.
 */
package com.zenrania.educationapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Replies to one inbox message: sender, text and when it was sent. The lists run in parallel, one
 * entry per reply.
 */
public class repl_adapter extends BaseAdapter {

	ArrayList<String> rec_id, msg, date, time, s_id, reply_id;
	LayoutInflater inflater;
	Context context;

	public repl_adapter(inbox_help_pg2 activity, ArrayList<String> rec_id2,
			ArrayList<String> msg2, ArrayList<String> date2, ArrayList<String> time2,
			ArrayList<String> s_id2, ArrayList<String> reply_id2) {
		context = activity;
		rec_id = rec_id2;
		msg = msg2;
		date = date2;
		time = time2;
		s_id = s_id2;
		reply_id = reply_id2;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return reply_id.size();
	}

	@Override
	public Object getItem(int position) {
		return reply_id.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class Holder {
		TextView sender_txt, reply_txt, date_time_txt;
	}

	@Override
	public View getView(int i, View rowview, ViewGroup parent) {
		Holder holder;
		// A new row inflates repl_list once and keeps its three TextViews in a Holder tag, so a
		// recycled row is rebound without findViewById.
		if (rowview == null) {
			rowview = inflater.inflate(R.layout.repl_list, parent, false);
			holder = new Holder();
			holder.sender_txt = rowview.findViewById(R.id.sender_txt);
			holder.reply_txt = rowview.findViewById(R.id.reply_txt);
			holder.date_time_txt = rowview.findViewById(R.id.date_time_txt);
			rowview.setTag(holder);
		} else {
			holder = (Holder) rowview.getTag();
		}
		// With s_id "12" and rec_id "40", the row reads "12 → 40". The date and time below are
		// joined by one space.
		holder.sender_txt.setText(s_id.get(i) + " \u2192 " + rec_id.get(i));
		holder.reply_txt.setText(msg.get(i));
		holder.date_time_txt.setText(date.get(i) + " " + time.get(i));
		return rowview;
	}
}
