/*
 * Lists chapters for a ChapterActivity and reads that activity's isAudio and subjectName fields.
 * Each row shows the chapter number and name. A "new" icon appears only when not in audio mode and
 * the chapter is updated. The text turns grey once a stored "isSeen"+chapterId flag is above zero.
 * The adapter is itself the click listener for every row: it finds the chapter through the row's
 * ViewHolder tag, starts AudioActivity or Online_lesson_2 for a result, and stores the seen flag.
 */
package com.zenrania.educationapp.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.activity.AudioActivity;
import com.zenrania.educationapp.activity.ChapterActivity;
import com.zenrania.educationapp.activity.Online_lesson_2;
import com.zenrania.educationapp.app.App;
import com.zenrania.educationapp.comp.BArrayAdapter;
import com.zenrania.educationapp.comp.BTextView;
import com.zenrania.educationapp.model.Chapter;
import com.zenrania.educationapp.model.Profile;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class TextListAdapter extends BArrayAdapter<Chapter> implements View.OnClickListener {
    private List<Chapter> chapterList;
     int[] imageId;
    ChapterActivity context;
    String[] result;
    /**
     * Shared by getView and onClick and overwritten by each, so it holds whichever chapter was
     * last bound or tapped.
     */
    private Chapter chapter;
    Profile p;
    public TextListAdapter(ChapterActivity context, ArrayList<Chapter> chapterList) {
        super(context, R.layout.chapters_list, chapterList);
        this.chapterList = chapterList;
        this.context=context;
        p = App.getInstance().getProfile();
    }


    @Override
    public String getSearch(Chapter c) {
        return c.getChapterName();
    }

    @Override
    public int getCount() {
        return chapterList.size();
    }

    @Override
    public Chapter getItem(int i) {
        return chapterList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        final View result;

        // Rows are inflated against parent with attachToRoot false and then recycled through the
        // tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.chapters_list, parent, false);

            viewHolder.tv = view.findViewById(R.id.chap_name);
            viewHolder.chap_no =view.findViewById(R.id.chap_no);
            viewHolder.ivNew = view.findViewById(R.id.new_icon);
            result=view;

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            result=view;
        }

        // The position is stored in the holder so the shared listener can find the chapter;
        // rebinding refreshes it when a row is recycled.
        viewHolder.position = position;
        chapter = chapterList.get(position);
        // For example, with isAudio false and isUpdated true the icon is VISIBLE; with isAudio
        // true it is GONE whatever the chapter says.
        viewHolder.ivNew.setVisibility(context.isAudio || !chapter.isUpdated() ? View.GONE : View.VISIBLE);

        // A chapter never opened has no stored key, so the default "0" keeps it dark (grey_900).
        if(To.Int(Util.getValue(context, "isSeen"+chapter.getChapterId(), "0")) > 0){
            viewHolder.tv.setTextColor(context.getResources().getColor(R.color.grey_500));
            viewHolder.chap_no.setTextColor(context.getResources().getColor(R.color.grey_500));
        }else {
            viewHolder.tv.setTextColor(context.getResources().getColor(R.color.grey_900));
            viewHolder.chap_no.setTextColor(context.getResources().getColor(R.color.grey_900));
        }

        viewHolder.tv.setText(chapter.getChapterName());
        viewHolder.chap_no.setText(chapter.getChapterNo());
        // The same listener, this adapter, serves every row and tells rows apart by their tag.
        result.setOnClickListener(this);

        return result;
    }

    @Override
    public void onClick(final View view) {
        // Depends on the view being a row from getView, whose tag is a ViewHolder.
        ViewHolder viewHolder=(ViewHolder)view.getTag();
        chapter = chapterList.get(viewHolder.position);

        // isAudio picks the target activity.
        Intent intent=new Intent(context,context.isAudio?AudioActivity.class:Online_lesson_2.class);
        intent.putExtra("chapterId",chapter.getChapterId());
        intent.putExtra("vidImage",chapter.getVidImage());
        // In audio mode the name is prefixed with the subject and a "!@#%" separator, so subject
        // "Maths" and chapter "Algebra" give "Maths!@#%Algebra".
        intent.putExtra("file_name",!context.isAudio? chapter.getChapterName() : context.subjectName+"!@#%"+chapter.getChapterName());
        intent.putExtra("file_url",chapter.getPdfLink());
        intent.putExtra("subjectName",context.subjectName);
        intent.putExtra("vidName",chapter.getVidName());
        intent.putExtra("vidLink",chapter.getVidLink());
        intent.putExtra("isUpdated",chapter.isUpdated());
        intent.putExtra("chapterName",chapter.getChapterName());
        // Started with request code 1, so the result comes back to ChapterActivity.
        context.startActivityForResult(intent, 1);

        // Mark the chapter as seen
        viewHolder.tv.setTextColor(context.getResources().getColor(R.color.grey_500));
        viewHolder.chap_no.setTextColor(context.getResources().getColor(R.color.grey_500));
        // getView reads this stored "1" on later binds, so the row stays grey after it is recycled
        // or the list is rebuilt.
        Util.putValue(context,"isSeen"+chapter.getChapterId(),"1");
    }

    /**
     * The position field ties a row view back to its chapter when it is clicked.
     */
    public static class ViewHolder {
        protected BTextView tv,chap_no;
        protected ImageView img;
        protected int position;
        protected ImageView ivNew;

    }
}
