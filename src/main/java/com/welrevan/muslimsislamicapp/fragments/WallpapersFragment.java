/*
 * Loads a list of wallpaper strings from the web service with Retrofit and shows them in a
 * three-column grid through WallpapersAdapter. onActivityCreated sets the grid layout and starts
 * the request. A progress dialog made in onCreateView is shown when the request starts and
 * dismissed by whichever callback runs. On failure, a toast tells a lost network apart from a
 * failed request.
 */
package com.welrevan.muslimsislamicapp.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.adapter.WallpapersAdapter;
import com.welrevan.muslimsislamicapp.model.WallpaperResult;
import com.welrevan.muslimsislamicapp.utils.Utils;
import com.welrevan.muslimsislamicapp.webservices.Retro;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WallpapersFragment extends Fragment {
    private RecyclerView wallpapersRecycler;
    ProgressDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_wallpapers, container, false);
        // Made here so that it exists before onActivityCreated calls getWallpapers, which shows
        // it.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getActivity().getString(R.string.please_wait));
        wallpapersRecycler = (RecyclerView) root.findViewById(R.id.wallpapers_recycler);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wallpapersRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        getWallpapers();
    }

    private void getWallpapers() {
        dialog.show();
        // enqueue returns at once and runs a callback later, so the fragment may already be gone
        // when the reply arrives.
        Retro.getAPI().getWallpapers().enqueue(new Callback<WallpaperResult>() {
            @Override
            public void onResponse(Call<WallpaperResult> call, Response<WallpaperResult> response) {
                // Left before the reply came: there is no screen to fill, and the dialog was
                // cancelled or went with its activity.
                if (getActivity() == null) return;
                dialog.dismiss();
                WallpaperResult result = response.body();
                // A reply with no body, such as an error status, only dismisses the dialog and
                // leaves the grid empty.
                if (result != null) {
                    List<String> wallpapers = result.getWallpapers();
                    // Reverses the list in place, so [a, b, c] is shown as c, b, a, with the last
                    // entry of the reply first.
                    Collections.reverse(wallpapers);
                    wallpapersRecycler.setAdapter(new WallpapersAdapter(wallpapers, getActivity()));
                }
            }

            @Override
            public void onFailure(Call<WallpaperResult> call, Throwable t) {
                // Same guard as in onResponse, for the same reason.
                if (getActivity() == null) return;
                dialog.dismiss();
                // The connection is checked only after the failure, to pick the message: with a
                // network it reports a failed connection, and without one it says there is no
                // internet.
                if (Utils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), R.string.connection_Faild, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }
}
