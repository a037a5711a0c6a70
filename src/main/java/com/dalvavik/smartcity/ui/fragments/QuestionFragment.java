/*
 * Renders one single-choice survey question whose options come from ChoiceRVAdapter in a
 * RecyclerView, with back and next buttons and an optional image. A row tap reaches
 * adapterInterface, which records the chosen model and, through selected, highlights only that row
 * and enables next. Submitting stores the choice id on the question, writes it to the database and
 * hands a JSON object to SurveyActivity.next. In review mode the stored choice id is looked up
 * after the list is laid out, its row is highlighted, and all rows are made non-clickable.
 */
package com.dalvavik.smartcity.ui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalvavik.smartcity.R;
import com.dalvavik.smartcity.model.ChoiceModel;
import com.dalvavik.smartcity.model.QuestionModel;
import com.dalvavik.smartcity.ui.activities.SurveyActivity;
import com.dalvavik.smartcity.ui.adapters.ChoiceRVAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionFragment extends Fragment {
    QuestionModel qModel;
    /**
     * Choice the user picked on this page; it stays null until a row is tapped. In answer mode
     * next is enabled only from that tap, so submit runs only after this is set.
     */
    ChoiceModel choice;

    private Button navBt1, navBt2;
    private ImageView qIV1;
    private NestedScrollView qNSV;
    private RecyclerView qRV1;
    private TextView qTV1, qTV2;

    boolean isFirst, isFinal, isDone;
    int index;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        qModel = getArguments().getParcelable("question");
        isFirst = getArguments().getBoolean("first");
        isFinal = getArguments().getBoolean("final");
        index = getArguments().getInt("index");

        isDone = ((SurveyActivity)getActivity()).getSurvey().isDone();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_question, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        navBt1 = view.findViewById(R.id.navBt1);
        navBt2 = view.findViewById(R.id.navBt2);
        qIV1 = view.findViewById(R.id.qIV1);
        qNSV = view.findViewById(R.id.qNSV);
        qRV1 = view.findViewById(R.id.qRV1);
        qTV1 = view.findViewById(R.id.qTV1);
        qTV2 = view.findViewById(R.id.qTV2);

        // Turns off the list's own nested scrolling so the surrounding NestedScrollView scrolls
        // the question, image and choices together.
        ViewCompat.setNestedScrollingEnabled(qRV1, false);

        int cnt = index + 1;
        qTV1.setText(qModel.getQuestion());
        qTV2.setText(cnt + ". ");

        navBt1.setEnabled(!isFirst);
        navBt1.setVisibility(isFirst ? View.INVISIBLE : View.VISIBLE);

        // Review mode enables next at once; answer mode keeps it disabled until selected() runs.
        if(isDone) {
            if(isFinal) navBt2.setText(getString(R.string.done));
            navBt2.setEnabled(true);
        } else {
            if(isFinal) navBt2.setText(getString(R.string.submit));
            navBt2.setEnabled(false);
        }

        Glide.with(this)
                .load(qModel.getImageURL())
                .placeholder(R.drawable.thumbnail)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        qIV1.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(qIV1);

        setupChoiceRecyclerView();

        navBt1.setOnClickListener(v -> {
            ((SurveyActivity)getActivity()).previous();
        });

        navBt2.setOnClickListener(v -> {
            if(isDone) {
                ((SurveyActivity)getActivity()).next();
            } else {
                // The choice id is copied onto the question model before addSingleToDB, which
                // receives only the survey id and the model.
                qModel.setChoiceID(choice.getId());
                // The survey's string id is parsed here; a non-numeric id throws before the
                // database write.
                int survey_id = Integer.valueOf(((SurveyActivity)getActivity()).getSurvey().getId());
                ((SurveyActivity)getActivity()).getDb().addSingleToDB(survey_id, qModel);

                JSONObject object = new JSONObject();
                try {
                    object.put("type", "question");
                    object.put("id", qModel.getId());
                    object.put("choice", choice.getId());
                } catch (JSONException e) {}

                ((SurveyActivity)getActivity()).next(object);
            }
        });
    }

    private void setupChoiceRecyclerView () {
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        qRV1.setLayoutManager(llm);

        ChoiceRVAdapter choiceRVAdapter = new ChoiceRVAdapter(getActivity(), qModel.getChoiceModels(), adapterInterface);
        qRV1.setAdapter(choiceRVAdapter);

        qNSV.scrollTo(0, 0);

        if(isDone) {
            // The lookup is posted instead of run inline so the RecyclerView lays out its rows
            // first; selected and disableClick look up view holders, which exist only after
            // layout.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: stored id 7 with choice ids "5", "7", "9" matches at i = 1, so row
                    // 1 is highlighted; with no match, no row is highlighted but clicks are still
                    // disabled.
                    int choiceId = ((SurveyActivity) getActivity()).getDb().getChoice(qModel);
                    int size = qModel.getChoiceModels().size();
                    int cId;

                    for (int i = 0; i < size; i++) {
                        cId = Integer.valueOf(qModel.getChoiceModels().get(i).getId());
                        if (cId == choiceId) {
                            Log.i("CHOICE", "i: " + i);
                            Log.i("CHOICE", "cId: " + cId);
                            Log.i("CHOICE", "choiceId: " + choiceId);

                            selected(i);
                            break;
                        }
                    }
                    disableClick();
                }
            }, 1);
        }
    }

    /**
     * Called by ChoiceRVAdapter with the tapped row's position and model.
     */
    ChoiceRVAdapter.AdapterInterface adapterInterface = (position, model) -> {
        choice = model;
        selected(position);
    };

    private void selected(int position) {
        // Marks the given row selected and clears every other row, so only one row appears chosen;
        // a view holder must exist for every position, or this call throws.
        qRV1.findViewHolderForAdapterPosition(position).itemView.setSelected(true);
        for (int j = 0; j < qModel.getChoiceModels().size(); j++) {
            if (j != position) qRV1.findViewHolderForAdapterPosition(j).itemView.setSelected(false);
        }
        navBt2.setEnabled(true);
    }

    private void disableClick() {
        // Stops further taps on every choice row, so the stored answer cannot be changed.
        for(int i = 0; i < qModel.getChoiceModels().size(); i++) {
            qRV1.findViewHolderForAdapterPosition(i).itemView.setClickable(false);
        }
    }
}
