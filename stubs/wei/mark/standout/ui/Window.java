// Stand-in for the StandOut library's Window: a floating window's root view around its content frame.
package wei.mark.standout.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class Window extends FrameLayout {
    public final FrameLayout body;

    public Window(Context context) {
        super(context);
        body = new FrameLayout(context);
        addView(body);
    }
}
