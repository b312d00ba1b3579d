/*
 * Shows a list of plain strings in a RecyclerView, one register_detail_item row per entry, with
 * the string as the row's only text.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;

import java.util.ArrayList;

public class RecyclerDetailsAdapter extends RecyclerView.Adapter<RecyclerDetailsAdapter.MyViewHolder> {

    Context context;
    ArrayList<String> categoryList;

    public RecyclerDetailsAdapter(Context context, ArrayList<String> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.register_detail_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The position indexes categoryList directly, and getItemCount reads the same list, so the
        // two stay in step.
        holder.name.setText(categoryList.get(position));

    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    /**
     * Keeps the root view as well as the text view, but binding uses only name.
     */
    protected static class MyViewHolder extends RecyclerView.ViewHolder {

        protected TextView name;
        protected View view;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            name = view.findViewById(R.id.details);
        }
    }

}
