/*
 * Pages through a list of image locations in a ViewPager, inflating one image_view_item per page
 * and loading its image with Glide, with arpan_logo shown as a placeholder. Each page's view is
 * itself the key returned to the pager, so isViewFromObject compares identity and destroyItem
 * removes that same view from the container.
 */
package com.zenrania.educationapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zenrania.educationapp.R;

import java.util.ArrayList;

public class MyCustomPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    Context context;
    LayoutInflater layoutInflater;
    ArrayList<String> imagesList = new ArrayList<>();

    public MyCustomPagerAdapter(Context context, ArrayList<String> imagesList) {
        this.context = context;
        this.imagesList = imagesList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return imagesList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = layoutInflater.inflate(R.layout.image_view_item, container, false);
        ImageView imageView = itemView.findViewById(R.id.imageView);
        Log.i("imagelist",imagesList.get(position));
        Glide.with(context).load(imagesList.get(position)).placeholder(R.drawable.arpan_logo).into(imageView);
        // The page has to be added to the container here; the pager does not attach it.
        container.addView(itemView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is cast to LinearLayout, so the root of image_view_item must be a LinearLayout
        // or this cast throws ClassCastException.
        container.removeView((LinearLayout) object);
    }
}
