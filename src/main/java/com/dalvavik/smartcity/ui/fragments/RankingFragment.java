/*
 * Shows one ranking question of a survey run by SurveyActivity, lets the user give each item a
 * rank through RankRVAdapter, and hands the result back to the activity. onCreate reads the
 * question, its flags and its index from the arguments and builds one score per rank;
 * onViewCreated binds the views, the navigation and the list. The adapter reports changes through
 * rankNotify, which enables the forward button only once every item has a positive position. When
 * the survey is not done, submitting stores the ranking in the activity's database and passes a
 * JSON array on; when it is done, stored ranks are restored and the forward button just moves on.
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
import com.dalvavik.smartcity.model.RankItemModel;
import com.dalvavik.smartcity.model.RankingModel;
import com.dalvavik.smartcity.model.ScoringModel;
import com.dalvavik.smartcity.ui.activities.SurveyActivity;
import com.dalvavik.smartcity.ui.adapters.RankRVAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingFragment extends Fragment {

    private TextView rankTV1, rankTV2;
    private ImageView rankIV1;
    private RecyclerView rankRV1;
    private NestedScrollView rankNSV;
    private Button navBt1, navBt2;
    RankingModel rankModel;
    /**
     * isFirst hides the back button; isFinal relabels the forward button as done or submit; both
     * are read once in onCreate.
     */
    boolean isFirst, isFinal;
    /**
     * Fixed in onCreate from the survey; it switches the screen between review mode and answering
     * mode.
     */
    public boolean isDone;
    int index;
    private RankRVAdapter adapter;

    /**
     * Built in onCreate, before setupChoiceRecyclerView hands it to the adapter.
     */
    private List<ScoringModel> scorings;

    /**
     * Nothing in this class changes it; it is exposed through getCounter and setCounter, and the
     * adapter receives this fragment.
     */
    private int counter = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a "ranking" parcelable and the host must be a SurveyActivity, or
        // these calls throw.
        rankModel = getArguments().getParcelable("ranking");
        isFirst = getArguments().getBoolean("first");
        isFinal = getArguments().getBoolean("final");
        index = getArguments().getInt("index");
        isDone = ((SurveyActivity)getActivity()).getSurvey().isDone();

        // Rank n gets score (size - n + 1), so the first rank scores highest
        scorings = new ArrayList<>();
        for (int i = 0; i < rankModel.getItemModels().size(); i++) {
            // For example, with 4 items the pairs are (1,4), (2,3), (3,2) and (4,1).
            scorings.add(new ScoringModel(i + 1, rankModel.getItemModels().size() - i));
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ranking, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        navBt1 = view.findViewById(R.id.navBt1);
        navBt2 = view.findViewById(R.id.navBt2);
        rankIV1 = view.findViewById(R.id.rankIV1);
        rankNSV = view.findViewById(R.id.rankNSV);
        rankRV1 = view.findViewById(R.id.rankRV1);
        rankTV1 = view.findViewById(R.id.rankTV1);
        rankTV2 = view.findViewById(R.id.rankTV2);

        // Lets the list scroll with the outer NestedScrollView instead of scrolling on its own.
        ViewCompat.setNestedScrollingEnabled(rankRV1, false);

        // index is zero-based, so index 0 shows as "1. ".
        int num = index + 1;
        rankTV1.setText(rankModel.getQuestion());
        rankTV2.setText(num + ". ");

        navBt1.setEnabled(!isFirst);
        // INVISIBLE keeps the button's space in the layout, where GONE would not.
        navBt1.setVisibility(isFirst? View.INVISIBLE:View.VISIBLE);

        // In review the answers already exist, so forward is enabled at once; otherwise it stays
        // disabled until rankNotify finds every item ranked. Questions that are not final keep the
        // label from the layout.
        if (isDone) {
            if (isFinal)
                navBt2.setText(getString(R.string.done));
            navBt2.setEnabled(true);
        } else {
            if (isFinal)
                navBt2.setText(getString(R.string.submit));
            navBt2.setEnabled(false);
        }

        Glide.with(this)
                .load(rankModel.getImageURL())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A failed load hides the image entirely; returning false still lets Glide
                        // do its default failure handling.
                        rankIV1.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(rankIV1);

        // This must run after the views are bound, because it uses rankRV1 and, through
        // rankNotify, navBt2.
        setupChoiceRecyclerView();

        navBt1.setOnClickListener(v -> {
            ((SurveyActivity)getActivity()).previous();
        });

        navBt2.setOnClickListener(v -> {
            if (isDone) {
                ((SurveyActivity)getActivity()).next();
            } else {
                // The survey id is a string and must parse as an int, or this throws
                // NumberFormatException.
                int id = Integer.valueOf(((SurveyActivity)getActivity()).getSurvey().getId());
                ((SurveyActivity)getActivity()).getDb().addRankingToDB(id, rankModel);

                int size = rankModel.getItemModels().size();
                // Each item gives one object with the survey id, its choice id and its score. An
                // item whose put fails is logged and left out, so the array can be shorter than
                // the item list.
                JSONArray jArr = new JSONArray();
                for (int i = 0; i < size; i++) {
                    RankItemModel itemModel = rankModel.getItemModels().get(i);
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("type", "ranking");
                        jObj.put("id", id);
                        jObj.put("choice", itemModel.getId());
                        jObj.put("score", itemModel.getScore());
                        jArr.put(jObj);
                    } catch (JSONException e) {
                        Log.e("RANK", "error: " + e.getMessage());
                    }
                }
                Log.i("RANK", jArr.toString());
                ((SurveyActivity)getActivity()).next(jArr);
            }
        });

    }

    private void setupChoiceRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rankRV1.setLayoutManager(layoutManager);
        // The adapter gets this fragment, the items and the rank scores built in onCreate.
        adapter = new RankRVAdapter(getActivity(), this, rankModel.getItemModels(), scorings);
        adapter.setRankNotify(rankNotify);
        rankRV1.setAdapter(adapter);

        rankRV1.scrollTo(0, 0);
        if (isDone) {
            // Restore the saved ranks and show the items in ranked order
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < rankModel.getItemModels().size(); i++) {
                        RankItemModel item = rankModel.getItemModels().get(i);
                        item.setPosition(((SurveyActivity)getActivity()).getDb().getRank(item));
                        adapter.notifyItemChanged(i);
                    }

                    Collections.sort(rankModel.getItemModels(), new Comparator<RankItemModel>() {
                        @Override
                        public int compare(RankItemModel o1, RankItemModel o2) {
                            // Positions 1 and 3 give -2, so the first item sorts earlier.
                            return (o1.getPosition() - o2.getPosition());
                        }
                    });
                    adapter.notifyDataSetChanged();
                }
            }, 1);
        }
    }


    /**
     * Set on the adapter in setupChoiceRecyclerView; each call re-checks whether submitting is
     * allowed.
     */
    RankRVAdapter.RankNotify rankNotify = () -> {
        Log.i("RANK", "rankNotify called");
        navBt2.setEnabled(isAllSelected());
    };

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    /**
     * Logs every item's position and score, and returns false as soon as any position is zero or
     * less; an empty list returns true.
     */
    private boolean isAllSelected() {
        boolean isAllSelected = true;

        for (int i = 0; i < rankModel.getItemModels().size(); i++) {
            Log.i("RANK", "pos_" + (i) + ": " + rankModel.getItemModels().get(i).getPosition() + " (" + rankModel.getItemModels().get(i).getScore() + ")");
            if (rankModel.getItemModels().get(i).getPosition() <= 0) {
                isAllSelected = false;
            }
        }

        return isAllSelected;
    }

}
