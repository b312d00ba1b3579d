/*
 * Lists discount coupons, each showing its code and percentage, and returns the chosen coupon to
 * the activity that opened this list. Tapping a row sets result code 2, with the coupon id and
 * percentage as extras, and then finishes the activity.
 */
package com.zenrania.educationapp.adapter.recycler;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.model.CouponModel;

import java.util.ArrayList;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.MyViewHolder> {

    private ArrayList<CouponModel> arrayList;
    private BActivity activity;
    /**
     * Counts calls to onBindViewHolder over the adapter's life, not row positions, so rebinding
     * and scrolling change which rows get the alternate color.
     */
    private int count = 0;

    public CouponListAdapter(BActivity activity, ArrayList<CouponModel> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        count += 1;

        holder.couponCode.setText(arrayList.get(position).getOfferCode());
        // A percentage of 20, for example, shows "20%" above "Off" on two lines.
        holder.couponPercent.setText(arrayList.get(position).getPercentage() + "%\nOff");

        // Only every second bind sets the pink background; no bind sets it back.
        if (count % 2 == 0)
            holder.layout.setBackgroundColor(Color.parseColor("#F48FB1"));

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent();
            // position is captured when the row is bound, so the extras come from the item at that
            // index at tap time.
            intent.putExtra("couponId", arrayList.get(position).getOfId());
            intent.putExtra("couponPercent", arrayList.get(position).getPercentage());
            activity.setResult(2, intent);
            activity.finish();
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView couponCode, couponPercent;
        RelativeLayout layout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            couponPercent = itemView.findViewById(R.id.couponPercent);
            couponCode = itemView.findViewById(R.id.couponCode);
            layout = itemView.findViewById(R.id.layout);
        }
    }
}
