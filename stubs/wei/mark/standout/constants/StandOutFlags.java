// Stand-in for the StandOut library's window flags: the one flag the app sets.
package wei.mark.standout.constants;

public final class StandOutFlags {
    // Windows here are never focusable, so they never show a focus indicator anyway.
    public static final int FLAG_WINDOW_FOCUS_INDICATOR_DISABLE = 1;

    private StandOutFlags() {
    }
}
