/*
 * Handles prayer-time alarm broadcasts. onReceive opens AlertActivity when the fired prayer is
 * enabled in the "ifarz" preferences, then setAlarm schedules the next single alarm back to this
 * same receiver, so each alarm sets up the one after it. setAlarm compares the stored per-prayer
 * time strings, parsed by GetTime and parseDate, with the current time. When nothing is left
 * today, it recomputes tomorrow's times with setPrayerTimes and retries one day ahead through
 * currentDay. playSound and onCompletion can chain an azan sound and an optional dua on the alarm
 * stream.
 */
package com.welrevan.muslimsislamicapp.timing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.welrevan.muslimsislamicapp.activities.AlertActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AzanReceiver extends BroadcastReceiver implements
		MediaPlayer.OnCompletionListener{
	private SimpleDateFormat dateFormatter;
	private SharedPreferences ifarzSharedPref;
	private MediaPlayer mMediaPlayer;
	/**
	 * Day offset from today, used by parseDate and by the scheduled time. It is 0 for today and is
	 * raised to 1 once all of today's enabled prayers are past.
	 */
	private int currentDay=0;
	/**
	 * Kept from onReceive because onCompletion receives only the player but still needs a context
	 * for the dua source and the audio service.
	 */
	private Context actContext;

	public void onReceive(Context context, Intent intent) {

		this.actContext = context;

		ifarzSharedPref = context.getSharedPreferences("ifarz",
				Context.MODE_PRIVATE);

		// This is the display name that setAlarm put on the scheduled intent, for example "Zohr".
		// Only the six names below map to a preference key that says whether that prayer is
		// enabled.
		String azan = intent.getExtras().getString("azan");
		
		String prayerKey = "";
		if (azan.equals("Fajr"))
			prayerKey = "fajar";
		else if (azan.equals("Shrouk"))
			prayerKey = "shrouk";
		else if (azan.equals("Zohr"))
			prayerKey = "zohr";
		else if (azan.equals("Asr"))
			prayerKey = "asr";
		else if (azan.equals("Magrib"))
			prayerKey = "magrib";
		else if (azan.equals("Isha"))
			prayerKey = "isha";
		
		if(ifarzSharedPref.getBoolean(prayerKey, false)){
		Intent in = new Intent(context, AlertActivity.class);
		in.putExtra("azan", azan);
		// A receiver's context is not an activity, so starting one from here needs a new task.
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(in);
		
		}

		// Runs whether or not the alert was shown, because the alarm that just fired will not fire
		// again.
		setAlarm(context);

	}

	/**
	 * Maps the "alarm_event" extra (1 to 6, Fajr through Isha) to that prayer's stored time
	 * string. Other numbers, a missing time, or an exception such as absent extras give "".
	 */
	private String getNamazTime(Intent intent) {
		String alarm_time = "";

		try {
			int alarm_event = intent.getExtras().getInt("alarm_event");

			if (alarm_event == 1)
				alarm_time = ifarzSharedPref.getString("fajar_timing", "");
			else if (alarm_event == 2)
				alarm_time = ifarzSharedPref.getString("shrouk_timing", "");
			else if (alarm_event == 3)
				alarm_time = ifarzSharedPref.getString("zohr_timing", "");
			else if (alarm_event == 4)
				alarm_time = ifarzSharedPref.getString("asr_timing", "");
			else if (alarm_event == 5)
				alarm_time = ifarzSharedPref.getString("magrib_timing", "");
			else if (alarm_event == 6)
				alarm_time = ifarzSharedPref.getString("isha_timing", "");
		} catch (Exception ex) {

		}
		return alarm_time;
	}

	private String getNamazName(Intent intent) {
		String alarm_name = "";

		try {
			int alarm_event = intent.getExtras().getInt("alarm_event");

			if (alarm_event == 1)
				alarm_name = "fajar";
			else if (alarm_event == 2)
				alarm_name = "shrouk";
			else if (alarm_event == 3)
				alarm_name = "zohr";
			else if (alarm_event == 4)
				alarm_name = "asr";
			else if (alarm_event == 5)
				alarm_name = "magrib";
			else if (alarm_event == 6)
				alarm_name = "isha";
		} catch (Exception ex) {

		}
		return alarm_name;
	}

	/**
	 * Registers this receiver as the completion listener so that onCompletion can follow the sound
	 * with the dua. At alarm volume 0 nothing is prepared or played, and an IOException is
	 * dropped.
	 */
	private void playSound(Context actContext, Uri alert) {

		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(this);
		try {
			mMediaPlayer.setDataSource(actContext, alert);
			final AudioManager audioManager = (AudioManager) actContext
					.getSystemService(Context.AUDIO_SERVICE);

			if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				Log.e("=======", "PlayerStart");

			}
		} catch (IOException e) {

		}

	}

	private Uri getAlarmUri() {
		Uri alert = Uri
				.parse("android.resource://com.accuretech.ifarz/2131099648");
		if (alert == null) {
			alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if (alert == null) {
				alert = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			}
		}
		return alert;
	}

	private void setAlarm(Context context) {

		dateFormatter = new SimpleDateFormat("hh:mm a");
		Date currentDate = new Date();
		// Looks ahead by the pre-alarm minutes plus 5, so a prayer due inside that window is
		// skipped. With alarm_before at 10 and the time 12:00, currentDate is 12:15: a Zohr at
		// 12:10 fails the test below and Asr is picked. This also keeps the prayer that just fired
		// from being chosen again.
		currentDate.setMinutes(currentDate.getMinutes() +ifarzSharedPref.getInt("alarm_before", 0)+5 );
		String timing = "";
		int nextNamazTag = 0;

		// Takes the first enabled prayer, in day order, whose time on day currentDay is not before
		// currentDate. An exact match (compareTo == 0) still counts.
		if (ifarzSharedPref.getBoolean("fajar", false)
				&& currentDate.compareTo(parseDate(1,currentDay)) <= 0) {
			nextNamazTag = 1;
			timing = ifarzSharedPref.getString("fajar_timing", "");

		} else if (ifarzSharedPref.getBoolean("shrouk", false)
				&& currentDate.compareTo(parseDate(2,currentDay)) <= 0) {
			nextNamazTag = 2;
			timing = ifarzSharedPref.getString("shrouk_timing", "");

		} else if (ifarzSharedPref.getBoolean("zohr", false)
				&& currentDate.compareTo(parseDate(3,currentDay)) <= 0) {
			nextNamazTag = 3;
			timing = ifarzSharedPref.getString("zohr_timing", "");
		} else if (ifarzSharedPref.getBoolean("asr", false)
				&& currentDate.compareTo(parseDate(4,currentDay)) <= 0) {
			nextNamazTag = 4;
			timing = ifarzSharedPref.getString("asr_timing", "");
		} else if (ifarzSharedPref.getBoolean("magrib", false)
				&& currentDate.compareTo(parseDate(5,currentDay)) <= 0) {
			nextNamazTag = 5;
			timing = ifarzSharedPref.getString("magrib_timing", "");
		} else if (ifarzSharedPref.getBoolean("isha", false)
				&& currentDate.compareTo(parseDate(6,currentDay)) <= 0) {
			nextNamazTag = 6;
			timing = ifarzSharedPref.getString("isha_timing", "");
		}
		else if(ifarzSharedPref.getBoolean("fajar", false)||
				ifarzSharedPref.getBoolean("shrouk", false)||
				ifarzSharedPref.getBoolean("zohr", false)||
				ifarzSharedPref.getBoolean("asr", false)||
				ifarzSharedPref.getBoolean("magrib", false)||
				ifarzSharedPref.getBoolean("isha", false))
		{
			setPrayerTimes(context);
			currentDay++;
		}

		if (nextNamazTag != 0) {
			AlarmManager alarmMgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, AzanReceiver.class);
			String AzanName="";
			if(nextNamazTag==1)
			AzanName="Fajr";
			else if(nextNamazTag==2)
				AzanName="Shrouk";
			else if(nextNamazTag==3)
				AzanName="Zohr";
			else if(nextNamazTag==4)
				AzanName="Asr";
			else if(nextNamazTag==5)
				AzanName="Magrib";
			else if(nextNamazTag==6)
				AzanName="Isha";
			intent.putExtra("azan", AzanName);

			// Every azan intent uses request code 0 and the same component, so they all match.
			// cancel therefore drops any earlier pending azan alarm, FLAG_UPDATE_CURRENT swaps in
			// the new "azan" extra, and only one alarm stays pending.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmMgr.cancel(pendingIntent);
			// set the alarm for particular time, on the day parseDate chose. It fires once: each
			// alarm sets the next. From KitKat on, set() may be deferred, so setExact.
			Calendar alarmTime = GetTime(timing);
			// GetTime always dates its result today, so after the retry this offset moves the
			// alarm to tomorrow.
			alarmTime.add(Calendar.DAY_OF_MONTH, currentDay);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
				alarmMgr.setExact(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
			else
				alarmMgr.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
		}
		else
		{
			// Recurses at most once. A second miss raises currentDay to 2, and when nothing is
			// enabled it stays 0.
			if(currentDay==1)
			setAlarm(context);
		}

	}

	/**
	 * Turns a stored string such as "05:30 AM" into a Calendar for today, at hour 5, minute 30,
	 * AM. English and Arabic markers are normalized first, and any marker other than "a.m." counts
	 * as PM. The string must have the form hours:minutes, whitespace, marker, or the split or
	 * parse throws.
	 */
	Calendar GetTime(String t) {
		String normalized=(t.toLowerCase().replace("am", "a.m.")).toLowerCase().replace("pm", "p.m.").toLowerCase().replace("ص", "a.m.").toLowerCase().replace("م", "p.m.");
		String[] times = normalized.split(":");
		// Calendar.HOUR runs from 0 to 11, so "12:15 PM" is set as hour 0 with PM, which is 12:15
		// noon.
		int Hour = Integer.parseInt(times[0]) % 12;

		int Minute = Integer.parseInt(times[1].split("\\s+")[0]);
		int PM_AM = 1;

		if (times[1].split("\\s+")[1].equals("a.m."))
			PM_AM = 0;

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR, Hour);
		calendar.set(Calendar.MINUTE, Minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.AM_PM, PM_AM);

		return calendar;
	}

	/**
	 * Builds a Date curDay days from today at the prayer's stored hour and minute, keeping the
	 * current seconds. A missing time defaults to "00:00 AM", which is midnight. On a parse
	 * failure it returns the current time, which is earlier than setAlarm's look-ahead, so that
	 * prayer is passed over.
	 */
	private Date parseDate(int namazTag,int curDay) {
		String timing = "";

		if (namazTag == 1)
			timing = ifarzSharedPref.getString("fajar_timing", "00:00 AM");
		else if (namazTag == 2)
			timing = ifarzSharedPref.getString("shrouk_timing", "00:00 AM");
		else if (namazTag == 3)
			timing = ifarzSharedPref.getString("zohr_timing", "00:00 AM");
		else if (namazTag == 4)
			timing = ifarzSharedPref.getString("asr_timing", "00:00 AM");
		else if (namazTag == 5)
			timing = ifarzSharedPref.getString("magrib_timing", "00:00 AM");
		else if (namazTag == 6)
			timing = ifarzSharedPref.getString("isha_timing", "00:00 AM");

		try {
			Date dt=GetTime(timing).getTime();
			Date dts=new Date();
			dts.setDate(dts.getDate()+curDay);
			dts.setHours(dt.getHours());
			dts.setMinutes(dt.getMinutes());
			return dts;
		} catch (Exception ex) {
			Date dt=new Date();
			return dt;
		}
		
	}

	private void setPrayerTimes(Context context) {
		PrayTime prayers = new PrayTime();
		prayers.setCalcMethod(ifarzSharedPref.getInt("calculation_method",
				1));
		prayers.setAsrJuristic(ifarzSharedPref
				.getInt("juristic_method", 0));
		prayers.setAdjustHighLats(ifarzSharedPref.getInt("latitudes_method",
				0));
		prayers.setTimeFormat(ifarzSharedPref.getInt("time_formate",
				1));
		Calendar currentCal = Calendar.getInstance();

         currentCal.add(Calendar.DAY_OF_MONTH, 1);
	
		double lat =  ifarzSharedPref.getFloat("lat", 0.0f);
		double lng =  ifarzSharedPref.getFloat("lng", 0.0f);
		
		// The list is read by position: indices 0 to 4 and 6 are stored and 5 is not. If the list
		// is too short, get throws inside the try before commit, so the old times stay in place.
		ArrayList<String> prayersTimes = prayers.getPrayerTimes(currentCal,
				lat, lng, PrayTime.getBaseTimeZone(), false);
		try {
			SharedPreferences.Editor prefEditor = ifarzSharedPref.edit();
			prefEditor.putString("fajar_timing", prayersTimes.get(0));
			prefEditor.putString("shrouk_timing", prayersTimes.get(1));
			prefEditor.putString("zohr_timing", prayersTimes.get(2));
			prefEditor.putString("asr_timing", prayersTimes.get(3));
			prefEditor.putString("magrib_timing", prayersTimes.get(4));
			prefEditor.putString("isha_timing", prayersTimes.get(6));
			prefEditor.commit();
		} catch (Exception e) {

		}
	}
	/**
	 * With "dua_setting" on, this plays the dua the same way playSound plays the azan. The dua
	 * player gets no completion listener, so playback stops after it.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if(ifarzSharedPref.getBoolean("dua_setting", false))
		{
			 mMediaPlayer=new MediaPlayer();
			 try {
					mMediaPlayer.setDataSource(actContext, getDuaSrc());
					final AudioManager audioManager = (AudioManager) actContext
							.getSystemService(Context.AUDIO_SERVICE);

					if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
						mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
						mMediaPlayer.prepare();
						mMediaPlayer.start();
						Log.e("=======", "PlayerDuaStart");

					}
				} catch (IOException e) {

				}
		}
		
	}
	
	private Uri getDuaSrc() {
		Uri alert = Uri.parse("android.resource://com.welrevan.muslimsislamicapp/2131099649");
		if (alert == null) {
			alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if (alert == null) {
				alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			}
		}
		return alert;
	}

}
