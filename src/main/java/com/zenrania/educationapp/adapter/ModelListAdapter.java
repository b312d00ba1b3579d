/*
 * Lists test papers for a ChapterActivity, showing titles already opened in grey, and opens a
 * tapped paper's link in OfflinePdfActivity. getView binds each row through a ViewHolder that
 * records the row's position. onClick reads that holder back from the tapped row's tag, launches
 * the viewer, greys the row and stores a per-paper seen flag with Util.putValue. getView reads
 * that flag on the next bind to pick the colour. The shared testPaper field is overwritten by both
 * methods, so it only holds the paper most recently bound or clicked.
 */
package com.zenrania.educationapp.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.activity.ChapterActivity;
import com.zenrania.educationapp.activity.OfflinePdfActivity;
import com.zenrania.educationapp.app.App;
import com.zenrania.educationapp.comp.BArrayAdapter;
import com.zenrania.educationapp.comp.BTextView;
import com.zenrania.educationapp.model.Profile;
import com.zenrania.educationapp.model.TestPaper;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ModelListAdapter extends BArrayAdapter<TestPaper> implements View.OnClickListener {

    ChapterActivity context;
    private List<TestPaper> testPaperList;
    Profile profile;
    /**
     * Reassigned on every bind and every click, so it holds no stable per-row value.
     */
    private TestPaper testPaper;
    String[] result;

    int[] imageId;

    public ModelListAdapter(ChapterActivity context, ArrayList<TestPaper> testPaperList) {
        super(context, R.layout.chapters_list, testPaperList);
        this.testPaperList = testPaperList;
        this.context = context;
        profile = App.getInstance().getProfile();
    }

    /**
     * Rows are recycled, so position is rewritten on each bind; a click on a reused row then maps
     * to the item the row currently shows.
     */
    public static class ViewHolder {
        protected BTextView tv, chap_no;
        protected ImageView img;
        protected int position;
    }

    @Override
    public int getCount() {
        return testPaperList.size();
    }

    @Override
    public TestPaper getItem(int i) {
        return testPaperList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onClick(View v) {
        // The tag is the ViewHolder set in getView, because this adapter is registered as the
        // click listener of the whole row view.
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        testPaper = testPaperList.get(viewHolder.position);
        Intent intent = new Intent(context, OfflinePdfActivity.class);
        intent.putExtra("fileUrl", testPaper.getMpLink());
        intent.putExtra("topic", testPaper.getModelPaperName());
        context.startActivity(intent);
        // The row is greyed here straight away, so it looks seen without waiting for the list to
        // rebind.
        viewHolder.tv.setTextColor(context.getResources().getColor(R.color.grey_500));
        viewHolder.chap_no.setTextColor(context.getResources().getColor(R.color.grey_500));
        // The seen flag is keyed by paper id and chapter id, so each paper has its own flag.
        Util.putValue(context, "isSeen" + testPaper.getMpId() + "&" + testPaper.getChapterId(), "1");
    }

    /**
     * Items are searched by their model paper name.
     */
    @Override
    public String getSearch(TestPaper obj) {
        return obj.getModelPaperName();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.chapters_list, viewGroup, false);
            viewHolder.tv = view.findViewById(R.id.chap_name);
            viewHolder.chap_no = view.findViewById(R.id.chap_no);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
         // Set on fresh and recycled rows alike so that onClick resolves the right paper.
         viewHolder.position = i;
        testPaper = testPaperList.get(i);
        // The flag defaults to "0" when never written, giving grey_900; onClick writes "1", giving
        // grey_500. For example, paper mpId 7 in chapter 3 uses the key "isSeen7&3".
        if (To.Int(Util.getValue(context, "isSeen" + testPaper.getMpId() + "&" + testPaper.getChapterId(), "0")) > 0) {
            viewHolder.tv.setTextColor(context.getResources().getColor(R.color.grey_500));
            viewHolder.chap_no.setTextColor(context.getResources().getColor(R.color.grey_500));
        } else {
            viewHolder.tv.setTextColor(context.getResources().getColor(R.color.grey_900));
            viewHolder.chap_no.setTextColor(context.getResources().getColor(R.color.grey_900));
        }
       viewHolder.tv.setText(testPaper.getModelPaperName());
        viewHolder.chap_no.setText(testPaper.getMpNo());

        // The same adapter instance serves as the listener for every row and tells rows apart
        // through their tags.
        view.setOnClickListener(this);
        return view;
    }
}
