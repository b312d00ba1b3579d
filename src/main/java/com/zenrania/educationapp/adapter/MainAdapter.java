/*
 * Fills a RecyclerView of menu entries for MainActivity, each shown as a name and an icon
 * resource. A tap is handled in a set order: the entry's own click listener if it has one.
 * Otherwise the entry's target activity class is started, or, when that class is null,
 * MainActivity's onAdapterItemClick is called with the position.
 */
package com.zenrania.educationapp.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.activity.MainActivity;
import com.zenrania.educationapp.comp.BTextView;
import com.zenrania.educationapp.model.Main;

import java.util.ArrayList;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MyViewHolder> {

  private ArrayList<Main> list;
  private MainActivity mainActivity;

  public MainAdapter(MainActivity mainActivity, ArrayList<Main> list) {
    this.mainActivity = mainActivity;
    this.list = list;
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_adapter, parent, false);
    return new MyViewHolder(view);
  }

  @Override
  public void onBindViewHolder(MyViewHolder holder, final int position) {
    holder.textView.setText(list.get(position).getName());
    holder.imageView.setImageResource(list.get(position).getResource());
    // An entry's own listener replaces the default handling completely, so its class is never
    // used.
    if (list.get(position).getOnClickListener() != null) {
      holder.view.setOnClickListener(list.get(position).getOnClickListener());
    } else {
      holder.view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The entry is read again at click time using the bound position; a null class leaves
          // the tap to the activity's callback.
          if (list.get(position).getCls() == null) {
            mainActivity.onAdapterItemClick(position);
          } else {
            mainActivity.startActivity(new Intent(mainActivity, list.get(position).getCls()));
          }
        }
      });
    }
  }

  @Override
  public int getItemCount() {
    return list.size();
  }

  /**
   * The holder keeps the row's root view so a click listener can be set on the whole row.
   */
  public static class MyViewHolder extends RecyclerView.ViewHolder {
    private View view;
    private ImageView imageView;
    private BTextView textView;

    public MyViewHolder(View view) {
      super(view);
      this.view = view;
      imageView = view.findViewById(R.id.image);
      textView = view.findViewById(R.id.text);
    }
  }
}
