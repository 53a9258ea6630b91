package com.welrevan.muslimsislamicapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

public class ReadPagerAdapter extends PagerAdapter {
    private List<String> imageUrls;

    public ReadPagerAdapter(Context context, List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
