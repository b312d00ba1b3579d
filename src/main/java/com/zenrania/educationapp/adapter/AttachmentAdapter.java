package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.Scholarship_email;
import com.zenrania.educationapp.activity.HomeworkSubmit;

import java.io.File;
import java.util.ArrayList;

/**
 * files is the same list handed to ArrayAdapter, so removing from it changes what the adapter
 * shows.
 */
public class AttachmentAdapter extends ArrayAdapter<File> {

    private Context context;
    private LayoutInflater inflater;

    private ArrayList<File> files;

    // View lookup cache
    private static class ViewHolder {
        TextView fileName;
        TextView fileCancel;
    }

    public AttachmentAdapter(Context context, ArrayList<File> files) {
        super(context, R.layout.attachment_list_item, files);
        this.context = context;
        this.files = files;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Get the data item for this position
        ViewHolder holder; // view lookup cache stored in tag
        // Check if an existing view is being reused, otherwise inflate the view
        if (view == null) {


            // If there's no view to re-use, inflate a brand new view for row
            view = inflater.inflate(R.layout.attachment_list_item, parent, false);

            holder = new ViewHolder();

            holder.fileName = view.findViewById(R.id.attach_file_name);
            holder.fileCancel = view.findViewById(R.id.attach_file_cancel);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A null entry leaves the recycled row's previous name and cancel listener in place.
        final File file = files.get(position);
        if (file != null) {
            // Populate the data from the data object via the viewHolder object
            // into the template view.
            holder.fileName.setText(file.getName());
            holder.fileCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the File captured at bind time by equality, not by position, so
                    // earlier removals cannot shift which file goes.
                    files.remove(file);
                    AttachmentAdapter.this.notifyDataSetChanged();
                    // The context must be Scholarship_email or HomeworkSubmit. Any other context
                    // fails the cast in the else branch. setListHeight runs after the removal, so
                    // it sees the shorter list.
                    if(context instanceof Scholarship_email)
                        ((Scholarship_email)context).setListHeight(AttachmentAdapter.this);
                    else
                        ((HomeworkSubmit)context).setListHeight(AttachmentAdapter.this);
                }
            });
        }
        // Return the completed view to render on screen
        return view;
    }
}
