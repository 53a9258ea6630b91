/*
 * Loads the current contest for the app's language and swaps a matching child screen into
 * contests_container. Each time the view is created, getData shows a progress dialog and queues a
 * Retrofit call. The callback shows NoQuestionsFragment when the reply says no contest is
 * available. Otherwise it shows SendEmailOrNumberFragment with the questions, or ThanksFragment
 * when they match the question list saved earlier. That saved list and the ContestsFistTime flag
 * live in the "ifarz" preferences, which the prayer-times country dialog also writes.
 */
package com.welrevan.muslimsislamicapp.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.utils.LocationManager;
import com.welrevan.muslimsislamicapp.utils.Utils;
import com.welrevan.muslimsislamicapp.webservices.Retro;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContestsFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_contestes, container, false);
    }

    /**
     * Runs after the layout is inflated, so the dialog has an activity to attach to; each new view
     * fetches afresh, since nothing is cached in this fragment.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getData();

    }

    /**
     * The dialog is final so the callback can dismiss it; Retrofit on Android delivers enqueue
     * callbacks on the main thread, so the callback may touch views and show toasts.
     */
    private void getData() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait . . .");
        dialog.show();

        Retro.getAPI().getContestData(LocationManager.getLanguage(getActivity())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Left before the reply came: there is no screen to fill. A reply that comes while
                // the app is in the background still commits its child screen (allowing state
                // loss); a screen made anew fetches again anyway.
                if (getActivity() == null) return;
                dialog.dismiss();
                // An error status has no body.
                if (response.body() == null) {
                    Toast.makeText(getActivity(), R.string.connection_Faild, Toast.LENGTH_SHORT).show();
                    return;
                }
                String result = null;
                try {
                    // string() reads the whole body, which can be consumed only once, so
                    // everything below works from this text.
                    result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);

                    SharedPreferences ifarzSharedPreferences = getActivity().getSharedPreferences("ifarz", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = ifarzSharedPreferences.edit();

                    // getBoolean throws if "available" is missing or not a boolean; the catch
                    // below then only logs it, leaving the container empty with the dialog already
                    // gone.
                    if (jsonObject.getBoolean("available")) {


                        JSONArray questions = jsonObject.getJSONArray("questions");
                        // A missing flag counts as the first time; this branch saves the question
                        // list before opening the form.
                        if (ifarzSharedPreferences.getBoolean("ContestsFistTime", true)) {
                            // apply writes in the background. The saved text is the array's
                            // compact toString and is compared below as exact text, so the same
                            // questions in another order count as a new set.
                            editor.putString("ContestsQuestions", questions.toString()).apply();

                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            Fragment sendEmailOrNumberFragment = new SendEmailOrNumberFragment();

                            Bundle bundle = new Bundle();
                            // The form receives both the count and the same JSON text that was
                            // saved.
                            bundle.putInt("questionsCount", questions.length());
                            bundle.putString("questions", questions.toString());
                            sendEmailOrNumberFragment.setArguments(bundle);


                            ft.replace(R.id.contests_container, sendEmailOrNumberFragment);
                            ft.commitAllowingStateLoss();
                        } else if (ifarzSharedPreferences.getString("ContestsQuestions", "").equals(questions.toString())) {
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            Fragment thanksFragment = new ThanksFragment();
                            ft.replace(R.id.contests_container, thanksFragment).commitAllowingStateLoss();
                        } else {
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            Fragment sendEmailOrNumberFragment = new SendEmailOrNumberFragment();

                            Bundle bundle = new Bundle();
                            bundle.putInt("questionsCount", questions.length());
                            bundle.putString("questions", questions.toString());
                            sendEmailOrNumberFragment.setArguments(bundle);

                            ft.replace(R.id.contests_container, sendEmailOrNumberFragment);
                            ft.commitAllowingStateLoss();
                        }
                    } else {
                        // If msg, date or time is missing, an exception is thrown before any
                        // transaction starts, so nothing is shown; time must be a value JSON can
                        // read as a long.
                        String msg = jsonObject.getString("msg");
                        String date = jsonObject.getString("date");
                        long time = jsonObject.getLong("time");
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        Fragment noQuestionsFragment = new NoQuestionsFragment();

                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        bundle.putString("date", date);
                        bundle.putLong("time", time);
                        noQuestionsFragment.setArguments(bundle);

                        ft.replace(R.id.contests_container, noQuestionsFragment);
                        ft.commitAllowingStateLoss();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Runs when the call cannot complete; a connectivity check picks between the
                // offline message and the generic failure message.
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
