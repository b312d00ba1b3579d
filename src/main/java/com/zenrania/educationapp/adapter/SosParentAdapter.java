/*
 * Lists SOS records for a parent. Each row shows the address, an image loaded with Glide from the
 * record's location value, a play-video link when a file is attached, and a view-location link.
 * The video link opens VideoPlay with the file URL as the "url" extra. The location link hands the
 * record's getLocImage string to an ACTION_VIEW intent, so the system picks the app that opens it.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.activity.VideoPlay;
import com.zenrania.educationapp.comp.BArrayAdapter;
import com.zenrania.educationapp.model.SosParent;
import com.zenrania.educationapp.utils.To;

import java.util.ArrayList;
import java.util.List;

public class SosParentAdapter extends BArrayAdapter<SosParent>
{
    Context context;
    private LayoutInflater inflater=null;
    private List<SosParent> DataList;

    public SosParentAdapter(Context context, ArrayList<SosParent> objects)
    {
        super(context, R.layout.search_list_item, objects);
        this.DataList=objects;
        this.context=context;

        inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class Holder
    {
        TextView address;
        TextView video;
        TextView location;


        ImageView location_img;
    }

    /**
     * Inflates a new row on every call and ignores the recycled view, so the GONE state set on the
     * video link never carries into another row.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        Holder holder=new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.sos_parent_item, null);
        holder.address=rowView.findViewById(R.id.address);
        holder.video=rowView.findViewById(R.id.play_video);
        holder.location=rowView.findViewById(R.id.view_loc);
        holder.location_img=rowView.findViewById(R.id.loc_image);

        final SosParent m = DataList.get(position);
        holder.address.setText(m.getAddress());
        // Loads from getLocation into the row image, showing the placeholder drawable until the
        // load completes.
        Glide.with(context)
                .load(m.getLocation())
                .placeholder(R.drawable.arpan_logo)
                .into(holder.location_img);


        // Hides the link when the record has no file URL. The listener is still attached, but a
        // view that is gone cannot be tapped.
        if (To.isNullOrEmpty(m.getFile()))
            holder.video.setVisibility(View.GONE);
        holder.video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,VideoPlay.class);
                intent.putExtra("url",m.getFile());
                context.startActivity(intent);
            }
        });




        holder.location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Uri.parse accepts any string. If no installed app handles the resulting URI,
                // startActivity throws ActivityNotFoundException.
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(m.getLocImage()));
                context.startActivity(intent);
            }
        });
        return rowView;
    }

}
