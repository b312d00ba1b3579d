/*
 * Turns each URL in the list into one image cell: Glide loads the picture and shows the app logo
 * while it loads, and a tap passes the same URL to whichever installed app handles ACTION_VIEW.
 * The list is held by reference, not copied, so the caller's later changes appear after a notify
 * call.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrania.educationapp.R;

import java.util.ArrayList;

/**
 * A horizontal strip of the files attached to a submitted homework (SubmittedHwAdapter). Each
 * shows the image at its URL; a tap opens the file in a viewer.
 */
public class RecyclrHorizImageAdapter extends RecyclerView.Adapter<RecyclrHorizImageAdapter.MyViewHolder> {
    private Context context;
    /**
     * One cell per entry; it must not be null, as getItemCount reads its size.
     */
    private ArrayList<String> imageUrls;

    public RecyclrHorizImageAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclr_horiz_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Only spaces are encoded, e.g. "hw 1.jpg" becomes "hw%201.jpg"; the same string feeds
        // both Glide and the viewer.
        final String url = imageUrls.get(position).replaceAll(" ", "%20");
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.arpan_logo)
                .into(holder.image);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no app can open the URL, startActivity throws and the exception is only
                // printed, so the tap does nothing visible.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.hw_image);
        }
    }
}
