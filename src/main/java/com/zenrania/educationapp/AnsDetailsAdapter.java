/*
 * Binds a list of Answer objects to rows of review_ans_details_list, one row per answer, showing
 * the quiz, the user's answer and the right answer. Each row is tinted green when the two answers
 * match and red otherwise. Inflated rows are recycled through a Holder kept in the view tag, so
 * the lookups by ID run only once per row view.
 */
package com.zenrania.educationapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrania.educationapp.model.Answer;

import java.util.ArrayList;

public class AnsDetailsAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<Answer> answerList;
    /**
     * Built once in the constructor from the given context and reused for every row inflation.
     */
    private LayoutInflater layoutInflater;

    public AnsDetailsAdapter(Context context, ArrayList<Answer> answerList)
    {
        this.context = context;
        this.answerList = answerList;
        layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount()
    {
        return answerList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return answerList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final Holder holder;

        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are cached in a Holder. Otherwise the Holder stored in the tag is reused.
        if (convertView == null)
        {
            holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.review_ans_details_list, null);
            holder.qno_txt = convertView.findViewById(R.id.qno);
            holder.ans_txt = convertView.findViewById(R.id.ans);
            holder.corr_ans_txt = convertView.findViewById(R.id.corr_ans);
            holder.layout = convertView.findViewById(R.id.layout);
            holder.view = convertView.findViewById(R.id.view);

            convertView.setTag(holder);
        } else
        {
            holder = (Holder) convertView.getTag();
        }

        // String.equals compares exactly, so answers that differ only in case or spacing are shown
        // as wrong.
        if (answerList.get(position).getUserAnswer().equals(answerList.get(position).getRightAnswer()))
        {
            // The whole row layout gets the light shade and the separate view gets the darker
            // shade of the same colour.
            holder.layout.setBackgroundResource(R.color.green_100);
            holder.view.setBackgroundResource(R.color.green_600);
        } else
        {
            holder.layout.setBackgroundResource(R.color.red_100);
            holder.view.setBackgroundResource(R.color.red_600);
        }

        // Each label is a localized prefix, a spaced dash, then the value; a right answer "B"
        // shows as the right_ans text followed by " - B".
        holder.corr_ans_txt.setText(context.getString(R.string.right_ans) + " - " + answerList.get(position).getRightAnswer());
        holder.ans_txt.setText(context.getString(R.string.your_ans) + " - " + answerList.get(position).getUserAnswer());
        holder.qno_txt.setText(context.getString(R.string.quiz) + " - " + answerList.get(position).getQuiz());

        return convertView;
    }

    public static class Holder
    {
        protected TextView qno_txt;
        protected TextView ans_txt;
        protected TextView corr_ans_txt;
        protected LinearLayout layout;
        protected View view;
    }
}
