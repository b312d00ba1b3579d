/*
 * Shows suggestion strings as tappable items in a RecyclerView. A tap sends that suggestion's text
 * to the hosting TutionBot through sendRequest2. The host type is checked at click time, so a tap
 * does nothing when the context is any other class.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.activity.TutionBot;

import java.util.List;

public class HorizBotAdapter extends RecyclerView.Adapter<HorizBotAdapter.MyViewHolder> {

  private List<String> suggestList;
  Context context;

  public HorizBotAdapter(Context context, List<String> suggestList) {
    this.suggestList = suggestList;
    this.context = context;
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View view = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.bot_suggest_item, parent, false);

    return new MyViewHolder(view);
  }

  @Override
  public void onBindViewHolder(MyViewHolder holder, final int position) {

    holder.suggText.setText(suggestList.get(position));
    // The listener captures the bound position and reads the text from suggestList again when the
    // row is tapped.
    holder.suggText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (context instanceof TutionBot) {
          ((TutionBot) context).sendRequest2(suggestList.get(position));
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return suggestList.size();
  }

  public class MyViewHolder extends RecyclerView.ViewHolder {

    TextView suggText;

    public MyViewHolder(View view) {
      super(view);
      suggText = view.findViewById(R.id.suggText);
    }
  }
}
