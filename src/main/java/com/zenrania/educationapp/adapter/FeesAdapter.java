/*
 * Shows each fee as its type name and its amount prefixed by the rs string resource. Each call
 * inflates a new fees_item row, and rows have no click handling.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BArrayAdapter;
import com.zenrania.educationapp.model.Fees;

import java.util.ArrayList;
import java.util.List;

public class FeesAdapter extends BArrayAdapter<Fees> {

	private LayoutInflater inflater = null;
	Context context;

	public class Holder {
		TextView type, amt;
	}

	private List<Fees> DataList = null;

	public FeesAdapter(Context context, ArrayList<Fees> data) {
		super(context, R.layout.search_list_item, data);
		DataList = data;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The holder is only a local grouping here; nothing is cached between calls.
		Holder holder = new Holder();
		convertView = inflater.inflate(R.layout.fees_item, null);
		holder.type = convertView.findViewById(R.id.fees_type);
		holder.amt = convertView.findViewById(R.id.fees_amt);
		Fees fees = DataList.get(position);
		holder.type.setText(fees.getFeeTypeName());
		// The amount is joined directly after the rs string, with no space between them.
		holder.amt.setText(context.getString(R.string.rs) + fees.getAmount());

		return convertView;
	}
}
