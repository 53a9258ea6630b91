/*
 * Asks for an email or number before a contest starts. It then hands that value to
 * QuestionsFragment by replacing the view in the contests container, along with the questions and
 * count it received as arguments.
 */
package com.welrevan.muslimsislamicapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.welrevan.muslimsislamicapp.R;

public class SendEmailOrNumberFragment extends Fragment {

    EditText emailOrNumberET;
    Button showQuestionsBTN;
    String questions;
    int questionsCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_send_email_or_number, container, false);
        emailOrNumberET = (EditText) v.findViewById(R.id.email_or_number_et);
        showQuestionsBTN = (Button) v.findViewById(R.id.show_questions_btn);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            questions = bundle.getString("questions");
            questionsCount = bundle.getInt("questionsCount");
            // The values are already copied into fields; after clearing, a later onViewCreated
            // finds an empty bundle, so questions reads as null and questionsCount as 0.
            getArguments().clear();
        }

        showQuestionsBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailOrNumber = emailOrNumberET.getText().toString();
                // Input made only of spaces counts as empty, but the untrimmed text is what gets
                // passed on.
                if (emailOrNumber.trim().isEmpty()) {
                    emailOrNumberET.setError(getActivity().getString(R.string.error_enter_your_name_or_number));
                } else {

                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Fragment fragment = new QuestionsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("questionsCount", questionsCount);
                    bundle.putString("questions", questions);
                    bundle.putString("emailOrNumber", emailOrNumber);
                    fragment.setArguments(bundle);
                    // The transaction is not added to the back stack, so Back does not bring this
                    // form back.
                    ft.replace(R.id.contests_container, fragment);
                    ft.commit();
                }
            }
        });

    }
}
