/*
 * Shows a list of JSON objects as single-line text rows, each displaying the string stored under
 * the key given as name. Row views are recycled through a holder kept in the view's tag, and
 * getItem returns the JSON object itself.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BArrayAdapter;
import com.zenrania.educationapp.comp.BTextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class JsonObjectAdapter extends BArrayAdapter<JSONObject> {

  private ArrayList<JSONObject> objectList;
  private String name;


  /**
   * The list is a raw ArrayList, so its elements are cast to JSONObject only when read.
   */
  public JsonObjectAdapter(Context context, ArrayList objectList, String name) {
    super(context, R.layout.list_item_text, objectList);
    this.objectList = objectList;
    this.name = name;
  }

  @Override
  public JSONObject getItem(int position) {
    return objectList.get(position);
  }

  @Override
  public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
    View view;
    final Holder holder;

    // A recycled view keeps its holder in the tag, so the text view is looked up only when a row
    // is first inflated.
    if (convertView == null) {
      holder = new Holder();

      view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_text, null);
      holder.textView = view.findViewById(R.id.text);

      view.setTag(holder);

    } else {
      view = convertView;
      holder = (Holder) view.getTag();
    }
    // getString throws when the key is missing, and the empty catch drops any exception, so the
    // row keeps whatever text its view already had.
    try {
      holder.textView.setText(objectList.get(position).getString(name));
    } catch (Exception e) {
    }
    return view;
  }

  public static class Holder {

    protected BTextView textView;

  }
}
