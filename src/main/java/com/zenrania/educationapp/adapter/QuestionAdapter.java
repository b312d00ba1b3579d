/*
 * Shows quiz questions in a list, one row per Quiz, each rendered as a block of HTML text in the
 * platform's simple_list_item_1 layout. For matching, getSearch gives BArrayAdapter the quiz's
 * getString value. getItem and getView read from the list given to the constructor.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrania.educationapp.comp.BArrayAdapter;
import com.zenrania.educationapp.model.Quiz;

import java.util.ArrayList;

public class QuestionAdapter extends BArrayAdapter<Quiz> {

    private ArrayList<Quiz> objectList;

    /**
     * Takes a raw ArrayList whose elements are cast to Quiz when read, so an element of another
     * type fails at that point.
     */
    public QuestionAdapter(Context context, ArrayList objectList) {
        super(context, android.R.layout.simple_list_item_1, objectList);
        this.objectList = objectList;
    }

    @Override
    public String getSearch(Quiz object) {

        return object.getString();
    }

    @Override
    public Quiz getItem(int position) {
        // Indexes the list given to the constructor by position.
        return objectList.get(position);
    }

    @Override
    public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
        final Holder holder;

        // A null view means a new row must be inflated. Its text view is cached in a Holder stored
        // in the tag, so reused rows skip the lookup.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, null);

            holder.textView = view.findViewById(android.R.id.text1);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // Builds the row as HTML with bold labels separated by <br>, numbering from position + 1,
        // so position 0 shows "Question No : 1". Question and option text are appended as is, so
        // any markup they contain is interpreted by Html.fromHtml.
        try {
            String question = objectList.get(position).getQuiz();
            String opt1 = objectList.get(position).getOpt1();
            String opt2 = objectList.get(position).getOpt2();
            String opt3 = objectList.get(position).getOpt3();
            String opt4 = objectList.get(position).getOpt4();
            String ans = objectList.get(position).getRightAns();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<b>Question No : </b>").append((position + 1)).append("<br>");
            stringBuilder.append("<b>Question : </b>").append(question).append("<br>");
            stringBuilder.append("<b>Option1 : </b>").append(opt1).append("<br>");
            stringBuilder.append("<b>Option2 : </b>").append(opt2).append("<br>");
            stringBuilder.append("<b>Option3 : </b>").append(opt3).append("<br>");
            stringBuilder.append("<b>Option4 : </b>").append(opt4).append("<br>");
            stringBuilder.append("<b>Answer : </b>").append(ans);
            holder.textView.setText(Html.fromHtml(stringBuilder.toString()));
        } catch (Exception e) {
        }

        return view;
    }

    /**
     * Caches the single text view of a row and is stored as the row's tag.
     */
    public static class Holder {
        protected TextView textView;
    }

}
