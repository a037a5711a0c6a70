package com.dalvavik.smartcity.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.dalvavik.smartcity.R;
import com.dalvavik.smartcity.model.SurveyModel;
import com.dalvavik.smartcity.model.SurveyTypeModel;
import com.dalvavik.smartcity.ui.adapters.SurveyPagerAdapter;
import com.dalvavik.smartcity.util.APIEndpoint;
import com.dalvavik.smartcity.util.ApiRequest;
import com.dalvavik.smartcity.util.Constants;
import com.dalvavik.smartcity.util.Misc;
import com.dalvavik.smartcity.util.MyDB;
import com.dalvavik.smartcity.util.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Pages through one survey's steps. Each page hands its answer to next(...); the final page's
 * answer sends them all. A completed survey is shown read-only.
 */
public class SurveyActivity extends AppCompatActivity {
    private SurveyModel survey;
    private MyDB db;
    private ViewPager surveyVP;
    private ProgressBar surveyPB;
    private List<SurveyTypeModel> steps = new ArrayList<>();
    /**
     * The answer of each page, by page index, so answering a page again replaces its answer.
     */
    private Map<Integer, Object> answers = new TreeMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);

        survey = getIntent().getParcelableExtra(Constants.SURVEY);
        db = new MyDB(this, null, null, 1);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(survey.getTitle());
        setSupportActionBar(toolbar);
        surveyPB = findViewById(R.id.surveyPB);
        surveyVP = findViewById(R.id.surveyVP);
        surveyVP.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Misc.hideKeyboard(SurveyActivity.this);
            }
        });

        ApiRequest.get(APIEndpoint.GET_SURVEY_ITEM + survey.getId(), new ApiRequest.Listener() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                JSONArray data = response.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    steps.add(new SurveyTypeModel(data.getJSONObject(i)));
                }
                surveyPB.setVisibility(View.GONE);
                surveyVP.setAdapter(new SurveyPagerAdapter(getSupportFragmentManager(), steps));
            }

            @Override
            public void onFailed(String message) {
                surveyPB.setVisibility(View.GONE);
                tell(message);
            }
        });
    }

    public SurveyModel getSurvey() {
        return survey;
    }

    public MyDB getDb() {
        return db;
    }

    public void previous() {
        surveyVP.setCurrentItem(surveyVP.getCurrentItem() - 1);
    }

    /**
     * Moves on without an answer; on the final page it closes.
     */
    public void next() {
        if (isFinalPage()) finish();
        else surveyVP.setCurrentItem(surveyVP.getCurrentItem() + 1);
    }

    public void next(JSONObject answer) {
        keep(answer);
    }

    /**
     * A ranking page hands one object per item.
     */
    public void next(JSONArray answer) {
        keep(answer);
    }

    private void keep(Object answer) {
        answers.put(surveyVP.getCurrentItem(), answer);
        if (isFinalPage()) submit();
        else surveyVP.setCurrentItem(surveyVP.getCurrentItem() + 1);
    }

    private boolean isFinalPage() {
        return surveyVP.getCurrentItem() == steps.size() - 1;
    }

    private void submit() {
        UserInfo userInfo = new UserInfo(this);
        JSONObject body = new JSONObject();
        try {
            body.put("survey_id", survey.getId());
            body.put("email", userInfo.getEmail());
            body.put("gender", userInfo.getGender());
            body.put("age_group", userInfo.getAgeGroupId());
            JSONArray responses = new JSONArray();
            for (Object answer : answers.values()) {
                if (answer instanceof JSONArray) {
                    for (int i = 0; i < ((JSONArray) answer).length(); i++) {
                        responses.put(((JSONArray) answer).get(i));
                    }
                } else {
                    responses.put(answer);
                }
            }
            body.put("responses", responses);
        } catch (JSONException e) {}

        ApiRequest.post(APIEndpoint.SUBMIT_SURVEY, body, new ApiRequest.Listener() {
            @Override
            public void onSuccess(JSONObject response) {
                db.addToComplete(Integer.valueOf(survey.getId()));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(String message) {
                tell(message);
            }
        });
    }

    private void tell(String message) {
        Toast.makeText(this, getString(R.string.request_failed, message), Toast.LENGTH_LONG).show();
    }
}
