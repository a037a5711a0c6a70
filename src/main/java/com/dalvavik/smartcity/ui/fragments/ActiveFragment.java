/*
 * Shows the active surveys passed in the "active" argument list as a vertical, divider-separated
 * RecyclerView backed by SurveyRVAdapter. An empty-state text is shown only when that list has no
 * entries. The list is read once in onCreate, so onViewCreated and setupRV depend on it already
 * being set. Pull-to-refresh asks the hosting HomeActivity to fetch surveys again rather than
 * reloading anything here.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvavik.smartcity.R;
import com.dalvavik.smartcity.model.SurveyModel;
import com.dalvavik.smartcity.ui.activities.HomeActivity;
import com.dalvavik.smartcity.ui.adapters.SurveyRVAdapter;

import java.util.List;

public class ActiveFragment extends Fragment {
    private SwipeRefreshLayout activeSRL;
    private RecyclerView activeRV;
    private TextView activeTV;

    private List<SurveyModel> surveyModelList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with an arguments bundle holding this list; without the
        // bundle, onCreate throws, and without the list, the size check in onViewCreated throws.
        surveyModelList = getArguments().getParcelableArrayList("active");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_active, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activeSRL = view.findViewById(R.id.activeSRL);
        activeRV = view.findViewById(R.id.activeRV);
        activeTV = view.findViewById(R.id.activeTV);

        int size = surveyModelList.size();
        // Example: 3 surveys give GONE, which hides the empty message; 0 surveys give VISIBLE.
        activeTV.setVisibility(size > 0 ? View.GONE : View.VISIBLE);

        // The cast assumes the host is HomeActivity; any other host throws ClassCastException when
        // the user pulls to refresh.
        activeSRL.setOnRefreshListener(() -> {
            ((HomeActivity) getActivity()).fetchSurveys(false);
        });

        setupRV();
    }

    private void setupRV() {
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);

        activeRV.setLayoutManager(llm);
        activeRV.addItemDecoration(dividerItemDecoration);

        // The adapter gets the same list instance read from the arguments, with the activity as
        // its context.
        SurveyRVAdapter surveyRVAdapter = new SurveyRVAdapter(getActivity(), surveyModelList);
        activeRV.setAdapter(surveyRVAdapter);
    }
}
