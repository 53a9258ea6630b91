// Stand-in for the StandOut library's StandOutWindow: a service showing its floating windows through the WindowManager.
package wei.mark.standout;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import wei.mark.standout.ui.Window;

/**
 * Never calls getAppName, getAppIcon or getPersistentNotificationMessage, so no notification is
 * posted and the service never goes to the foreground, unlike StandOut, which keeps the window
 * service in the foreground with that notification.
 */
public abstract class StandOutWindow extends Service {
    public static final int DEFAULT_ID = 0;
    private static final String ACTION_SHOW = "wei.mark.standout.SHOW";
    private static final String ACTION_CLOSE_ALL = "wei.mark.standout.CLOSE_ALL";
    private final SparseArray<Window> windows = new SparseArray<Window>();

    public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(new Intent(context, cls).setAction(ACTION_SHOW).putExtra("id", id));
    }

    public static void closeAll(Context context, Class<? extends StandOutWindow> cls) {
        context.startService(new Intent(context, cls).setAction(ACTION_CLOSE_ALL));
    }

    public abstract String getAppName();

    public abstract int getAppIcon();

    public abstract String getTitle(int id);

    public abstract String getPersistentNotificationMessage(int id);

    public abstract void createAndAttachView(int id, FrameLayout frame);

    public abstract StandOutLayoutParams getParams(int id, Window window);

    /**
     * The flags are never read here, so windows get no title bar, moving or resizing, which
     * StandOut builds from them.
     */
    public abstract int getFlags(int id);

    public Animation getShowAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
    }

    // Windows are removed at once, so the hide animation is not played.
    public abstract Animation getHideAnimation(int id);

    public boolean isExistingId(int id) {
        return windows.get(id) != null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_SHOW.equals(intent.getAction())) {
            show(intent.getIntExtra("id", DEFAULT_ID));
        } else {
            removeAll();
        }
        if (windows.size() == 0) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    private void show(int id) {
        if (isExistingId(id)) {
            return;
        }
        Window window = new Window(this);
        createAndAttachView(id, window.body);
        StandOutLayoutParams params = getParams(id, window);
        params.setTitle(getTitle(id));
        windows.put(id, window);
        windowManager().addView(window, params);
        Animation animation = getShowAnimation(id);
        if (animation != null) {
            window.body.startAnimation(animation);
        }
    }

    public final void closeAll() {
        removeAll();
        stopSelf();
    }

    private void removeAll() {
        for (int i = 0; i < windows.size(); i++) {
            windowManager().removeView(windows.valueAt(i));
        }
        windows.clear();
    }

    private WindowManager windowManager() {
        return (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class StandOutLayoutParams extends WindowManager.LayoutParams {
        // An x past the right edge (e.g. Integer.MAX_VALUE) puts the window against that edge.
        public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos) {
            super(w, h, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
                    FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            gravity = Gravity.TOP | Gravity.LEFT;
            x = Math.max(0, Math.min(xpos, getResources().getDisplayMetrics().widthPixels - Math.max(w, 0)));
            y = ypos;
        }
    }
}
