/*
 * Supplies ViewPager pages, one for each image name, each loading the remote image into the
 * pager_item layout with Glide. The URL is the Image_url string resource, then the folder, a slash
 * and the name. instantiateItem adds the inflated view to the container and returns that same view
 * as the page's key. destroyItem and isViewFromObject cast the key to LinearLayout, so
 * pager_item's root must be a LinearLayout.
 */
package com.zentario.cmsstaff.showcase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.zentario.cmsstaff.R;

public class ImagePagerAdapter extends PagerAdapter {
    String[] imageNames;
    Context context;
    LayoutInflater inflater;
    String folder;

    public ImagePagerAdapter(Context context,String[] imageNames,String folder) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageNames = imageNames;
        this.folder = folder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key here is the view returned by instantiateItem, so removing it takes the page off
        // the pager.
        container.removeView((LinearLayout) object);
    }


    @Override
    public int getCount() {
        // One page for each name in the array.
        return imageNames.length;
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflate view

        View view = inflater.inflate(R.layout.pager_item, container, false);

        // Locate ImageView
        ImageView imageView = view.findViewById(R.id.imageView);


        // The placeholder stays in place until Glide finishes loading the image.
        Glide.with(context)
                .load(context.getResources().getString(R.string.Image_url)+folder+"/"+imageNames[position])
                .placeholder(R.drawable.default_img2)
                .into(imageView);

        // inflate was called with attachToRoot false, so the page has to be added to the container
        // here.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Compares by identity, since each page's key is its own view.
        return view == ((LinearLayout) object);
    }
}
