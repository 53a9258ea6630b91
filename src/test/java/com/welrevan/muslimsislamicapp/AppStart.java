/*
 * Opens MainScreen under Robolectric with native rendering, with HTTP routed to the backend
 * server, and reports what a first launch shows. It prints the window title, every visible
 * non-empty text in the view tree and each navigation drawer entry, then saves the screen as a
 * PNG. If a dialog is still showing at the end, its texts and image are reported the same way.
 * print walks the views depth first, and save draws a view into a bitmap and writes it under
 * target/.
 */
package com.welrevan.muslimsislamicapp;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrevan.muslimsislamicapp.activities.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start, not a test: does the host's part of a user's first launch. It starts MainScreen under
 * Robolectric with the backend stand-in as its web server, prints the texts on the screen and the drawer, and saves screenshots under target/.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // This has to run before the activity is built, so any request the activity makes during
        // setup reaches the backend server.
        backend.BackendServer.startAsProxy();
        MainScreen activity = Robolectric.buildActivity(MainScreen.class).setup().get();
        // Runs the work that setup posted to the main looper, so the texts and the screenshot show
        // the settled screen rather than the state right after onResume.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getTitle());
        print(screen);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("drawer " + i + ": " + menu.getItem(i).getTitle());
        }
        save(screen, "target/screen.png");
        // getLatestDialog returns the last dialog created even if it has been dismissed, so
        // isShowing is checked before reporting it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
            save(dialog.getWindow().getDecorView(), "target/dialog.png");
        }
    }

    private static void print(View view) {
        // Returning here skips a hidden view's whole subtree, because its children are never
        // visited; this covers both INVISIBLE and GONE.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View view, String file) throws Exception {
        // A view that was never laid out has width or height 0, and createBitmap rejects a zero
        // size, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved " + file);
    }
}
