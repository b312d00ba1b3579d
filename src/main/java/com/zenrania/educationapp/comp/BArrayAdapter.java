package com.zenrania.educationapp.comp;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;

/**
 * An ArrayAdapter whose filter keeps the items whose getSearch text contains the typed text. The
 * list given to the constructor is filtered in place, so subclasses that read it see the result.
 */
public class BArrayAdapter<T> extends ArrayAdapter<T> {
    private final ArrayList<T> items;
    private ArrayList<T> allItems;

    public BArrayAdapter(Context context, int layout, ArrayList<T> items) {
        super(context, layout, items);
        this.items = items;
    }

    /**
     * @return the text that the search matches for this item
     */
    public String getSearch(T item) {
        return String.valueOf(item);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (allItems == null) {
                    allItems = new ArrayList<>(items);
                }
                String text = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                ArrayList<T> found = new ArrayList<>();
                for (T item : allItems) {
                    String search = getSearch(item);
                    if (text.isEmpty() || (search != null && search.toLowerCase().contains(text))) {
                        found.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                items.clear();
                items.addAll((ArrayList<T>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
