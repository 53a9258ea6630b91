/*
 * Shows a message and a live countdown, both taken from the fragment arguments. "msg" fills the
 * message text, and "time", in milliseconds, is drawn as days, hours and minutes. The countdown
 * runs once a second until a fixed text takes its place. onCreateView finds the two text views
 * that onViewCreated and the timer then fill, and onDestroyView cancels the timer.
 */
package com.welrevan.muslimsislamicapp.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welrevan.muslimsislamicapp.R;

public class NoQuestionsFragment extends Fragment {
    TextView msgTV;
    TextView timeTV;
    long time;
    CountDownTimer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_no_questions, container, false);
        msgTV = (TextView) v.findViewById(R.id.msg_tv);
        timeTV = (TextView) v.findViewById(R.id.time_tv);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments no text is set and no timer starts; a short toast reports it instead.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String msg = bundle.getString("msg");
            time = bundle.getLong("time");
            msgTV.setText(msg);
            // Draws the starting value at once, so the field is filled before the first tick.
            setTime(time);

            // Counts down from the bundled time in milliseconds, ticking every second; each tick
            // redraws the remaining time, and when it ends the fixed text replaces it. It stops
            // with the view.
            timer = new CountDownTimer( time, 1000){

                public void onTick(long millisUntilFinished) {
                    Log.e("millis",""+millisUntilFinished);
                    setTime( millisUntilFinished);
                }

                public void onFinish() {
                    timeTV.setText("Coming soon !");
                }
            }.start();
        }else{
            Toast.makeText(getActivity(),"bundle == null",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Splits milliseconds into whole units by division, then keeps only the remainder within each
     * larger unit. For example, 90061000 ms gives 90061 s, 1501 min, 25 h and 1 day, then 1 h and
     * 1 min, shown as "Days: 1 Hour: 1 Minute: 1". Seconds are computed but not shown.
     */
    private void setTime(long time) {
        long seconds = time/1000;
        long minutes = seconds/60;
        long hours = minutes/60;
        long day = hours/24;

        seconds = seconds%60;
        minutes = minutes%60;
        hours = hours%24;

        timeTV.setText("Days: "+ day+" Hour: "+ hours+" Minute: "+ minutes);

    }
}
