package com.welrevan.muslimsislamicapp.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrevan.muslimsislamicapp.R;

/**
 * The bearing to the Kaaba from the stored place, and an arrow pointing there against the compass
 * heading (north when the device has no compass).
 */
public class QiblaDirectionFragment extends Fragment implements SensorEventListener {
    private ImageView arrow;
    private double bearing;

    /** Degrees clockwise from north, 0 to 360, of the great circle from the place to the Kaaba. */
    public static double qiblaBearing(double lat, double lng) {
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(21.4225), dl = Math.toRadians(39.8262 - lng);
        double b = Math.atan2(Math.sin(dl) * Math.cos(p2), Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl));
        return (Math.toDegrees(b) + 360) % 360;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qibla, container, false);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ifarz", Context.MODE_PRIVATE);
        bearing = qiblaBearing(sharedPreferences.getFloat("lat", 0), sharedPreferences.getFloat("lng", 0));
        ((TextView) view.findViewById(R.id.qibla_degrees)).setText(getString(R.string.qibla_degrees, Math.round(bearing)));
        arrow = (ImageView) view.findViewById(R.id.qibla_arrow);
        arrow.setRotation((float) bearing);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorManager sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause() {
        ((SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is the heading: degrees from north to where the device points.
        arrow.setRotation((float) bearing - event.values[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
