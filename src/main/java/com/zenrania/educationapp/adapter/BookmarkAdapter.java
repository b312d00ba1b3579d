/*
 * Lists bookmarked pages for OnlineTextFragment, one stored string per row. A tap jumps the
 * fragment to the page, and a long press opens a dialog offering to go to the page or remove the
 * bookmark. Pages go to gotoPage as the stored number minus one, while removeBookmark gets the
 * stored number itself.
 */
package com.zenrania.educationapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.Fragments.OnlineTextFragment;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.utils.To;

import java.util.ArrayList;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.MyViewHolder> {

    private ArrayList<String> arrayList;
    private OnlineTextFragment textFragment;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public MyViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.text1);
        }
    }

    public BookmarkAdapter(OnlineTextFragment textFragment, ArrayList<String> arrayList) {
        this.textFragment = textFragment;
        this.arrayList = arrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.simple_list_item_1, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.textView.setText("" + To.Int(arrayList.get(position)));
        // An entry equal to "0" is hidden but still counts toward getItemCount.
        holder.textView.setVisibility(arrayList.get(position).equals("0") ? View.GONE : View.VISIBLE);
        holder.textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so the view's click listener
                // can also run on release.
                bookmarkOptions(To.Int(arrayList.get(position)) - 1);
                return false;
            }
        });
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, so the page comes from the entry bound to
                // this row.
                textFragment.gotoPage(To.Int(arrayList.get(position)) - 1);
            }
        });
    }

    /**
     * For a stored "12", page is 11: go to page calls gotoPage(11) and remove calls
     * removeBookmark(12).
     */
    private void bookmarkOptions(final int page) {
        final ArrayList<String> options = new ArrayList<>();
        options.add(textFragment.getString(R.string.go_to_page));
        options.add(textFragment.getString(R.string.remove_bookmark));

        BDialog.showList(textFragment.getContext(),
                textFragment.getString(R.string.bookmark),
                new ArrayAdapter<String>(textFragment.getContext(), android.R.layout.simple_list_item_1, options),
                new BDialog.OnClickListener<String>() {
                    @Override
                    public void onPositive(String obj) {
                        // The choice is matched by the selected text: only an option reading "go
                        // to page", ignoring case, navigates, and every other option removes the
                        // bookmark.
                        if (obj.equalsIgnoreCase("go to page")) { // Go To Page
                            textFragment.gotoPage(page);
                        } else { // Remove Bookmark
                            textFragment.removeBookmark(page + 1);
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
