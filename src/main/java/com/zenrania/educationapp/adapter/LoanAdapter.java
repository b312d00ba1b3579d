/*
 * Lists amounts as text rows whose wording depends on the check mode. When check is "loan" in any
 * case, a row reads the loan_amount_of label and the rs string followed by the amount. Any other
 * mode gives the sum_assured_of_rs label followed by the amount. Tapping a row opens FinanceOption
 * with the mode as name and that row's amount as amt.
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
import com.zenrania.educationapp.activity.FinanceOption;

import java.util.ArrayList;

public class LoanAdapter extends BaseAdapter {
	Context context;
	String check;
	private ArrayList<String> DataList;

	public static class Holder {
		TextView tv;
	}

	private LayoutInflater layoutInflater;

	public LoanAdapter(Context context, ArrayList<String> data, String check) {
		DataList = data;
		this.context = context;
		this.check = check;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// Only a new row inflates and tags its holder; recycled rows reuse the tagged holder.
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater.inflate(R.layout.search_list_item, null);
			holder.tv = convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// For example, a check of "LOAN" takes the loan branch, while "mediclaim" takes the
		// sum-assured branch.
		if (check.equalsIgnoreCase("loan"))
			holder.tv.setText(context.getString(R.string.loan_amount_of) + " " + context.getString(R.string.rs) + DataList.get(position));
		else
			holder.tv.setText(context.getString(R.string.sum_assured_of_rs) + " " + DataList.get(position));

		// The listener is set again on each bind so that it sends the amount at this row's
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, FinanceOption.class);
				i.putExtra("name", check);
				i.putExtra("amt", DataList.get(position));
				context.startActivity(i);
			}
		});

		return convertView;
	}
}
