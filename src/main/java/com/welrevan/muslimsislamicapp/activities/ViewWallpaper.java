/*
 * Loads the image named by the "img" extra from Utils.IMAGE_DIRECTORY_URL into the view with Glide
 * and keeps the loaded bitmap. The button sets that bitmap as the system wallpaper. Until the
 * image arrives, the button only asks the user to wait.
 */
package com.welrevan.muslimsislamicapp.activities;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.utils.Utils;

import java.io.IOException;

/**
 * Shows the wallpaper named by the "img" extra and sets it as the phone's wallpaper.
 */
public class ViewWallpaper extends AppCompatActivity {
    // The loaded image; null until it arrives, so the placeholder is never set.
    Bitmap wallpaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_wallpaper);
        ImageView image = (ImageView) findViewById(R.id.wallpaper_image);
        // The URL is the directory URL with the extra appended; for example, "a.jpg" loads
        // IMAGE_DIRECTORY_URL + "a.jpg".
        Glide.with(this)
                .load(Utils.IMAGE_DIRECTORY_URL + getIntent().getStringExtra("img"))
                .asBitmap()
                .placeholder(R.drawable.ic_launcher)
                .fitCenter()
                .into(new BitmapImageViewTarget(image) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                        // super puts the bitmap in the view; keeping the same object afterwards
                        // makes the button set exactly the image shown.
                        super.onResourceReady(resource, animation);
                        wallpaper = resource;
                    }
                });

        findViewById(R.id.set_wallpaper_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the load finishes would have no bitmap to set, so it only shows the
                // wait message.
                if (wallpaper == null) {
                    Toast.makeText(ViewWallpaper.this, R.string.please_wait, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // setBitmap may throw IOException, which shows wallpaper_not_set instead of
                    // wallpaper_set.
                    WallpaperManager.getInstance(ViewWallpaper.this).setBitmap(wallpaper);
                    Toast.makeText(ViewWallpaper.this, R.string.wallpaper_set, Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(ViewWallpaper.this, R.string.wallpaper_not_set, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
