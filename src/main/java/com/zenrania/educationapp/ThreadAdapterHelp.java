package com.zenrania.educationapp;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Help-desk thread as the admin sees it: the same rows as a chat thread, without a delete
 * control.
 */
public class ThreadAdapterHelp extends ThreadAdapter {

    public ThreadAdapterHelp(Context context, ArrayList<Message> messages, String userId, RecyclerView recyclerView) {
        super(context, messages, userId, recyclerView, null);
    }
}
