/*
 * Displays Pair entries as a searchable list. getSearch gives BArrayAdapter each pair's name to
 * match on, and getView shows that name after passing it through To.CapWord.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BArrayAdapter;
import com.zenrania.educationapp.model.Pair;
import com.zenrania.educationapp.utils.To;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BArrayAdapter<Pair>
{
    Context context;
    private LayoutInflater inflater=null;
    private List<Pair> DataList;

    public SearchListAdapter(Context context, ArrayList<Pair> objects)
    {
        super(context, R.layout.search_list_item, objects);
        this.DataList=objects;
        this.context=context;

        inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public String getSearch(Pair object)
    {
        return object.getName();
    }


    public class Holder
    {
        TextView tv;
    }

    /**
     * Inflates a new row on every call and ignores the recycled view, so no text from an earlier
     * position can carry over.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        Holder holder=new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.search_list_item, null);
        holder.tv=rowView.findViewById(R.id.textView1);

        // Reads the list given to the constructor by position.
        Pair pair = DataList.get(position);
        holder.tv.setText(To.CapWord(pair.getName()));

        return rowView;
    }
}
