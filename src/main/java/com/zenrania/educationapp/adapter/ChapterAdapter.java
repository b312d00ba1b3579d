/*
 * Shows Chapter items as single text rows reading the chapter number, a dot, then the chapter
 * name.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BArrayAdapter;
import com.zenrania.educationapp.model.Chapter;

import java.util.ArrayList;
import java.util.List;

public class ChapterAdapter extends BArrayAdapter<Chapter> {
    private List<Chapter> DataList;
    Context context;
    private LayoutInflater inflater = null;

    public ChapterAdapter(Context context, ArrayList<Chapter> SearchData) {
        // getView is overridden and inflates chapter_item, so the layout given here is not used
        // for rows drawn by getView.
        super(context, R.layout.search_list_item, SearchData);
        this.DataList = SearchData;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static class Holder {
        TextView name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored: every call inflates a new row and a new Holder, and the holder
        // is not stored as a tag.
        Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.chapter_item, null);

        holder.name = rowView.findViewById(R.id.chap_name);

        final Chapter chapter = DataList.get(position);
        // Chapter number 3 and name "Motion" give "3.Motion", with no space after the dot.
        holder.name.setText(chapter.getChapterNo() + "." + chapter.getChapterName());

        return rowView;
    }
}
