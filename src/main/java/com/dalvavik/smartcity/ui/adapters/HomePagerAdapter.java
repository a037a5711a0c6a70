/*
 * Splits the given surveys into active and completed lists once, at construction, and shows them
 * as two tabs: an ActiveFragment and a CompletedFragment, each given a copy of its list in its
 * arguments. getItem, getPageTitle and getCount agree on two pages, with index 0 active and index
 * 1 completed.
 */
package com.dalvavik.smartcity.ui.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dalvavik.smartcity.R;
import com.dalvavik.smartcity.model.SurveyModel;
import com.dalvavik.smartcity.ui.fragments.ActiveFragment;
import com.dalvavik.smartcity.ui.fragments.CompletedFragment;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentStatePagerAdapter {
    private Context mContext;

    private List<SurveyModel> activeSurveys;
    private List<SurveyModel> completedSurveys;

    public HomePagerAdapter(FragmentManager fm, Context context, List<SurveyModel> surveys) {
        super(fm);
        mContext = context;

        activeSurveys = new ArrayList<>();
        completedSurveys = new ArrayList<>();

        // Each survey goes into exactly one list, chosen by isDone(), and keeps its input order.
        // Adding or removing surveys in the input list afterwards does not change the tabs.
        for (int i = 0, count = surveys.size(); i < count; i++) {
            if (surveys.get(i).isDone()) {
                completedSurveys.add(surveys.get(i));
            } else {
                activeSurveys.add(surveys.get(i));
            }
        }
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment;
        Bundle args = new Bundle();
        switch (i) {
            case 0:
                fragment = new ActiveFragment();
                // A new ArrayList is built because putParcelableArrayList takes an ArrayList; each
                // tab stores its list under its own key.
                args.putParcelableArrayList("active", new ArrayList<>(activeSurveys));
                break;
            case 1:
                fragment = new CompletedFragment();
                args.putParcelableArrayList("completed", new ArrayList<>(completedSurveys));
                break;
            // getCount returns 2, so the pager asks only for indices 0 and 1; this branch runs
            // only if getItem is called with any other index.
            default:
                fragment = new ActiveFragment();
                args.putParcelableArrayList("active", new ArrayList<>(completedSurveys));
                break;
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return mContext.getString(R.string.active);
            case 1:
                return mContext.getString(R.string.completed);
            default:
                return mContext.getString(R.string.active);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
