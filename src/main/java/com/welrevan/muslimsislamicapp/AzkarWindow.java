/*
 * Shows a floating window, through the StandOut library, with one randomly chosen entry of the
 * azkar string array. onCreate picks that entry once into zekr, and both the persistent
 * notification message and the window's text view read it, so the two always show the same text.
 * The window closes all windows when its layout or text is tapped, or when a timer fires ten
 * seconds after the view is attached; the timer hands that call back to the creating thread
 * through a Handler. The other overrides set the icon, title, size, position, flags and slide
 * animations.
 */
package com.welrevan.muslimsislamicapp;

import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public class AzkarWindow extends StandOutWindow  {

	/**
	 * Set once in onCreate; getPersistentNotificationMessage and createAndAttachView only read it,
	 * so they rely on onCreate having run first.
	 */
	String zekr;
	@Override
	public void onCreate() {
		super.onCreate();

		String[] azkar = this.getResources().getStringArray(R.array.azkar);
		// randInt includes both ends, hence length-1 as max: with 5 entries the index is 0..4. An
		// empty array gives randInt(0, -1), and nextInt(0) then throws IllegalArgumentException.
		zekr = azkar[randInt(0, azkar.length-1)];
	}
    /**
     * Return the app name
     */
    @Override
    public String getAppName() {
        return "الإسلامى الشامل";
    }

    /**
     * Return the resource id to the app icon.
     */
    @Override
    public int getAppIcon() {
        // Above API 15 the notification-specific drawable is used; older versions fall back to the
        // launcher icon.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ? R.drawable.mosque_icon_notification :R.drawable.ic_launcher;
    }

    /**
     * Return the window title.
     */
    @Override
    public String getTitle(int id) {
        return getAppName();
    }
    
    @Override
    public String getPersistentNotificationMessage(int id) {
            return zekr;
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        // create a new layout from azkar_window.xml
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the call returns the root, so view is the frame itself with the
        // layout added, and the listener below covers the whole window.
        View view = inflater.inflate(R.layout.azkar_window, frame, true);
    	view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAll();
			}
		});
    	
    	TextView tv = (TextView) view.findViewById(R.id.textView1);
    	tv.setText(zekr);
    	// A marquee ellipsize in the layout scrolls only while the TextView is selected.
    	tv.setSelected(true);
    	tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAll();
			}
		});
		// close the window automatically after 10 seconds
		final Handler handler = new Handler();
		Timer timer = new Timer();
		TimerTask doAsyncTask = new TimerTask() {
		 @Override
		 public void run() {
		    handler.post(new Runnable() {
		    	@Override
		    	public void run() {
				closeAll();
		    	}
		    });
		    }};
		// Runs once after 10000 ms, which is 10 seconds.
		timer.schedule(doAsyncTask, 10000);
    }
    
	/**
	 * nextInt(n) returns 0..n-1, so adding min gives min..max inclusive: randInt(2, 5) is
	 * nextInt(4) + 2, which is 2..5.
	 */
	public static int randInt(int min, int max) {
		Random rand = new Random();
		int randomNum = rand.nextInt((max - min) + 1) + min;
		return randomNum;
	}
 

    @Override
    public StandOutLayoutParams getParams(int id, Window window) { 
            // Width is 750 pixels and height wraps the content; the last two arguments are the x
            // and y position handed to the library.
            return new StandOutLayoutParams(id, 750, ViewGroup.LayoutParams.WRAP_CONTENT,Integer.MAX_VALUE, 140);
    }
 
    @Override
    public int getFlags(int id) {
            return StandOutFlags.FLAG_WINDOW_FOCUS_INDICATOR_DISABLE;
    }
 
    @Override
    public Animation getShowAnimation(int id) {
        // Only ids the service already knows slide in from the left; others get the library's
        // default show animation.
        if (isExistingId(id)) {
                return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        } else {
                return super.getShowAnimation(id);
        }
    }
 
    @Override
    public Animation getHideAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }
}
