package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BTextView;
import com.zenrania.educationapp.model.Pair;

import java.util.ArrayList;

/**
 * Same as BetterSpinnerAdapter, but the rows are Pair items showing getName.
 */
public class BetterSpinnerPairAdapter extends ArrayAdapter<Pair> {

    private Context context;
    private LayoutInflater inflater;
    private String tag;

    private ArrayList<Pair> pairs;
    private Typeface typeface;
    private int gravity = 0;

    // View lookup cache
    private static class ViewHolder {
        BTextView textView;
    }

    public BetterSpinnerPairAdapter(Context context, ArrayList<Pair> pairs, Typeface typeface, String tag) {
        super(context, R.layout.list_item_text, pairs);
        this.context = context;
        this.pairs = pairs;
        this.typeface = typeface;
        this.tag = tag;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Get the data item for this position
        ViewHolder holder; // view lookup cache stored in tag
        // Check if an existing view is being reused, otherwise inflate the view
        if (view == null) {
            // If there's no view to re-use, inflate a brand new view for row
            view = inflater.inflate(R.layout.list_item_text, parent, false);
            holder = new ViewHolder();
            holder.textView = view.findViewById(R.id.text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Sizes are in sp: xhdpi 16, mdpi 20, hdpi 12. Any other tag keeps the existing size.
        if (tag != null) {
            if (tag.equals("xhdpi")) {
                holder.textView.setTextSize(16f);
            } else if (tag.equals("mdpi")) {
                holder.textView.setTextSize(20f);
            } else if (tag.equals("hdpi")){
                holder.textView.setTextSize(12f);
            }
        }

        // A null typeface leaves whatever the layout or recycled view had.
        if (typeface != null) {
            holder.textView.setTypeface(typeface);
        }
        // Always centered; this adapter takes no gravity.
        holder.textView.setGravity(Gravity.CENTER);

        // Populate the data from the data object via the viewHolder object
        // into the template view.
        holder.textView.setText(pairs.get(position).getName());

        // Return the completed view to render on screen
        return view;
    }
}
