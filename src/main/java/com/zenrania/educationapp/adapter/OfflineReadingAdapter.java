/*
 * Lists downloaded offline items for OfflineReadingActivity, in audio or PDF mode as set by the
 * activity's isAudio flag. Each entry is shown either as a subject header or as a tappable chapter
 * row with a delete icon. getView chooses between the two and tags the chapter text and the delete
 * icon with the row position. onClick reads that tag back. It then either confirms and deletes the
 * entry's file and has the activity reload its list, or opens AudioActivity with the entry's audio
 * list or OfflinePdfActivity with its file path.
 */
package com.zenrania.educationapp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.activity.AudioActivity;
import com.zenrania.educationapp.activity.OfflinePdfActivity;
import com.zenrania.educationapp.activity.OfflineReadingActivity;
import com.zenrania.educationapp.comp.BArrayAdapter;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.comp.BTextView;
import com.zenrania.educationapp.model.OfflineReading;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.io.File;
import java.util.ArrayList;

public class OfflineReadingAdapter extends BArrayAdapter<OfflineReading> implements View.OnClickListener {

    private OfflineReadingActivity activity;
    private LayoutInflater inflater = null;
    public ArrayList<OfflineReading> list = new ArrayList<>();
    /**
     * Overwritten on every getView call; onClick works from its own local copy instead.
     */
    public OfflineReading offlineReading;
    /**
     * Holds the position parsed from the most recently clicked view.
     */
    private int position;

    public OfflineReadingAdapter(OfflineReadingActivity activity, ArrayList<OfflineReading> list) {
        super(activity, R.layout.search_list_item, list);
        this.activity = activity;
        this.list = list;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Caches the row's child views so that recycled rows skip the findViewById lookups.
     */
    public static class Holder {
        BTextView chapterName;
        BTextView subjectName;
        LinearLayout chapterLayout;
        ImageView imageDelete;
    }

    @Override
    public String getSearch(OfflineReading obj) {
        // A null or empty name becomes "" so search always gets a string.
        return To.isNullOrEmpty(obj.getName()) ? "" : obj.getName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View rowView;
        if (convertView == null) {
            holder = new Holder();
            rowView = inflater.inflate(R.layout.offline_reading_item, null);
            holder.chapterLayout = rowView.findViewById(R.id.layout_chapter);
            holder.chapterName = rowView.findViewById(R.id.text_chapter);
            holder.subjectName = rowView.findViewById(R.id.text_subject);
            holder.imageDelete = rowView.findViewById(R.id.image_delete);
            rowView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            rowView = convertView;
        }
        // The position is tagged on the two clickable child views rather than on the row, because
        // the listeners are attached to those children; onClick parses it back with To.Int.
        holder.chapterName.setTag(position);
        holder.imageDelete.setTag(position);
        holder.chapterName.setOnClickListener(this);
        holder.imageDelete.setOnClickListener(this);
        offlineReading = list.get(position);
        // In audio mode an entry counts as a subject header only when its audio list is non-null
        // and empty; a null list falls through to the chapter branch.
        if (activity.isAudio) {
            // The delete icon is hidden on every row in audio mode, so deletion is only offered
            // for PDFs.
            holder.imageDelete.setVisibility(View.GONE);
            if (offlineReading.getOfflineAudioLists() != null && offlineReading.getOfflineAudioLists().isEmpty()) {
                holder.chapterLayout.setVisibility(View.GONE);
                holder.subjectName.setVisibility(View.VISIBLE);
                // A header with a null or empty name shows the R.string.other text instead.
                holder.subjectName.setText(To.isNullOrEmpty(offlineReading.getName()) ? activity.getString(R.string.other) : offlineReading.getName());
            } else {
                holder.chapterLayout.setVisibility(View.VISIBLE);
                holder.subjectName.setVisibility(View.GONE);
                holder.chapterName.setText(offlineReading.getName());
            }
        } else if (To.isNullOrEmpty(offlineReading.getFilePath())) {
            holder.chapterLayout.setVisibility(View.GONE);
            holder.subjectName.setVisibility(View.VISIBLE);
            holder.subjectName.setText(To.isNullOrEmpty(offlineReading.getName()) ? activity.getString(R.string.other) : offlineReading.getName());
        } else {
            holder.chapterLayout.setVisibility(View.VISIBLE);
            holder.subjectName.setVisibility(View.GONE);
            holder.chapterName.setText(offlineReading.getName());
        }
        return rowView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer stored by getView; it is read through toString and To.Int.
        position = To.Int(v.getTag().toString());
        // The confirm callback below reads this copy taken at click time, which getView's rebinds
        // of the shared field do not change.
        final OfflineReading offlineReading = list.get(position);
        if (v.getId() == R.id.image_delete) {
            BDialog.showPrompt(activity, null, activity.getString(R.string.are_you_sure),
                    activity.getString(R.string.delete), activity.getString(R.string.no), new BDialog.OnClickListener() {
                        @Override
                        public void onPositive(AlertDialog dialog) {
                            try {
                                // A null path makes the File constructor throw
                                // NullPointerException, which the catch below reports as a failed
                                // delete.
                                File file = new File(offlineReading.getFilePath());
                                boolean isDeleted = file.delete();
                                if (isDeleted) {
                                    Util.showToast(activity, activity.getString(R.string.file_deleted_successfully));
                                    // On success the activity is flagged and reloads whichever
                                    // list is showing, audio or PDF, so the removed file drops
                                    // out.
                                    activity.shouldAddSubject = true;
                                    if (activity.isAudio)
                                        activity.loadAudio();
                                    else
                                        activity.loadPdfs();
                                } else {
                                    // File.delete returns false when nothing was removed, for
                                    // example when the file is already gone.
                                    Util.showToast(activity, activity.getString(R.string.unable_to_delete));
                                }
                            } catch (Exception e) {
                                Util.showToast(activity, activity.getString(R.string.unable_to_delete));
                                e.printStackTrace();
                            }

                        }
                    });
        } else if (v.getId() == R.id.text_chapter) {
            // In audio mode a chapter tap passes the entry's whole audio list, as Parcelables,
            // together with the chapter name.
            if (activity.isAudio) {
                Intent intent = new Intent(activity, AudioActivity.class);
                intent.putParcelableArrayListExtra("offlineAudioList", offlineReading.getOfflineAudioLists());
                intent.putExtra("chapterName", offlineReading.getName());
                activity.startActivity(intent);
                // A null audio list is logged as size 0.
                Log.d("AudioListss", " " + (offlineReading.getOfflineAudioLists() == null ? 0 : offlineReading.getOfflineAudioLists().size()));
            } else if (!To.isNullOrEmpty(offlineReading.getFilePath())) {
                FirebaseAnalytics.getInstance(activity).logEvent("pdf_view_offline", null);
                AppEventsLogger.newLogger(activity).logEvent("pdf_view_offline");
                Intent intent = new Intent(activity, OfflinePdfActivity.class);
                intent.putExtra("filePath", offlineReading.getFilePath());
                activity.startActivity(intent);
            }
        }
    }

}
