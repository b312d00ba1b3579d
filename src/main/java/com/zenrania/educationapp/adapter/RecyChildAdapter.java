/*
 * Lists a parent's children in a RecyclerView from raw JSONObjects, one per child. Each row shows
 * the full name taken from the first element of the child's "student" array. Two buttons read the
 * child's "userId" and open either the SOS contact screen or the ParentSos screen with it as an
 * extra.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.SOS;
import com.zenrania.educationapp.activity.ParentSos;

import java.util.ArrayList;

import org.json.JSONObject;

public class RecyChildAdapter extends RecyclerView.Adapter<RecyChildAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<JSONObject> childList;

    public RecyChildAdapter(Context context, ArrayList<JSONObject> childList) {
        this.context = context;
        this.childList = childList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recy_child_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            // Both listeners are set before the name lookup, so the buttons are wired even if the
            // JSON reads below throw.
            holder.btnChangeContacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChangeContacts(position);
                }
            });
            holder.btnViewSos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewSos(position);
                }
            });
            // Joins firstName, middleName and lastName with single spaces. optString gives an
            // empty string for a missing key, so a child without a middle name shows "first  last"
            // with two spaces. getJSONArray throws if "student" is absent, and getJSONObject(0)
            // throws if that array is empty; both end in the catch.
            holder.name.setText(childList.get(position).getJSONArray("student").getJSONObject(0).optString("firstName") + " " +
                    childList.get(position).getJSONArray("student").getJSONObject(0).optString("middleName") + " " +
                    childList.get(position).getJSONArray("student").getJSONObject(0).optString("lastName"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return childList.size();
    }

    /**
     * Opens SOS with the child's userId. getString throws when the key is absent, and then no
     * activity is started.
     */
    private void onChangeContacts(int position) {
        try {
            Intent intent = new Intent(context, SOS.class);
            intent.putExtra("userId", childList.get(position).getString("userId"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup as onChangeContacts, but starts ParentSos instead.
     */
    private void onViewSos(int position) {
        try {
            Intent intent = new Intent(context, ParentSos.class);
            intent.putExtra("userId", childList.get(position).getString("userId"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the name label and the two button views found once per inflated item.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        protected TextView name;
        private View btnChangeContacts;
        private View btnViewSos;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            btnChangeContacts = view.findViewById(R.id.btn_change_contacts);
            btnViewSos = view.findViewById(R.id.btn_view_sos);
        }
    }

}
