package com.welrevan.muslimsislamicapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the wallpapers response: the JSON key "wallpapers" holds the image file names.
 */
public class WallpaperResult {

    @SerializedName("wallpapers")
    private List<String> wallpapers;

    public List<String> getWallpapers() {
        return wallpapers;
    }
}
