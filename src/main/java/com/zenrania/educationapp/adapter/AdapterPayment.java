/*
 * Supplies a RecyclerView with no rows: getItemCount returns 0, so RecyclerView never calls the
 * binding methods, and the only state is the PaymentDetails activity passed to the constructor.
 */
package com.zenrania.educationapp.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.activity.PaymentDetails;

public class AdapterPayment extends RecyclerView.Adapter<AdapterPayment.MyViewHolder> {
    private PaymentDetails activity;


    public AdapterPayment(PaymentDetails activity) {
        this.activity = activity;
    }

    /**
     * Holder that only wraps the row view and keeps no child view references.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {


        public MyViewHolder(View itemView) {
            super(itemView);
        }

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

}
