package com.dalvavik.smartcity.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A single or multiple choice step. choiceID holds the chosen choice of a single choice step.
 */
public class QuestionModel implements Parcelable {
    private String id;
    private String question;
    private String imageURL;
    private List<ChoiceModel> choiceModels;
    private String choiceID;

    public QuestionModel(JSONObject object) throws JSONException {
        id = object.getString("id");
        question = object.getString("question");
        imageURL = object.optString("image");
        choiceModels = new ArrayList<>();
        JSONArray choices = object.getJSONArray("choices");
        for (int i = 0; i < choices.length(); i++) {
            choiceModels.add(new ChoiceModel(choices.getJSONObject(i)));
        }
    }

    protected QuestionModel(Parcel in) {
        id = in.readString();
        question = in.readString();
        imageURL = in.readString();
        choiceModels = in.createTypedArrayList(ChoiceModel.CREATOR);
        choiceID = in.readString();
    }

    public static final Creator<QuestionModel> CREATOR = new Creator<QuestionModel>() {
        @Override
        public QuestionModel createFromParcel(Parcel in) {
            return new QuestionModel(in);
        }

        @Override
        public QuestionModel[] newArray(int size) {
            return new QuestionModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getImageURL() {
        return imageURL;
    }

    public List<ChoiceModel> getChoiceModels() {
        return choiceModels;
    }

    public String getChoiceID() {
        return choiceID;
    }

    public void setChoiceID(String choiceID) {
        this.choiceID = choiceID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(question);
        dest.writeString(imageURL);
        dest.writeTypedList(choiceModels);
        dest.writeString(choiceID);
    }
}
