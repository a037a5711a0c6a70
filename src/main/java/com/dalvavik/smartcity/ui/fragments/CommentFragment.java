/*
 * Renders one free-text survey question with an optional image and back and next buttons,
 * numbering it from its position. It either collects a new answer or shows a stored one read-only.
 * Arguments set the question model, its index and whether it is the first or final page, while the
 * host SurveyActivity supplies the survey, its done flag and the database. On submit the text is
 * saved to the database and also packed into a JSON object passed to SurveyActivity.next; in
 * review mode the button just calls next().
 */
package com.dalvavik.smartcity.ui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalvavik.smartcity.R;
import com.dalvavik.smartcity.model.CommentModel;
import com.dalvavik.smartcity.ui.activities.SurveyActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends Fragment {
    private Button navBt1, navBt2;
    private ImageView cIV1;
    private EditText cET1;
    private TextView cTV1, cTV2;

    CommentModel cModel;

    boolean isFirst, isFinal, isDone;
    int index;

    /**
     * Keeps the next/submit button enabled only while the box holds at least one character, so an
     * empty answer cannot be submitted; it is attached only in answer mode.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if(charSequence.length() == 0) navBt2.setEnabled(false);
            else navBt2.setEnabled(true);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cModel = getArguments().getParcelable("comment");
        isFirst = getArguments().getBoolean("first");
        isFinal = getArguments().getBoolean("final");
        index = getArguments().getInt("index");

        // Read once here, so the page stays in answer or review mode for its whole lifetime; the
        // host must be SurveyActivity or this cast throws.
        isDone = ((SurveyActivity)getActivity()).getSurvey().isDone();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        navBt1 = view.findViewById(R.id.navBt1);
        navBt2 = view.findViewById(R.id.navBt2);
        cET1 = view.findViewById(R.id.cET1);
        cIV1 = view.findViewById(R.id.cIV1);
        cTV1 = view.findViewById(R.id.cTV1);
        cTV2 = view.findViewById(R.id.cTV2);

        // Questions are labelled one-based: index 0 shows "1. ".
        int cnt = index + 1;
        cTV1.setText(cModel.getQuestion());
        cTV2.setText(cnt + ". ");

        navBt1.setEnabled(!isFirst);
        // INVISIBLE rather than GONE keeps the button's space, so the next button does not shift
        // on the first page.
        navBt1.setVisibility(isFirst ? View.INVISIBLE : View.VISIBLE);

        // Review mode: the final page's button reads done, next is usable at once, and the stored
        // comment for this question fills a disabled box.
        if(isDone) {
            if(isFinal) navBt2.setText(getString(R.string.done));
            navBt2.setEnabled(true);

            String selected = ((SurveyActivity)getActivity()).getDb().getComment(cModel);
            cET1.setText(selected);
            cET1.setEnabled(false);

        } else {
            // Answer mode: the final page's button reads submit, and next stays disabled until the
            // watcher sees text.
            if(isFinal) navBt2.setText(getString(R.string.submit));
            navBt2.setEnabled(false);

            cET1.addTextChangedListener(watcher);
        }

        Glide.with(this)
                .load(cModel.getImageURL())
                .placeholder(R.drawable.thumbnail)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // When the image fails to load, the view is hidden so no empty image area
                        // remains; returning false leaves Glide's own failure handling in place.
                        cIV1.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(cIV1);

        navBt1.setOnClickListener(v -> {
            ((SurveyActivity)getActivity()).previous();
        });

        navBt2.setOnClickListener(v -> {
            if(isDone) {
                ((SurveyActivity)getActivity()).next();
            } else {
                // The survey id is held as a string and parsed here; a non-numeric id throws
                // NumberFormatException before anything is saved.
                int survey_id = Integer.valueOf(((SurveyActivity)getActivity()).getSurvey().getId());
                // The database write happens before the host is asked to advance, so the answer is
                // stored when the page moves on.
                cModel.setComment(cET1.getText().toString());
                ((SurveyActivity)getActivity()).getDb().addCommentToDB(survey_id, cModel);

                // The object sent to the host carries type "feedback", the question id and the
                // typed text.
                JSONObject object = new JSONObject();
                try {
                    object.put("type", "feedback");
                    object.put("id", cModel.getId());
                    object.put("comment", cET1.getText().toString());
                } catch (JSONException e) {}

                ((SurveyActivity)getActivity()).next(object);
            }
        });
    }
}
