/*
 * Lists ringtones fetched from a web service through Retrofit, grouped into folders that the user
 * picks from a spinner. The first request, sent with no folder, fills both the ring tone list and
 * the spinner's folder names. Each later spinner selection requests that folder by name and swaps
 * only the list's adapter. A shared progress dialog is shown before each request and dismissed in
 * its callbacks. On Android 6.0 and later the fragment also asks for permission to write external
 * storage and shows a toast if it is refused.
 */
package com.welrevan.muslimsislamicapp.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.adapter.RingtonesAdapter;
import com.welrevan.muslimsislamicapp.model.RingtonesResult;
import com.welrevan.muslimsislamicapp.utils.LocationManager;
import com.welrevan.muslimsislamicapp.utils.Utils;
import com.welrevan.muslimsislamicapp.webservices.Retro;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RingtonesFragment extends Fragment {

    private Spinner ringtonesSections;
    private RecyclerView ringtonesRecycler;
    RingtonesAdapter adapter;
    /**
     * Filled only by the first, folder-less reply; the spinner's items come from this list, so a
     * selected position maps straight to a folder name here.
     */
    List<String> foldersList;
    ProgressDialog dialog;
    /**
     * Kept from onCreateView so every later folder request uses the same language as the first.
     */
    private String language;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance and its fields survive configuration changes, but onCreateView still runs
        // again, so the views, the dialog and the first request are all recreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ringtones, container, false);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getActivity().getString(R.string.please_wait));

        ringtonesSections = (Spinner) view.findViewById(R.id.ringtones_sections);
        ringtonesRecycler = (RecyclerView) view.findViewById(R.id.ringtones_recycer);
        ringtonesRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        language = LocationManager.getLanguage(getActivity());
        // A null folder selects the branch whose reply also carries the folder list.
        getRingtones(language, null);

        ringtonesSections.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each request keeps the same language and passes the chosen folder's name.
                getRingtones(language, foldersList.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Below API 23 storage permission is granted at install time, so nothing is requested
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Whether or not a rationale is suggested, the same request with code 1 is issued.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);

                } else {

                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
            }
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void getRingtones(final String lang, final String folder) {
        // The progress dialog is dismissed in both onResponse and onFailure, unless the screen was
        // left meanwhile (its dialog was then cancelled or went with its activity).
        dialog.show();
        if (folder == null) {
            // This reply carries both ring tones and folder names, and both are used below.
            Retro.getAPI().getRingtonesFirstFolder(lang).enqueue(new Callback<RingtonesResult>() {
                @Override
                public void onResponse(Call<RingtonesResult> call, Response<RingtonesResult> response) {
                    // Left before the reply came: there is no screen to fill.
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    // An error status has no body.
                    if (response.body() == null) {
                        Toast.makeText(getActivity(), R.string.connection_Faild, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    List<RingtonesResult.Ring_tones> ring_tonesList = response.body().getRing_tones();
                    // A new adapter is built for each reply instead of updating the old one, with
                    // the language passed along to it.
                    adapter = new RingtonesAdapter(ring_tonesList, lang, getActivity());
                    ringtonesRecycler.setAdapter(adapter);
                    foldersList = response.body().getFolders();
                    // The spinner gets items only when the reply has a folder list; without one,
                    // no selection can be made later.
                    if (foldersList != null && ringtonesSections != null && getActivity() != null) {
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                                getActivity(),
                                android.R.layout.simple_list_item_1, foldersList);
                        ringtonesSections.setAdapter(adapter);
                    }
                }

                @Override
                public void onFailure(Call<RingtonesResult> call, Throwable t) {
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    // A failure while the network is up is reported as a connection error,
                    // otherwise as no internet.
                    if (Utils.isNetworkAvailable(getActivity())) {
                        Toast.makeText(getActivity(), R.string.connection_Faild, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            dialog.show();
            // Only the ring tones of this reply are used; the folder list and spinner stay as the
            // first request set them.
            Retro.getAPI().getRingtones(lang, folder).enqueue(new Callback<RingtonesResult>() {
                @Override
                public void onResponse(Call<RingtonesResult> call, Response<RingtonesResult> response) {
                    // Left before the reply came: there is no screen to fill.
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    // An error status has no body.
                    if (response.body() == null) {
                        Toast.makeText(getActivity(), R.string.connection_Faild, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    List<RingtonesResult.Ring_tones> ring_tonesList = response.body().getRing_tones();
                    adapter = new RingtonesAdapter(ring_tonesList, lang, getActivity());
                    ringtonesRecycler.setAdapter(adapter);
                }

                @Override
                public void onFailure(Call<RingtonesResult> call, Throwable t) {
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    if (Utils.isNetworkAvailable(getActivity())) {
                        Toast.makeText(getActivity(), R.string.connection_Faild, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one passed to requestPermissions in onCreateView.
        if (requestCode == 1 && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(getActivity(), "Sorry, You must allow this permission !", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which a cancelled request delivers, fails the length check,
        // so no toast appears then.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), "Sorry, You must allow this permission !", Toast.LENGTH_LONG).show();
        }
    }
}
