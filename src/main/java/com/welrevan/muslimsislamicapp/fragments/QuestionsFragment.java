/*
 * Builds a quiz from the JSON text in its arguments. onViewCreated adds a label and a radio group
 * for each question, and keeps the groups in answerGroups, each tagged with its question id. On a
 * click, the send button collects one {id, answer} object for each group that has a choice. Only
 * when that count reaches questionsCount does it post them as JSON text through sendAnswers. A
 * successful reply is recorded in the shared "ifarz" preferences, and a failed one only shows a
 * toast.
 */
package com.welrevan.muslimsislamicapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.utils.LocationManager;
import com.welrevan.muslimsislamicapp.utils.Utils;
import com.welrevan.muslimsislamicapp.webservices.Retro;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows each question of the "questions" argument with its answers and sends the chosen answers
 * with "emailOrNumber". After a sent set, ContestsFragment shows ThanksFragment for these questions.
 */
public class QuestionsFragment extends Fragment {

    LinearLayout questionsLayout;
    Button sendAnswersBTN;
    String questions, emailOrNumber;
    /**
     * Number of answers needed before sending; it is compared with how many groups have a choice,
     * not with how many questions were parsed.
     */
    int questionsCount;
    // One group of answers a question, tagged with the question's id.
    List<RadioGroup> answerGroups = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_questions, container, false);
        questionsLayout = (LinearLayout) v.findViewById(R.id.questions_layout);
        sendAnswersBTN = (Button) v.findViewById(R.id.send_answers_btn);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        questions = bundle.getString("questions");
        questionsCount = bundle.getInt("questionsCount");
        emailOrNumber = bundle.getString("emailOrNumber");
        // The fragment object can outlive its view, for example on the back stack, so groups from
        // an earlier view are dropped before new ones are added. If they were left in, they would
        // count toward questionsCount.
        answerGroups.clear();
        try {
            JSONArray questionsArray = new JSONArray(questions);
            for (int i = 0; i < questionsArray.length(); i++) {
                JSONObject question = questionsArray.getJSONObject(i);
                TextView questionTV = new TextView(getActivity());
                questionTV.setText(question.getString("question"));
                questionsLayout.addView(questionTV);
                RadioGroup answersRG = new RadioGroup(getActivity());
                // The id is kept as an Integer, so it goes into the sent JSON as a number, e.g.
                // {"id":3,"answer":...}.
                answersRG.setTag(question.getInt("id"));
                JSONArray answers = question.getJSONArray("answers");
                for (int j = 0; j < answers.length(); j++) {
                    // The buttons get no id here; RadioGroup gives each added child one, and that
                    // id is what getCheckedRadioButtonId returns.
                    RadioButton answerRB = new RadioButton(getActivity());
                    answerRB.setText(answers.getString(j));
                    answersRG.addView(answerRB);
                }
                questionsLayout.addView(answersRG);
                answerGroups.add(answersRG);
            }
        } catch (JSONException e) {
            // A malformed entry stops the loop: questions before it stay on screen and later ones
            // are not added.
            e.printStackTrace();
        }

        sendAnswersBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONArray answers = new JSONArray();
                try {
                    for (RadioGroup group : answerGroups) {
                        // With nothing chosen the checked id is -1, and findViewById of a negative
                        // id gives null, so that group adds no answer.
                        RadioButton checked = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
                        if (checked != null) {
                            answers.put(new JSONObject().put("id", group.getTag()).put("answer", checked.getText().toString()));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // E.g. with five questions and four chosen, 4 < 5, so the toast shows and nothing
                // is sent.
                if (answers.length() < questionsCount) {
                    Toast.makeText(getActivity(), R.string.answer_all_questions, Toast.LENGTH_SHORT).show();
                } else {
                    sendAnswers(answers.toString());
                }
            }
        });
    }

    private void sendAnswers(String answers) {
        // Posts the language, the contact given for the contest and the answers as one JSON text;
        // the reply body is never read, only whether the call succeeded.
        Retro.getAPI().sendAnswers(LocationManager.getLanguage(getActivity()), emailOrNumber, answers).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The view's context: the answer may come after the screen was left.
                Context context = sendAnswersBTN.getContext();
                if (response.isSuccessful()) {
                    // ContestsFragment reads both keys: these questions are answered.
                    context.getSharedPreferences("ifarz", Context.MODE_PRIVATE).edit()
                            .putBoolean("ContestsFistTime", false).putString("ContestsQuestions", questions).apply();
                    // Left meanwhile, the contests screen shows the thanks when it is opened again.
                    if (isVisible())
                        getFragmentManager().beginTransaction().replace(R.id.contests_container, new ThanksFragment()).commitAllowingStateLoss();
                } else {
                    Toast.makeText(context, R.string.connection_Faild, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Context context = sendAnswersBTN.getContext();
                // The answers stay chosen, so sending again needs no new choice.
                if (Utils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.connection_Faild, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
