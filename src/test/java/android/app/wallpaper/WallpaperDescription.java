// Robolectric 4.18.1's WallpaperManager shadow names this class of Android 16, which SDK 35 lacks;
// without it WallpaperManager cannot load in a test. Nothing uses it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
