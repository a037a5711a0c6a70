package com.dalvavik.smartcity.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A rating step. rate holds the whole number of stars given.
 */
public class RateModel implements Parcelable {
    private String id;
    private String question;
    private String imageURL;
    private int rate;

    public RateModel(JSONObject object) throws JSONException {
        id = object.getString("id");
        question = object.getString("question");
        imageURL = object.optString("image");
    }

    protected RateModel(Parcel in) {
        id = in.readString();
        question = in.readString();
        imageURL = in.readString();
        rate = in.readInt();
    }

    public static final Creator<RateModel> CREATOR = new Creator<RateModel>() {
        @Override
        public RateModel createFromParcel(Parcel in) {
            return new RateModel(in);
        }

        @Override
        public RateModel[] newArray(int size) {
            return new RateModel[size];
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

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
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
        dest.writeInt(rate);
    }
}
