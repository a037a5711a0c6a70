/*
 * Renders one multiple-choice survey question as a column of checkboxes built at runtime, allowing
 * at most MAX_CHECK ticks, with back and next buttons and an optional image. Ticked choice ids
 * collect in checkedList and counter through checkedChangeListener. That listener enables next
 * after the first tick and, through enableCheckBoxes, locks the unticked boxes once the limit is
 * reached. On submit the ids are written to the database and sent to SurveyActivity.next as a JSON
 * array. In review mode the stored ids are read back, matching boxes are pre-ticked, and every box
 * stays disabled.
 */
package com.dalvavik.smartcity.ui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalvavik.smartcity.R;
import com.dalvavik.smartcity.model.ChoiceModel;
import com.dalvavik.smartcity.model.QuestionModel;
import com.dalvavik.smartcity.ui.activities.SurveyActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiFragment extends Fragment {
    QuestionModel qModel;

    private Button navBt1, navBt2;
    private ImageView mIV1;
    private LinearLayout mLL1;
    private NestedScrollView mNSV;
    private TextView mTV1, mTV2, mTV3;

    /**
     * Choice ids ticked so far, matched against each box's tag; in review mode this list is
     * replaced by the ids stored in the database.
     */
    private List<String> checkedList;

    /**
     * Upper limit on ticks, also formatted into the hint text shown while answering.
     */
    private int MAX_CHECK = 4;
    /**
     * Number of ticks the user has made on this page; it drives locking at MAX_CHECK and disabling
     * next at zero.
     */
    private int counter = 0;

    boolean isFirst, isFinal, isDone;
    int index;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        qModel = getArguments().getParcelable("multi");
        isFirst = getArguments().getBoolean("first");
        isFinal = getArguments().getBoolean("final");
        index = getArguments().getInt("index");

        // Read once per fragment; createCheckBox relies on it to decide whether to pre-tick and
        // disable boxes.
        isDone = ((SurveyActivity)getActivity()).getSurvey().isDone();
        checkedList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_multi, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        navBt1 = view.findViewById(R.id.navBt1);
        navBt2 = view.findViewById(R.id.navBt2);
        mIV1 = view.findViewById(R.id.mIV1);
        mNSV = view.findViewById(R.id.mNSV);
        mLL1 = view.findViewById(R.id.mLL1);
        mTV1 = view.findViewById(R.id.mTV1);
        mTV2 = view.findViewById(R.id.mTV2);
        mTV3 = view.findViewById(R.id.mTV3);

        int cnt = index + 1;
        mTV1.setText(qModel.getQuestion());
        mTV2.setText(cnt + ". ");
        // The hint is hidden in review mode below, where no ticking is possible.
        mTV3.setText(getContext().getString(R.string.check_up_to, MAX_CHECK));

        navBt1.setEnabled(!isFirst);
        navBt1.setVisibility(isFirst ? View.INVISIBLE : View.VISIBLE);

        if(isDone) {
            if(isFinal) navBt2.setText(getString(R.string.done));
            navBt2.setEnabled(true);
            mTV3.setVisibility(View.GONE);

            // The stored ids replace the empty list created in onCreate.
            checkedList = ((SurveyActivity)getActivity()).getDb().getChoices(qModel.getId());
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
                        mIV1.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(mIV1);

        // Runs after the review-mode branch has loaded checkedList, so stored answers appear
        // ticked when the boxes are built.
        setCheckOptions(qModel.getChoiceModels());

        navBt1.setOnClickListener(v -> {
            ((SurveyActivity)getActivity()).previous();
        });

        navBt2.setOnClickListener(v -> {
            if(isDone) {
                ((SurveyActivity)getActivity()).next();
            } else {
                // The survey's string id is parsed to an int here; a non-numeric id throws before
                // anything is saved.
                int survey_id = Integer.valueOf(((SurveyActivity)getActivity()).getSurvey().getId());
                ((SurveyActivity)getActivity()).getDb().addMultiToDB(survey_id, qModel.getId(), checkedList);

                JSONObject object = new JSONObject();
                try {
                    object.put("type", "multiple");
                    object.put("id", qModel.getId());

                    // Each ticked id becomes one array element in tick order; for example, ticks
                    // on "3" then "1" give ["3","1"] under "choice".
                    JSONArray array = new JSONArray();
                    for(int i = 0; i < checkedList.size(); i++) {
                        array.put(checkedList.get(i));
                    }
                    object.put("choice", array);
                } catch (JSONException e) {}

                ((SurveyActivity)getActivity()).next(object);
            }
        });
    }

    private void setCheckOptions(List<ChoiceModel> models) {
        for(int i = 0; i < models.size(); i++) {
            // Each box is tagged with its choice id so the listener can map a tick back to that
            // choice.
            mLL1.addView(createCheckBox(models.get(i).getChoice(), models.get(i).getId()));
        }

        // In review mode createCheckBox has already disabled every box.
        enableCheckBoxes(!isDone);
    }

    private CheckBox createCheckBox(String choice, String id) {
        CheckBox checkBox = new CheckBox(getActivity());
        checkBox.setText(choice);
        checkBox.setTag(id);

        if(isDone) {
            for(int i = 0; i < checkedList.size(); i++) {
                if(checkedList.get(i).equalsIgnoreCase(id))
                    checkBox.setChecked(true);
            }
            // Stored answers are read-only.
            checkBox.setEnabled(false);
        }
        // Attached after pre-ticking, so stored ids are not added to checkedList again.
        checkBox.setOnCheckedChangeListener(checkedChangeListener);

        return checkBox;
    }

    /**
     * Example with MAX_CHECK 4: the fourth tick makes counter 4 and disables every unticked box,
     * while ticked boxes stay enabled so one can be removed. Unticking one then drops counter to 3
     * and re-enables all boxes. Next turns on with any tick and turns off again when counter
     * returns to 0.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = (buttonView, isChecked) -> {
        String choiceId = (String)buttonView.getTag();
        if (isChecked) {
            checkedList.add(choiceId);
            counter++;

            if(counter == MAX_CHECK) enableCheckBoxes(false);
            navBt2.setEnabled(true);
        } else {
            // Walks backward so removing an entry does not shift entries still to be checked;
            // every entry matching the id is removed, and each removal decrements counter.
            for(int i = checkedList.size() - 1; i >= 0; i--) {
                if(checkedList.get(i).equalsIgnoreCase(choiceId)) {
                    checkedList.remove(i);
                    counter--;

                    enableCheckBoxes(true);
                }
            }

            if(counter == 0) navBt2.setEnabled(false);
        }
    };

    private void enableCheckBoxes(boolean enable) {
        int childCount = mLL1.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View v = mLL1.getChildAt(i);

            if (v instanceof CheckBox) {
                // Disabling skips ticked boxes so the user can still untick them; enabling turns
                // every box back on.
                if(!enable) {
                    if(!((CheckBox)v).isChecked()) v.setEnabled(false);
                } else {
                    v.setEnabled(true);
                }
            }
        }
    }
}
