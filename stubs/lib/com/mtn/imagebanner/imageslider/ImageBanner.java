/*
 * Stand-in for the image banner library's slider (not served by any registry): a ViewPager with
 * one page per image, loaded by Glide.
 */
package com.mtn.imagebanner.imageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.mtn.imagebanner.ImageBannerModel;

import java.util.ArrayList;
import java.util.List;

public class ImageBanner extends ViewPager {
    private final List<ImageBannerModel> images = new ArrayList<>();

    public ImageBanner(Context context) {
        this(context, null);
    }

    public ImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundColor(0xFFB0BEC5);
                Glide.with(container.getContext()).load(images.get(position).getImageUrl()).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setImageList(List<ImageBannerModel> list) {
        images.clear();
        images.addAll(list);
        getAdapter().notifyDataSetChanged();
    }
}
