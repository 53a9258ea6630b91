package com.welrevan.muslimsislamicapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welrevan.muslimsislamicapp.R;

import java.util.List;

/**
 * One Quran page image a pager page, in the order of the list given (SurahReadActivity gives it
 * reversed, so the surah's first page is the last item).
 */
public class ReadPagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> imageUrls;

    public ReadPagerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        // The placeholder shows until the remote page loads.
        Glide.with(context)
                .load(imageUrls.get(position))
                .placeholder(R.drawable.ic_launcher)
                .fitCenter()
                .into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
