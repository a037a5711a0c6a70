/*
 * Shows one rating question with a star bar and hands the chosen value to SurveyActivity. onCreate
 * reads the question, its flags and its index from the arguments; onViewCreated binds the views,
 * loads the image and wires the navigation. In review mode the stored rating is loaded and the bar
 * is locked. Otherwise forward stays disabled until the rating is above zero, and submitting
 * rounds the rating, saves it to the activity's database and passes a JSON object on.
 */
package com.dalvavik.smartcity.ui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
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
import com.dalvavik.smartcity.model.RateModel;
import com.dalvavik.smartcity.ui.activities.SurveyActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RateFragment extends Fragment {

    private TextView rateTV1, rateTV2;
    private ImageView rateIV1;
    private RatingBar rateRB1;
    private Button navBt1, navBt2;
    RateModel rateModel;
    /**
     * Unlike in RankingFragment, isDone is not public; all three flags are fixed in onCreate.
     */
    boolean isFirst, isFinal, isDone;
    int index;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rateModel = getArguments().getParcelable("rate");
        isFirst = getArguments().getBoolean("first");
        isFinal = getArguments().getBoolean("final");
        // The arguments must hold a "rate" parcelable and the host must be a SurveyActivity.
        index = getArguments().getInt("index");
        isDone = ((SurveyActivity)getActivity()).getSurvey().isDone();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rate, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        navBt1 = view.findViewById(R.id.navBt1);
        navBt2 = view.findViewById(R.id.navBt2);
        rateIV1 = view.findViewById(R.id.rateIV1);
        rateRB1 = view.findViewById(R.id.rateRB1);
        rateTV1 = view.findViewById(R.id.rateTV1);
        rateTV2 = view.findViewById(R.id.rateTV2);

        int num = index + 1;
        rateTV1.setText(rateModel.getQuestion());
        rateTV2.setText(num + ". ");

        navBt1.setEnabled(!isFirst);
        navBt1.setVisibility(isFirst? View.INVISIBLE:View.VISIBLE);

        if (isDone) {
            if (isFinal)
                navBt2.setText(getString(R.string.done));
            navBt2.setEnabled(true);
            // The stored rating is a whole number; the bar is then disabled so it can't be
            // changed.
            int rating = ((SurveyActivity)getActivity()).getDb().getRate(rateModel);
            rateRB1.setRating(rating);
            rateRB1.setEnabled(false);
        } else {
            if (isFinal)
                navBt2.setText(getString(R.string.submit));
            navBt2.setEnabled(false);
        }

        Glide.with(this)
                .load(rateModel.getImageURL())
                .placeholder(R.drawable.thumbnail)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        rateIV1.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(rateIV1);



        // This listener is attached after the review-mode setRating call, so the restored rating
        // does not trigger it. It enables forward for any rating above zero and disables it at
        // zero.
        rateRB1.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            if (rating <= 0) {
                navBt2.setEnabled(false);
            } else {
                navBt2.setEnabled(true);
            }
        });

        navBt1.setOnClickListener(v -> {
            ((SurveyActivity)getActivity()).previous();
        });

        navBt2.setOnClickListener(v -> {
            if (isDone) {
                ((SurveyActivity)getActivity()).next();
            } else {
                // The survey id is used only for the database call; the JSON "id" below is the
                // question's own id.
                int id = Integer.valueOf(((SurveyActivity)getActivity()).getSurvey().getId());
                // The rate is rounded, so 3.5 is stored and sent as 4.
                rateModel.setRate(Math.round(rateRB1.getRating()));
                ((SurveyActivity)getActivity()).getDb().addRateToDB(id, rateModel);

                // A JSONException is ignored, and the object is passed on with whatever fields
                // were set before it.
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("type", "rating");
                    jObj.put("id", rateModel.getId());
                    jObj.put("value", rateModel.getRate());
                } catch (JSONException e) {

                }
                ((SurveyActivity)getActivity()).next(jObj);
            }
        });
    }
}
