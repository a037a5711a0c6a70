package com.dalvavik.smartcity.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One answer choice of a single or multiple choice step.
 */
public class ChoiceModel implements Parcelable {
    private String id;
    private String choice;

    public ChoiceModel(JSONObject object) throws JSONException {
        id = object.getString("id");
        choice = object.getString("choice");
    }

    protected ChoiceModel(Parcel in) {
        id = in.readString();
        choice = in.readString();
    }

    public static final Creator<ChoiceModel> CREATOR = new Creator<ChoiceModel>() {
        @Override
        public ChoiceModel createFromParcel(Parcel in) {
            return new ChoiceModel(in);
        }

        @Override
        public ChoiceModel[] newArray(int size) {
            return new ChoiceModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getChoice() {
        return choice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(choice);
    }
}
