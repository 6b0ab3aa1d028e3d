/*
 * Supplies ViewPager pages built in code. instantiateItem makes a center-cropped ImageView, starts
 * a Glide load of that position's URL with a placeholder, adds the view to the container, and
 * returns the view itself as the page key. destroyItem removes that same view. isViewFromObject
 * compares by identity because the key and the view are one object.
 */
package com.zentario.cmsstaff.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.zentario.cmsstaff.R;

import java.util.ArrayList;

/**
 * The banner carousel of GridActivity: one page per image, each given as a full URL.
 */
public class ImagePagerAdapter extends PagerAdapter {

    Context context;
    ArrayList<String> imageUrls;

    public ImagePagerAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context)
                .load(imageUrls.get(position))
                .placeholder(R.drawable.default_img2)
                .into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
