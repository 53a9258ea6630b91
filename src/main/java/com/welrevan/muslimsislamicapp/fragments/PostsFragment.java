/*
 * Fetches the posts for the app's language through Retrofit and adds one inflated row per post to
 * a vertical layout. A progress dialog shows from the request until the reply or the failure. Both
 * callbacks return early when the fragment has no activity. A failure toast tells a server problem
 * from having no network.
 */
package com.welrevan.muslimsislamicapp.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.model.PostsResult;
import com.welrevan.muslimsislamicapp.utils.LocationManager;
import com.welrevan.muslimsislamicapp.utils.Utils;
import com.welrevan.muslimsislamicapp.webservices.Retro;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the server's posts of the app's language, newest first.
 */
public class PostsFragment extends Fragment {
    private LinearLayout postsLayout;
    /**
     * Created in onCreateView before getPosts, which shows it at once.
     */
    ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_posts, container, false);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getActivity().getString(R.string.please_wait));
        postsLayout = (LinearLayout) root.findViewById(R.id.posts_layout);
        getPosts();
        return root;
    }

    private void getPosts() {
        dialog.show();
        // The language code picks which posts the server returns; the call runs asynchronously and
        // its callbacks run on the main thread.
        Retro.getAPI().getPosts(LocationManager.getLanguage(getActivity())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Left before the reply came: the dialog was cancelled or went with its activity.
                if (getActivity() == null) return;
                // The dialog is dismissed before parsing, so it closes even when the body is
                // absent.
                dialog.dismiss();
                // A non-2xx response has no body and shows nothing, as in WallpapersFragment.
                if (response.body() != null) {
                    // Gson reads the body's character stream straight into PostsResult, with no
                    // intermediate string.
                    PostsResult result = new Gson().fromJson(response.body().charStream(), PostsResult.class);
                    // The view's context: the answer may come after the fragment was left.
                    LayoutInflater inflater = LayoutInflater.from(postsLayout.getContext());
                    for (PostsResult.Post post : result.getPosts()) {
                        // Inflated with attachToRoot false so the row takes the parent's layout
                        // params; addView below attaches it.
                        View item = inflater.inflate(R.layout.post_item, postsLayout, false);
                        ((TextView) item.findViewById(R.id.post_title)).setText(post.getTitle());
                        ((TextView) item.findViewById(R.id.post_date)).setText(post.getDate());
                        ((TextView) item.findViewById(R.id.post_body)).setText(post.getBody());
                        // Rows are appended in the order of the reply's list.
                        postsLayout.addView(item);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The same early return as in onResponse, so no toast or dialog call runs after
                // the fragment has lost its activity.
                if (getActivity() == null) return;
                dialog.dismiss();
                // With the network up, the failure is reported as connection_Faild; with no
                // network, as no_internet.
                if (Utils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), R.string.connection_Faild, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
