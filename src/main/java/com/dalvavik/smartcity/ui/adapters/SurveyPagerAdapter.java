/*
 * Builds one page fragment per survey step. It picks the fragment class from the step's type
 * string and passes that step's model in the fragment arguments. Every page also gets its index
 * and two flags that say whether it is the first or the last page.
 */
package com.dalvavik.smartcity.ui.adapters;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dalvavik.smartcity.model.SurveyTypeModel;
import com.dalvavik.smartcity.ui.fragments.CommentFragment;
import com.dalvavik.smartcity.ui.fragments.MultiFragment;
import com.dalvavik.smartcity.ui.fragments.QuestionFragment;
import com.dalvavik.smartcity.ui.fragments.RankingFragment;
import com.dalvavik.smartcity.ui.fragments.RateFragment;

import java.util.List;

public class SurveyPagerAdapter extends FragmentStatePagerAdapter {
    private List<SurveyTypeModel> surveyTypeModels;

    public SurveyPagerAdapter(FragmentManager fm, List<SurveyTypeModel> models) {
        super(fm);
        this.surveyTypeModels = models;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment;
        Bundle args = new Bundle();
        // Every page's arguments carry its index under "index", whatever its type.
        args.putInt("index", i);
        Log.i("TYPE", surveyTypeModels.get(i).getType());
        // Each known type stores its model under a key equal to the type name. An unknown type
        // falls back to a RateFragment that gets no "rate" model in its arguments.
        switch (surveyTypeModels.get(i).getType()) {
            case "question":
                fragment = new QuestionFragment();
                args.putParcelable("question", surveyTypeModels.get(i).getQuestionModel());
                break;
            case "rate":
                fragment = new RateFragment();
                args.putParcelable("rate", surveyTypeModels.get(i).getRateModel());
                break;
            case "multi":
                fragment = new MultiFragment();
                args.putParcelable("multi", surveyTypeModels.get(i).getMultiModel());
                break;
            case "comment":
                fragment = new CommentFragment();
                args.putParcelable("comment", surveyTypeModels.get(i).getCommentModel());
                break;
            case "ranking":
                fragment = new RankingFragment();
                args.putParcelable("ranking", surveyTypeModels.get(i).getRankModel());
                break;
            default:
                fragment = new RateFragment();
        }
        // Example: with three steps, page 0 has first true and final false, and page 2 has first
        // false and final true. A single step has both set to true.
        boolean first = i == 0;
        boolean last = i == getCount() - 1;
        args.putBoolean("first", first);
        args.putBoolean("final", last);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return surveyTypeModels == null ? 0 : surveyTypeModels.size();
    }
}
