/*
 * Lists surveys by title and creation date and opens the tapped one in SurveyActivity. The launch
 * passes the survey model as the "survey" extra, shares the home toolbar as a scene-transition
 * element, and uses startActivityForResult with request code 1, so the result comes back to the
 * HomeActivity that hosts this list.
 */
package com.dalvavik.smartcity.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvavik.smartcity.R;
import com.dalvavik.smartcity.model.SurveyModel;
import com.dalvavik.smartcity.ui.activities.HomeActivity;
import com.dalvavik.smartcity.ui.activities.SurveyActivity;

import java.util.List;

public class SurveyRVAdapter extends RecyclerView.Adapter<SurveyRVAdapter.SurveyViewHolder> {
    /**
     * This has to be a HomeActivity: the tap handler casts it to get the toolbar and to start the
     * activity, so any other context type throws ClassCastException on the first tap.
     */
    private Context mContext;
    private List<SurveyModel> surveyModelList;

    public SurveyRVAdapter(Context mContext, List<SurveyModel> surveyModelList) {
        this.mContext = mContext;
        this.surveyModelList = surveyModelList;
    }

    @Override
    public SurveyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_survey, parent, false);
        return new SurveyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SurveyViewHolder holder, final int position) {
        final SurveyModel model = surveyModelList.get(position);
        holder.surveyItemTV1.setText(model.getTitle());
        holder.surveyItemTV2.setText(model.getDateCreated());
        holder.surveyItemCL1.setOnClickListener(view -> {
            // The pair's string is the transition name that the shared-element animation matches
            // in the launched activity.
            Pair<View, String> p1 = Pair.create(((HomeActivity) mContext).getToolbar(), "toolbar");
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(((HomeActivity) mContext), p1);
            Intent i = new Intent(mContext, SurveyActivity.class);
            i.putExtra("survey", model);
            // Request code 1 is the value the host's onActivityResult receives for this launch.
            ActivityCompat.startActivityForResult(((HomeActivity) mContext), i, 1, options.toBundle());
        });
    }

    @Override
    public int getItemCount() {
        return surveyModelList == null ? 0 : surveyModelList.size();
    }

    class SurveyViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout surveyItemCL1;
        TextView surveyItemTV1;
        TextView surveyItemTV2;

        public SurveyViewHolder(View itemView) {
            super(itemView);
            surveyItemCL1 = itemView.findViewById(R.id.surveyItemCL);
            surveyItemTV1 = itemView.findViewById(R.id.surveyItemTV1);
            surveyItemTV2 = itemView.findViewById(R.id.surveyItemTV2);
        }
    }
}
