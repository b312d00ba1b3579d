/*
 * Binds chat messages to RecyclerView rows, choosing a right-side text bubble, a left-side text
 * bubble or an image block by the message's sender tag. Each bind hides the blocks it does not
 * use, because rows are recycled and could still show what an earlier message set. The message
 * list is held by reference, so its current size and contents are read on every count and bind.
 */
package com.zenrania.educationapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrania.educationapp.R;
import com.zenrania.educationapp.activity.TutionBot;
import com.zenrania.educationapp.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class messageAdapter extends RecyclerView.Adapter<messageAdapter.MyViewHolder> {
    String type;
    Context context;
    private List<ChatMessage> senderlist;

    public messageAdapter(TutionBot c, ArrayList<ChatMessage> e) {
        context = c;
        senderlist = e;
    }

    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.msglist2, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ChatMessage cp = senderlist.get(position);

        // "user" messages go on the right and "bot" messages on the left; "botimg" shows the image
        // block when an image URL is present. A message with any other tag changes no visibility,
        // so the row keeps whatever the recycled view last showed.
        if (cp.getMsgUser().equals("user")) {
            holder.right.setVisibility(View.VISIBLE);
            holder.right.setText(cp.getMsgText());
            holder.leftText.setVisibility(View.GONE);
            holder.wiki_text.setVisibility(View.GONE);
        } else if (cp.getMsgUser().equals("bot")) {
            holder.leftText.setVisibility(View.VISIBLE);
            holder.left.setText(cp.getMsgText());
            Log.i("casey", cp.getMsgText());
            holder.right.setVisibility(View.GONE);
            holder.wiki_text.setVisibility(View.GONE);
        } else if (cp.getMsgUser().equals("botimg")) {
            // With no image URL, a "botimg" message is shown as a plain left bubble of its text,
            // the same as a "bot" message.
            if (cp.getImg_url() != null) {
                holder.right.setVisibility(View.GONE);
                holder.leftText.setVisibility(View.GONE);
                holder.wiki_text.setVisibility(View.VISIBLE);
                // Only the image is loaded into the block; its heading and description views are
                // not filled here.
                Glide.with(context).load(cp.getImg_url()).into(holder.wiki_image);
            } else {
                holder.leftText.setVisibility(View.VISIBLE);
                holder.left.setText(cp.getMsgText());
                holder.right.setVisibility(View.GONE);
                holder.wiki_text.setVisibility(View.GONE);
            }
        }
    }


    public int getItemCount() {
        return senderlist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView left;
        public TextView right;
        LinearLayout leftText;
        public TextView wiki_head;
        public TextView wiki_desc;
        ImageView wiki_image;
        LinearLayout wiki_text;

        /**
         * Looks up every child view once, so binds only set text, images and visibility.
         */
        public MyViewHolder(View v) {
            super(v);
            left = v.findViewById(R.id.leftTextView);
            right = v.findViewById(R.id.rightText);
            leftText = v.findViewById(R.id.leftText);
            wiki_text = v.findViewById(R.id.wiki_text);
            wiki_image = v.findViewById(R.id.wiki_image);
            wiki_head = v.findViewById(R.id.wiki_head);
            wiki_desc = v.findViewById(R.id.wiki_disc);
        }
    }
}
