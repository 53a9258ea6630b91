/*
 * Shows one image tile for each wallpaper entry. Each entry is a relative name added to a fixed
 * remote wallpapers folder, loaded with Glide into the tile with the launcher icon as a
 * placeholder and fitted inside it. Tapping a tile opens ViewWallpaper with the same relative name
 * in the "img" extra.
 */
package com.welrevan.muslimsislamicapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.activities.ViewWallpaper;

import java.util.List;

public class WallpapersAdapter extends RecyclerView.Adapter<WallpapersAdapter.WallpaperHolder> {

    /**
     * Relative names, not full URLs; the base folder is added at bind time.
     */
    private List<String> wallpapers;
    private Context context;

    public WallpapersAdapter(List<String> wallpapers, Context context) {
        this.wallpapers = wallpapers;
        this.context = context;
    }

    @Override
    public WallpaperHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WallpaperHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_item, parent, false));
    }

    @Override
    public void onBindViewHolder(WallpaperHolder holder, final int position) {

        Glide.with(context)
                .load("http://media-server.example/Quraan/Wallpapers/" + wallpapers.get(position))
                .placeholder(R.drawable.ic_launcher)
                .fitCenter()
                .into(holder.wallpaperItemImage);

        // The listener is replaced on every bind, so a recycled tile opens the entry it currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewWallpaper.class);
                intent.putExtra("img", wallpapers.get(position));
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    public class WallpaperHolder extends RecyclerView.ViewHolder {

        private ImageView wallpaperItemImage;

        public WallpaperHolder(View itemView) {
            super(itemView);

            wallpaperItemImage = (ImageView) itemView.findViewById(R.id.wallpaper_item_image);

        }
    }

}
