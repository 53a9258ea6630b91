/*
 * Lists nearby mosques in a RecyclerView. The stored coordinates go into a request URL, and an
 * AsyncTask fetches and parses the reply off the main thread. The resulting array then backs an
 * adapter built in onPostExecute. A failed fetch or an empty list shows a toast and leaves the
 * list blank.
 */
package com.welrevan.muslimsislamicapp.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.mosquefinder.MosqueViewHolder;
import com.welrevan.muslimsislamicapp.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.util.Scanner;

/**
 * The mosques within 10 km of the stored place, nearest first, as the backend lists them.
 */
public class NearbyMosquesFragment extends Fragment {
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ifarz", Context.MODE_PRIVATE);
        // Coordinates come from "ifarz", and each is 0 when none is stored; lat 21.5 and lng 39.5
        // give "getmosques.php?lat=21.5&lng=39.5&radius=10000".
        new GetMosques().execute(Utils.MAIN_URL + "getmosques.php?lat=" + sharedPreferences.getFloat("lat", 0)
                + "&lng=" + sharedPreferences.getFloat("lng", 0) + "&radius=10000");
        return recyclerView;
    }

    /**
     * doInBackground runs on a worker thread, and onPostExecute runs on the main thread where
     * views may be touched.
     */
    private class GetMosques extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... urls) {
            try {
                // The "\\A" delimiter makes the Scanner return the whole stream as one token; the
                // reply must be a JSON object holding a "mosques" array.
                return new JSONObject(new Scanner(new URL(urls[0]).openStream(), "UTF-8").useDelimiter("\\A").next()).getJSONArray("mosques");
            } catch (Exception e) {
                // Any failure (network, parse or a missing key) becomes null, which onPostExecute
                // reports as a connection failure.
                return null;
            }
        }

        @Override
        protected void onPostExecute(final JSONArray mosques) {
            if (mosques == null || mosques.length() == 0) {
                // A null result shows connection_Faild and an empty one shows no_mosques; either
                // way no adapter is set.
                Toast.makeText(recyclerView.getContext(), mosques == null ? R.string.connection_Faild : R.string.no_mosques, Toast.LENGTH_LONG).show();
                return;
            }
            recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
                    // Each row's text views are kept in a MosqueViewHolder stored as the view's
                    // tag and read back in onBindViewHolder.
                    MosqueViewHolder holder = new MosqueViewHolder();
                    holder.textViewMosqueName = (TextView) view.findViewById(android.R.id.text1);
                    holder.textViewMosqueDistance = (TextView) view.findViewById(android.R.id.text2);
                    view.setTag(holder);
                    // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps
                    // the row.
                    return new RecyclerView.ViewHolder(view) {
                    };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder row, int position) {
                    MosqueViewHolder holder = (MosqueViewHolder) row.itemView.getTag();
                    // optJSONObject gives null for an entry that is not an object.
                    JSONObject mosque = mosques.optJSONObject(position);
                    holder.textViewMosqueName.setText(mosque.optString("name"));
                    // The distance is divided by 1000 before formatting; 2350 is passed as 2.35.
                    holder.textViewMosqueDistance.setText(getString(R.string.mosque_distance, mosque.optDouble("distance") / 1000));
                }

                @Override
                public int getItemCount() {
                    // The array itself is the data set, so the row count is its length.
                    return mosques.length();
                }
            });
        }
    }
}
