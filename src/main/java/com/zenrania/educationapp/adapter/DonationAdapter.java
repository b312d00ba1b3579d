/*
 * Lists organisations with their title, description and a remote image loaded through Picasso.
 * Tapping a row opens DonationDetails, passing the organisation's image URL, description, payment
 * URL, id and title as extras. getSearch gives BArrayAdapter the title as each item's search text.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.activity.DonationDetails;
import com.zenrania.educationapp.comp.BArrayAdapter;
import com.zenrania.educationapp.model.Organisation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DonationAdapter extends BArrayAdapter<Organisation> {

	private LayoutInflater inflater = null;
	Context context;

	public class Holder {
		TextView name, descr;
		ImageView image;
	}

	private List<Organisation> DataList = null;

	public DonationAdapter(Context context, ArrayList<Organisation> data) {
		super(context, R.layout.search_list_item, data);
		DataList = data;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public String getSearch(Organisation item) {
		return item.getTitle();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored and a fresh row is inflated on every call, so the holder is never
		// stored in a tag; rows are read from DataList, the list given to the constructor.
		Holder holder = new Holder();
		convertView = inflater.inflate(R.layout.donation_list_item, null);

		holder.name = convertView.findViewById(R.id.name_d);
		holder.descr = convertView.findViewById(R.id.descri_d);
		holder.image = convertView.findViewById(R.id.image_d);

		// Final so the click listener can capture this row's organisation for the extras it sends.
		final Organisation organisation = DataList.get(position);
		holder.name.setText(organisation.getTitle());
		holder.descr.setText(organisation.getDescription());
		Picasso.with(context).load(organisation.getImageUrl()).into(holder.image);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DonationDetails.class);
				intent.putExtra("imageUrl", organisation.getImageUrl());
				intent.putExtra("descr", organisation.getDescription());
				intent.putExtra("payUrl", organisation.getPaymentUrl());
				intent.putExtra("donationId", organisation.getId());
				intent.putExtra("title", organisation.getTitle());
				context.startActivity(intent);
			}
		});

		return convertView;
	}
}
