package com.dalvavik.smartcity.model;

import com.dalvavik.smartcity.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of a survey. Its type string picks which of the models is filled.
 */
public class SurveyTypeModel {
    private String type;
    private QuestionModel questionModel;
    private RateModel rateModel;
    private QuestionModel multiModel;
    private CommentModel commentModel;
    private RankingModel rankModel;

    public SurveyTypeModel(JSONObject step) throws JSONException {
        type = step.getString("type");
        switch (type) {
            case Constants.QUESTION:
                questionModel = new QuestionModel(step);
                break;
            case Constants.RATE:
                rateModel = new RateModel(step);
                break;
            case Constants.MULTI:
                multiModel = new QuestionModel(step);
                break;
            case Constants.COMMENT:
                commentModel = new CommentModel(step);
                break;
            case Constants.RANKING:
                rankModel = new RankingModel(step);
                break;
        }
    }

    public String getType() {
        return type;
    }

    public QuestionModel getQuestionModel() {
        return questionModel;
    }

    public RateModel getRateModel() {
        return rateModel;
    }

    public QuestionModel getMultiModel() {
        return multiModel;
    }

    public CommentModel getCommentModel() {
        return commentModel;
    }

    public RankingModel getRankModel() {
        return rankModel;
    }
}
