/*
 * Builds one list row per conversation showing its last message; tapping a row works out the other
 * participant's id, stores it in the static u_id, then opens admin_help_chat. Rows read parallel
 * lists by position, so r_id, s_id and last_msg must be the same length, with r_id setting the row
 * count. The logged-in user's id comes from the private MyPrefs store.
 */
package com.zenrania.educationapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class admin_chat_adapter extends BaseAdapter {

    /**
     * Static, so the chosen id outlives this adapter and can be read without an instance.
     */
    static String u_id, ln, fn;
    static boolean chat_adap;
    Context context;
    ArrayList<String> r_id, s_id, last_msg, date, time, lname, fname, sln, sfn;
    SharedPreferences sharedPreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    LayoutInflater inflater;

    /**
     * The lists are held by reference, so later edits by the caller change what the rows show.
     */
    public admin_chat_adapter(admin_help cls, ArrayList<String> r_id, ArrayList<String> last_msg, ArrayList<String> date, ArrayList<String> time, ArrayList<String> s_id) {
        this.context = cls;
        this.last_msg = last_msg;
        this.date = date;
        this.time = time;
        this.r_id = r_id;
        this.s_id = s_id;
        sharedPreferences = this.context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return r_id.size();
    }

    @Override
    public Object getItem(int i) {
        return r_id;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Holder holder = new Holder();
        final View rowview;

        inflater = LayoutInflater.from(context);
        // A fresh row is inflated on every call and the passed-in view is not reused, so Holder
        // only groups this row's views.
        rowview = inflater.inflate(R.layout.chat_list, null);
        holder.username_txt = rowview.findViewById(R.id.username_txt);
        holder.chat_txt = rowview.findViewById(R.id.chat_txt);
        holder.chat_txt.setText(last_msg.get(i));

        holder.rl = rowview.findViewById(R.id.layout);
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The chat partner is whichever side of the conversation is not the logged-in user
                if (r_id.get(i).equals(sharedPreferences.getString("USER ID", null))) {
                    // If no user id is stored, getString returns null, equals is false, and the
                    // else branch picks r_id.
                    u_id = s_id.get(i);
                } else {
                    u_id = r_id.get(i);
                }

                Intent intent = new Intent(context, admin_help_chat.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even from a non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        return rowview;
    }

    public class Holder {
        TextView username_txt, chat_txt;
        RelativeLayout rl;
    }
}
