/*
 * Binds an array of answer option strings for one Quiz into option_item rows, reusing each row's
 * view through a ViewHolder.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.model.Quiz;
import com.zenrania.educationapp.utils.To;

public class OptionAdapter extends ArrayAdapter<String> {

    private Context context;
    private String options[];
    private LayoutInflater layoutInflater;
    private Quiz quiz;

    public OptionAdapter(Context context, String options[], Quiz quiz) {
        super(context, R.layout.option_item, options);
        this.context = context;
        this.options = options;
        this.quiz=quiz;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static class ViewHolder {
        protected TextView optionTv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The option is read by position from the array passed to the constructor.
        final String name = options[position];
        ViewHolder viewHolder;
        View rowView;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row is inflated against the parent for its layout params but not attached,
            // because the list view adds it itself.
            rowView = layoutInflater.inflate(R.layout.option_item, parent, false);
            viewHolder.optionTv = rowView.findViewById(R.id.option_tv);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }
        // Text is set only for non-empty options; otherwise the text view keeps whatever text it
        // had when inflated or last bound.
        if (!To.isNullOrEmpty(name))
            viewHolder.optionTv.setText(name);
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (To.isNullOrEmpty(quiz.getUserAns())){

                    }
                }
            });
        return rowView;
    }
}
