package com.dalvavik.smartcity.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A survey of the list. done is set from the local store, not from the server.
 */
public class SurveyModel implements Parcelable {
    private String id;
    private String title;
    private String dateCreated;
    private boolean done;

    public SurveyModel(JSONObject object) throws JSONException {
        id = object.getString("id");
        title = object.getString("title");
        dateCreated = object.getString("date_created");
    }

    protected SurveyModel(Parcel in) {
        id = in.readString();
        title = in.readString();
        dateCreated = in.readString();
        done = in.readByte() != 0;
    }

    public static final Creator<SurveyModel> CREATOR = new Creator<SurveyModel>() {
        @Override
        public SurveyModel createFromParcel(Parcel in) {
            return new SurveyModel(in);
        }

        @Override
        public SurveyModel[] newArray(int size) {
            return new SurveyModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(dateCreated);
        dest.writeByte((byte) (done ? 1 : 0));
    }
}
