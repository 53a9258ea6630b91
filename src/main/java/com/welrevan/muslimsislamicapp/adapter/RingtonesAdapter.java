/*
 * Binds a list of ringtone records to rows that can play, stop, download and install each tone.
 * Each bind builds the tone's remote address from the language, folder and file name, then wires
 * five click handlers that share it with a local path in the public Downloads folder. Playback is
 * handed to PlayRingtoneService through intents, which use the local file when it exists and the
 * remote address otherwise. Downloads are queued with the system DownloadManager into that same
 * local path. The set-as-alarm and set-as-ringtone actions act only on a file already there: they
 * register it in MediaStore before making it a system default, and otherwise offer to download it.
 */
package com.welrevan.muslimsislamicapp.adapter;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrevan.muslimsislamicapp.PlayRingtoneService;
import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.model.RingtonesResult;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class RingtonesAdapter extends RecyclerView.Adapter<RingtonesAdapter.RingtoneHolder> {
    Context context;
    private String TAG = "Ringtones Adapter: ";
    /**
     * Language segment placed in every remote tone path; it is set once by the constructor.
     */
    String lang;
    /**
     * Read by position in onBindViewHolder and sized by getItemCount. The adapter holds the
     * caller's list reference, so changes to that list need an adapter notify call to show up.
     */
    List<RingtonesResult.Ring_tones> ringtonesList;
    /**
     * Created lazily on the first play tap and kept for later taps.
     */
    MediaPlayer mediaPlayer;
    /**
     * Fetched from the system service just before each enqueue, so it stays null until the first
     * download request.
     */
    DownloadManager downloadManager;
    /**
     * Item view of the row whose play button was tapped last. The next play tap uses it to switch
     * that row back from stop to play. It is null until the first play tap.
     */
    View previous;

    public RingtonesAdapter(List<RingtonesResult.Ring_tones> ringtonesList, String lang, Context context) {
        this.ringtonesList = ringtonesList;
        this.context = context;
        this.lang = lang;
    }

    @Override
    public RingtoneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the layout params
        // still come from the parent.
        return new RingtoneHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ringtones_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final RingtoneHolder holder, int position) {
        final RingtonesResult.Ring_tones ringTone = ringtonesList.get(position);
        // Every ".mp3" and ".wav" occurrence is removed for display, e.g. "Adhan.mp3" shows as
        // "Adhan".
        final String ringtoneName = ringTone.getTone_name().replace(".mp3", "").replace(".wav", "");

        String ringPath = null;

        try {
            // URLEncoder uses form encoding, which turns spaces into "+". Those are swapped for
            // "%20" to fit a URL path, e.g. "Morning Adhan" becomes "Morning%20Adhan". A literal
            // "+" in a name is already encoded as "%2B", so only spaces are affected.
            ringPath = "http://media-server.example/Quraan/Ringtones/" + lang + "/" + URLEncoder.encode(ringTone.getParent_folder(), "UTF-8").replace("+", "%20") + "/" + URLEncoder.encode(ringTone.getTone_name(), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not expected. If it is
            // reached, ringPath stays null.
            e.printStackTrace();
        }

        Log.e("R Path", ringPath);

        holder.ringtoneTitle.setText(ringtoneName);
        // Copied into a final local because the anonymous listeners below capture it.
        final String finalRingtonePath = ringPath;

        holder.playRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only one row shows a stop button at a time: the row that played before is
                // switched back to its play button.
                if (previous != null) {
                    View pImg = previous.findViewById(R.id.play_ringtone);
                    View sImg = previous.findViewById(R.id.stop_ringtone);
                    sImg.setVisibility(View.GONE);
                    pImg.setVisibility(View.VISIBLE);
                }

                // This row becomes the one to reset on the next play tap.
                previous = holder.itemView;
                holder.playRingtone.setVisibility(View.GONE);
                holder.stopRingtone.setVisibility(View.VISIBLE);

                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }

                // Every handler rebuilds this same Downloads path, so play, download and set-as
                // all agree on where a tone's file lives.
                File externalDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());

                // localFileName keeps only the last path segment of the server name, so the file
                // lands directly inside Downloads.
                File localFile = new File(externalDir, localFileName(ringTone.getTone_name()));

                // stream_type 0 plays the downloaded file, 1 streams it from the server
                if (localFile.exists()) {

                    Intent intent = new Intent(context, PlayRingtoneService.class);
                    // play 1 asks the service to start, with data_source holding either a file
                    // path or a URL as chosen by stream_type.
                    intent.putExtra("play", 1);
                    intent.putExtra("stream_type", 0);
                    intent.putExtra("data_source", localFile.getPath());
                    context.startService(intent);

                } else {

                    Intent intent = new Intent(context, PlayRingtoneService.class);
                    intent.putExtra("play", 1);
                    intent.putExtra("stream_type", 1);
                    intent.putExtra("data_source", finalRingtonePath);
                    context.startService(intent);

                }
            }
        });

        holder.stopRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stop is sent as another startService call with play 0, not by stopping the
                // service. The previous field is left pointing at this row.
                Intent intent = new Intent(context, PlayRingtoneService.class);
                intent.putExtra("play", 0);
                context.startService(intent);
                holder.stopRingtone.setVisibility(View.GONE);
                holder.playRingtone.setVisibility(View.VISIBLE);
            }
        });
        holder.downloadRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    File externalDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                    final File localFile = new File(externalDir, localFileName(ringTone.getTone_name()));
                    Log.e(TAG, localFile.getPath());
                    Log.e(TAG, localFile.getParent());
                    // When a copy already exists, the dialog's positive button ("no thanks") just
                    // closes it, and the negative button deletes the copy and downloads it again.
                    if (localFile.exists()) {
                        Log.e(TAG, "File is Exitst");

                        new AlertDialog.Builder(context)
                                .setTitle(context.getString(R.string.downloaded_before))
                                .setMessage(context.getString(R.string.downloaded_before_message))
                                .setPositiveButton(context.getString(R.string.no_thanks), null)
                                .setNegativeButton(context.getString(R.string.delete_and_redownload), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The old copy is removed before the new request reuses
                                        // the same destination path.
                                        localFile.delete();
                                        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                        Uri download_uri = Uri.parse(finalRingtonePath);
                                        DownloadManager.Request request = new DownloadManager.Request(download_uri);
                                        request.setDescription(context.getString(R.string.download_text) + ringtoneName).setTitle(context.getString(R.string.app_name));
                                        // The system notification stays visible while downloading
                                        // and after completion.
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        // Lets the media scanner index the file once the download
                                        // finishes.
                                        request.allowScanningByMediaScanner();
                                        // Destination is given as a file URI for the exact path
                                        // the other handlers check with exists().
                                        request.setDestinationUri(Uri.parse("file://" + localFile.getPath()));
                                        // enqueue returns at once and the download runs in the
                                        // background. Until it finishes, exists() is false, so a
                                        // quick set-as tap still takes the download prompt.
                                        downloadManager.enqueue(request);
                                    }
                                })
                                .show();

                    } else {

                        Log.e(TAG, "File is not Exitst");

                        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri download_uri = Uri.parse(finalRingtonePath);
                        DownloadManager.Request request = new DownloadManager.Request(download_uri);
                        request.setDescription(context.getString(R.string.download_text) + ringtoneName).setTitle(context.getString(R.string.app_name));
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.allowScanningByMediaScanner();
                        request.setDestinationUri(Uri.parse("file://" + localFile.getPath()));
                        downloadManager.enqueue(request);

                    }
                } catch (Exception e) {
                    // Any failure here, such as storage being unavailable, only shows the
                    // make_sure_permtion toast.
                    e.printStackTrace();
                    Toast.makeText(context, R.string.make_sure_permtion, Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.setAsAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File externalDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                // Alarm assignment needs the downloaded file, because MediaStore is given its
                // local path.
                final File localFile = new File(externalDir, localFileName(ringTone.getTone_name()));

                if (localFile.exists()) {

                    // Setting a system default needs WRITE_SETTINGS, which from API 23 on must be
                    // granted on the system screen. Below API 23 the manifest grants it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Without the permission, the system settings screen for this package
                        // opens, and the user must tap again after granting it. NEW_TASK is needed
                        // because context may not be an Activity.
                        if (Settings.System.canWrite(context)) {
                            setRingToneAsAlarm(localFile.getParent(), localFile.getName());
                        } else {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } else {
                        setRingToneAsAlarm(localFile.getParent(), localFile.getName());
                    }

                } else {
                    // With no local copy, the dialog offers to queue the same download request the
                    // download button uses.
                    new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.warning))
                            .setMessage(context.getString(R.string.user_shoud_download_ringtone))
                            .setPositiveButton(context.getString(R.string.no_thanks), null)
                            .setNegativeButton(context.getString(R.string.download_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                        Uri download_uri = Uri.parse(finalRingtonePath);
                                        DownloadManager.Request request = new DownloadManager.Request(download_uri);
                                        request.setDescription(context.getString(R.string.download_text) + ringtoneName).setTitle(context.getString(R.string.app_name));
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        request.allowScanningByMediaScanner();
                                        request.setDestinationUri(Uri.parse("file://" + localFile.getPath()));
                                        downloadManager.enqueue(request);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(context, R.string.make_sure_permtion, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).show();

                }
            }
        });

        holder.setAsRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File externalDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                // Mirrors the alarm handler; only the final call differs and sets the phone
                // ringtone.
                final File localFile = new File(externalDir, localFileName(ringTone.getTone_name()));

                if (localFile.exists()) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.System.canWrite(context)) {
                            setRingToneAsDefault(localFile.getParent(), localFile.getName());
                        } else {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } else {
                        setRingToneAsDefault(localFile.getParent(), localFile.getName());
                    }
                } else {
                    new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.warning))
                            .setMessage(context.getString(R.string.ask_user_to_download_ringtoen))
                            .setPositiveButton(context.getString(R.string.no_thanks), null)
                            .setNegativeButton(context.getString(R.string.download_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                        Uri download_uri = Uri.parse(finalRingtonePath);
                                        DownloadManager.Request request = new DownloadManager.Request(download_uri);
                                        request.setDescription(context.getString(R.string.download_text) + ringtoneName).setTitle(context.getString(R.string.app_name));
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        request.allowScanningByMediaScanner();
                                        request.setDestinationUri(Uri.parse("file://" + localFile.getPath()));
                                        downloadManager.enqueue(request);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(context, R.string.make_sure_permtion, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ringtonesList.size();
    }

    private static String localFileName(String toneName) {
        // File.getName keeps the text after the last separator, e.g. "sub/Adhan.mp3" gives
        // "Adhan.mp3".
        String name = new File(toneName).getName();
        // "." and ".." would point at Downloads itself or its parent, so they are replaced with
        // "_".
        if (name.equals("..") || name.equals(".")) {
            return "_";
        }
        return name;
    }

    private void setRingToneAsDefault(String parent, String ringtoneName) {
        // Registers the file as a MediaStore audio row flagged as ringtone, notification, alarm
        // and music, then makes that row's URI the default phone ringtone. The caller must already
        // hold WRITE_SETTINGS.
        File ringtoneFile = new File(parent, ringtoneName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, ringtoneName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

        // getContentUriForPath picks the internal or external audio table from the path. A
        // Downloads path falls in the external one.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile
                .getAbsolutePath());
        // Any earlier row with the same DATA path is deleted first, so repeated taps don't pile up
        // duplicate entries for one file.
        context.getContentResolver().delete(
                uri,
                MediaStore.MediaColumns.DATA + "=?",
                new String[]{ringtoneFile.getAbsolutePath()});
        Uri newUri = context.getContentResolver().insert(uri,
                values);
        System.out.println("uri==" + uri);

        Log.i("TAG", "the ringtone uri is :"
                + newUri);

        // The URI returned by insert, not the table URI, is what becomes the default.
        RingtoneManager.setActualDefaultRingtoneUri(
                context.getApplicationContext(),
                RingtoneManager.TYPE_RINGTONE, newUri);

        Toast.makeText(context, R.string.ringtone_success, Toast.LENGTH_SHORT).show();

    }

    private void setRingToneAsAlarm(String parent, String ringtoneName) {
        // Same registration steps as setRingToneAsDefault, but the URI becomes the default alarm
        // sound.
        File ringtoneFile = new File(parent, ringtoneName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, ringtoneName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile
                .getAbsolutePath());
        context.getContentResolver().delete(
                uri,
                MediaStore.MediaColumns.DATA + "=?",
                new String[]{ringtoneFile.getAbsolutePath()});
        Uri newUri = context.getContentResolver().insert(uri,
                values);
        System.out.println("uri==" + uri);

        Log.i("TAG", "the ringtone uri is :"
                + newUri);

        RingtoneManager.setActualDefaultRingtoneUri(
                context.getApplicationContext(),
                RingtoneManager.TYPE_ALARM, newUri);

        Toast.makeText(context, R.string.alarm_ringtone_set_success, Toast.LENGTH_SHORT).show();

    }

    /**
     * Caches the row's views once per inflation so each bind only sets text and listeners.
     */
    public class RingtoneHolder extends RecyclerView.ViewHolder {

        private TextView ringtoneTitle;
        private ImageView setAsAlarm, setAsRingtone, downloadRingtone, playRingtone, stopRingtone;

        public RingtoneHolder(View itemView) {
            super(itemView);
            ringtoneTitle = (TextView) itemView.findViewById(R.id.ringtone_title);
            setAsAlarm = (ImageView) itemView.findViewById(R.id.set_as_alarm);
            setAsRingtone = (ImageView) itemView.findViewById(R.id.set_as_ringtone);
            downloadRingtone = (ImageView) itemView.findViewById(R.id.download_ringtone);
            playRingtone = (ImageView) itemView.findViewById(R.id.play_ringtone);
            stopRingtone = (ImageView) itemView.findViewById(R.id.stop_ringtone);

            // Rows start showing play; the click handlers switch between play and stop after that.
            stopRingtone.setVisibility(View.GONE);
        }
    }

}
