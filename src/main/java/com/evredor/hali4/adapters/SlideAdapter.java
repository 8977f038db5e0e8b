/*
 * Pages through five fixed drawable images, one per page. instantiateItem inflates slider_layout,
 * sets the page's image, adds the view to the container and returns that view as the page key.
 * isViewFromObject matches the key by identity, and destroyItem removes that same view.
 */
package com.evredor.hali4.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.evredor.hali4.R;

public class SlideAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    public int[] slide_images = {
            R.drawable.resim1,
            R.drawable.resim2,
            R.drawable.resim3,
            R.drawable.resim4,
            R.drawable.resim5,
    };

    public SlideAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The page count follows the array length, so adding a drawable to slide_images adds a
        // page.
        return slide_images.length;
    }
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return (view == o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The view is inflated without a root and attached manually below, because the ViewPager
        // expects instantiateItem itself to add the page.
        View view = layoutInflater.inflate(R.layout.slider_layout, null);

        ImageView imageView = view.findViewById(R.id.img1);
        imageView.setImageResource(slide_images[position]);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
