/*
 * Lists the audio entries kept in AudioActivity.audioModels and drives playback in that activity.
 * Tapping a row copies the entry's name, link, file path and id into the activity's fields, calls
 * startPlayAudio, then records the row in activity.rowIndex, which every bind reads to pick the
 * active or plain icons and colour. In offline mode a delete icon opens a confirm prompt that
 * removes the file and the list entry.
 */
package com.zenrania.educationapp.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.activity.AudioActivity;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.model.AudioModel;
import com.zenrania.educationapp.utils.Util;

import java.io.File;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.MyViewHolder> {

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPlay;
        TextView tvAudioName;
        ImageView ivHeadPhone;
        ImageView ivDelete;

        public MyViewHolder(View itemView) {
            super(itemView);

            ivPlay = itemView.findViewById(R.id.ivPlay);
            tvAudioName = itemView.findViewById(R.id.tvAudioName);
            ivHeadPhone = itemView.findViewById(R.id.ivHeadPhone);
            ivDelete = itemView.findViewById(R.id.ivDelete);
        }
    }

    /**
     * Shared state: the list, the highlighted row index, the offline flag and the playback fields
     * all live on this activity, not in the adapter.
     */
    private AudioActivity activity;

    public AudioListAdapter(AudioActivity activity) {
        this.activity = activity;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_audio_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        AudioModel audioModel = activity.audioModels.get(position);
        holder.tvAudioName.setText(audioModel.getAudioName());
        // The entry's fields are set on the activity before startPlayAudio runs; the refresh
        // afterwards rebinds every row so the previously active row returns to the plain style.
        holder.itemView.setOnClickListener(view -> {

            activity.audioName.setText(audioModel.getAudioName());
            activity.url = audioModel.getAudioLink();
            activity.offLineFilePath = audioModel.getFilePath();
            activity.audioId = audioModel.getAudioId();
            activity.startPlayAudio();
            // getAdapterPosition gives the row's current place rather than the position captured
            // at bind time.
            activity.rowIndex = holder.getAdapterPosition();
            notifyDataSetChanged();
        });

        // Only the row whose index equals activity.rowIndex gets the active style; when no row
        // matches, every row is plain.
        if (activity.rowIndex == position) {
            holder.ivPlay.setImageResource(R.drawable.playicon_active);
            holder.ivHeadPhone.setImageResource(R.drawable.headphone_active);
            holder.tvAudioName.setTextColor(Color.parseColor("#ff6c24"));
        } else {
            holder.ivPlay.setImageResource(R.drawable.playicon);
            holder.ivHeadPhone.setImageResource(R.drawable.headphone);
            holder.tvAudioName.setTextColor(Color.parseColor("#212121"));
        }
        // Passes the row's current position, which the dialog later removes from audioModels.
        holder.ivDelete.setOnClickListener(v -> showDeleteDialog(holder.getAdapterPosition(), audioModel.getFilePath()));

        if(activity.isOffline){
            holder.ivDelete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return activity.audioModels.size();
    }

    /**
     * The list entry is removed only after File.delete reports success; a false result or an
     * exception leaves the list unchanged and shows the unable-to-delete toast.
     */
    private void showDeleteDialog(int pos, String filePath) {
        BDialog.showPrompt(activity, null, activity.getString(R.string.are_you_sure),
                activity.getString(R.string.delete),
                activity.getString(R.string.no), new BDialog.OnClickListener() {
                    @Override
                    public void onPositive(AlertDialog dialog) {
                        try {
                            File file = new File(filePath);
                            boolean isDeleted = file.delete();
                            if (isDeleted) {
                                Util.showToast(activity, activity.getString(R.string.file_deleted_successfully));
                                activity.audioModels.remove(pos);
                                // The playing row below the removed one moves up a place.
                                if (pos < activity.rowIndex) activity.rowIndex--;
                                notifyDataSetChanged();
                                // Sent through LocalBroadcastManager, so only receivers registered
                                // for the loadAudio action in this app's process get it.
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("loadAudio"));
                            } else
                                Util.showToast(activity, activity.getString(R.string.unable_to_delete));

                        } catch (Exception e) {
                            Util.showToast(activity, activity.getString(R.string.unable_to_delete));
                            e.printStackTrace();
                        }
                    }
                });
    }
}
