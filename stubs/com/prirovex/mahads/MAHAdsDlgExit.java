// Stand-in for the maker's ad library exit dialog: holds the listener its host activity implements.
package com.prirovex.mahads;

public final class MAHAdsDlgExit {

    private MAHAdsDlgExit() {
    }

    public interface MAHAdsDlgExitListener {
        void onYes();

        void onNo();

        void onExitWithoutExitDlg();

        void onEventHappened(String event);
    }
}
