/*
 * Lists finance companies for the LoanMediclaimList screen, showing each company's name,
 * description and a logo loaded by Glide. Tapping a row opens FinanceDetails with the company's
 * fcId and passes on the type extra that launched the host activity. If the host was started
 * without that extra, null is sent as type.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.activity.FinanceDetails;
import com.zenrania.educationapp.activity.LoanMediclaimList;
import com.zenrania.educationapp.model.Finance;

import java.util.ArrayList;
import java.util.List;

public class FinanceAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    List<Finance> flist;
    /**
     * Typed as the concrete activity so the click handler can read the host's launch intent.
     */
    LoanMediclaimList context;

    public FinanceAdapter(LoanMediclaimList context, ArrayList<Finance> flist) {
        this.context = context;
        this.flist = flist;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return flist.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the position itself, not the Finance entry at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a new donation_list_item row and ignores convertView.
        Holder holder = new Holder();
        convertView = inflater.inflate(R.layout.donation_list_item, null);

        holder.name = convertView.findViewById(R.id.name_d);
        holder.descr = convertView.findViewById(R.id.descri_d);
        holder.image = convertView.findViewById(R.id.image_d);

        final Finance organisation = flist.get(position);
        holder.name.setText(organisation.getCompanyName());
        holder.descr.setText(organisation.getDescription());
        // The placeholder drawable shows in the image view while the company logo loads.
        Glide.with(holder.image.getContext())
                .load(organisation.getCompanyLogo())
                .placeholder(R.drawable.arpan_logo)
                .into(holder.image);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FinanceDetails.class);
                intent.putExtra("fcId", organisation.getFcId());
                // The type is read from the host's intent when the row is tapped, not when the row
                // is bound.
                intent.putExtra("type", context.getIntent().getStringExtra("type"));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class Holder {
        TextView name, descr;
        ImageView image;
    }
}
