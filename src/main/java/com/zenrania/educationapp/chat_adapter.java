/*
 * Builds one row per MyChat conversation for the list in t_chat, showing the other party's name
 * and picture, the last message, and a time or date stamp. Whether the logged-in user sent a chat
 * is decided by comparing the sender's first and last name with the App profile. A row click
 * copies the other party's name and id into static fields, sets the chat flags and starts t_chat2.
 */
package com.zenrania.educationapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrania.educationapp.app.App;
import com.zenrania.educationapp.model.MyChat;
import com.zenrania.educationapp.model.Profile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class chat_adapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<String> fname, lname, s_id, last_msg, r_id,time,date,sfn,sln;
    private Profile profile;
    /**
     * Set true when this adapter opens t_chat2 and cleared by contact_adapter when that adapter
     * does, so it records which list launched the chat.
     */
    static boolean chat_adap;
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Static, so the next screen can read the selected party without Intent extras; each click
     * overwrites them.
     */
    static String fn, ln,u_id;
    SharedPreferences sharedPreferences;
    private List<MyChat> DataList;

    public chat_adapter(t_chat t, ArrayList<MyChat> dataList) {
        context = t;
        DataList = dataList;
        profile = App.getInstance().getProfile();
    }


    @Override
    public int getCount() {
        return DataList.size();
    }

    @Override
    public Object getItem(int position) {
        return DataList.get(position);
    }

    public class Holder {
        TextView username_txt, chat_txt, date;
        ImageView profile_image;
        RelativeLayout rl;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row on every call; convertView is not reused and the Holder is not stored as
     * a tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = new Holder();
        inflater = LayoutInflater.from(context);
        final View rowView = inflater.inflate(R.layout.chat_list, null);
        holder.username_txt = rowView.findViewById(R.id.username_txt);
        holder.chat_txt = rowView.findViewById(R.id.chat_txt);
        holder.profile_image = rowView.findViewById(R.id.profile_image);
        holder.date = (TextView) rowView.findViewById(R.id.date);
        final MyChat m = DataList.get(position);
        // Today's date in the same yyyy-MM-dd form as the chat date, so a plain string match
        // decides the stamp: a chat dated today shows its time, and any other day shows its date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		String currentDate = sdf.format(new Date());
        if(m.getChatDate().equalsIgnoreCase(currentDate.toString())){
            holder.date.setText(m.getChatTime());
        }else {
            holder.date.setText(m.getChatDate());
        }



        // Matching names mean the user sent this chat, so the row shows the receiver side
        // (getFirstName, getLastName, getProfImage); otherwise it shows the sender's name and
        // image.
        if (m.getSenderFirstName().equals(profile.getFirstName()) && m.getSenderLastName().equals(profile.getLastName())) {




            holder.username_txt.setText(m.getFirstName() + " " + m.getLastName());

            // Glide loads the picture asynchronously and shows the user_profile drawable until it
            // arrives.
            Glide.with(context)
                    .load(m.getProfImage())
                    .placeholder(R.drawable.user_profile)
                    .dontAnimate()
                    .into(holder.profile_image);
            Log.e("y1Firstname", m.getFirstName());
            Log.e("imageresy", m.getProfImage());
        } else {
            holder.username_txt.setText(m.getSenderFirstName() + " " + m.getSenderLastName());

            Glide.with(context)
                    .load(m.getSendProfImage())
                    .placeholder(R.drawable.user_profile)
                    .dontAnimate()
                    .into(holder.profile_image);

            Log.e("y2Firstname", m.getFirstName());
            Log.e("imageresy", m.getSendProfImage());

        }
        holder.chat_txt.setText(m.getChatMessage());

        holder.rl = rowView.findViewById(R.id.layout);
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this adapter as the launcher: its own flag goes on, contact_adapter's goes
                // off, and MyFirebaseMessagingService.flag_noti is cleared.
                chat_adap = true;
                contact_adapter.con_adap = false;
                MyFirebaseMessagingService.flag_noti = false;
                // The same name test as in the row picks the other party: the receiver id when the
                // user sent the chat, the sender id otherwise.
                if (m.getSenderFirstName().equals(profile.getFirstName()) && m.getSenderLastName().equals(profile.getLastName())) {

                    Log.e("yFirstname", m.getFirstName());
                    Log.e("ySenderFirstname", m.getSenderFirstName());

                    fn = m.getFirstName();
                    ln = m.getLastName();
                    u_id = m.getReceiverId();
                    Log.e("yfn", fn);

                } else {
                    Log.e("senderFirstname2", m.getSenderFirstName());
                    fn = m.getSenderFirstName();
                    ln = m.getSenderLastName();
                    u_id = m.getSenderId();


                }

                // The context is the t_chat activity passed to the constructor, so startActivity
                // needs no new-task flag.
                Intent i = new Intent(context, t_chat2.class);
                context.startActivity(i);

            }
        });

        return rowView;
    }


}
