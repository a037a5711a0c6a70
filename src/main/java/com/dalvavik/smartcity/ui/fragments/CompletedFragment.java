/*
 * Lists completed surveys from the "completed" argument in a vertical, divider-separated
 * RecyclerView using SurveyRVAdapter. It shows the empty-state text only when the list is empty.
 * Unlike the active list, it has no pull-to-refresh; the list is read once in onCreate and reused
 * by setupRV.
 */
package com.dalvavik.smartcity.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvavik.smartcity.R;
import com.dalvavik.smartcity.model.SurveyModel;
import com.dalvavik.smartcity.ui.adapters.SurveyRVAdapter;

import java.util.List;

public class CompletedFragment extends Fragment {
    private RecyclerView completedRV;
    private TextView completedTV;

    private List<SurveyModel> surveyModelList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments bundle must carry this list; without it, the size check in onViewCreated
        // throws.
        surveyModelList = getArguments().getParcelableArrayList("completed");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_completed, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        completedRV = view.findViewById(R.id.completedRV);
        completedTV = view.findViewById(R.id.completedTV);

        int size = surveyModelList.size();
        // A non-empty list hides the empty message; zero surveys show it.
        completedTV.setVisibility(size > 0 ? View.GONE : View.VISIBLE);

        setupRV();
    }

    private void setupRV() {
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);

        completedRV.setLayoutManager(llm);
        completedRV.addItemDecoration(dividerItemDecoration);

        // The adapter gets the same list instance read from the arguments, with the activity as
        // its context.
        SurveyRVAdapter surveyRVAdapter = new SurveyRVAdapter(getActivity(), surveyModelList);
        completedRV.setAdapter(surveyRVAdapter);
    }
}
