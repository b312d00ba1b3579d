package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BArrayAdapter;
import com.zenrania.educationapp.comp.BTextView;

import java.util.ArrayList;

/**
 * Spinner rows with white text. One constructor sets a typeface and density tag; the other sets a
 * default entry and gravity.
 */
public class BetterSpinnerAdapter extends BArrayAdapter<String> {

    private Context context;
    private LayoutInflater inflater;
    private String tag;

    private ArrayList<String> values;
    private Typeface typeface;
    private String defaultText = null;
    private int gravity = 0;

    // View lookup cache
    private static class ViewHolder {
        BTextView textView;
    }

    public BetterSpinnerAdapter(Context context, ArrayList<String> values, Typeface typeface, String tag) {
        super(context, R.layout.list_item_text, values);
        this.context = context;
        this.values = values;
        this.typeface = typeface;
        this.tag = tag;
        inflater = LayoutInflater.from(context);
    }

    public BetterSpinnerAdapter(Context context, ArrayList<String> values, String defaultText, int gravity) {
        super(context, R.layout.list_item_text, values);
        this.context = context;
        this.values = values;
        this.defaultText = defaultText;
        this.gravity = gravity;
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

        // Populate the data from the data object via the viewHolder object
        // into the template view.
        holder.textView.setText(values.get(position));

        // Sizes are in sp: xhdpi 16, mdpi 20, hdpi 12. Any other tag leaves the size the layout or
        // a recycled view had.
        if (tag != null) {
            if (tag.equals("xhdpi")) {
                holder.textView.setTextSize(16f);
            } else if (tag.equals("mdpi")) {
                holder.textView.setTextSize(20f);
            } else if (tag.equals("hdpi")){
                holder.textView.setTextSize(12f);
            }
        }

        // Only the first constructor sets a typeface. When it is null, the recycled view's
        // typeface stays.
        if (typeface != null) {
            holder.textView.setTypeface(typeface);
        }

        // Only the second constructor sets defaultText. The entry equal to it is bold and all
        // others are plain, so recycled rows are reset.
        if (defaultText != null) {
            holder.textView.setTypeface(defaultText.equals(values.get(position)) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        // A gravity of 0 or less means centered. The first constructor always centers.
        holder.textView.setGravity(gravity > 0 ? gravity : Gravity.CENTER);

        // Always white, whatever the layout declares.
        holder.textView.setTextColor(Color.WHITE);

        // Return the completed view to render on screen
        return view;
    }
}
