package com.dalvavik.smartcity.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of a ranking step. Position 0 means not ranked yet.
 */
public class RankItemModel implements Parcelable {
    private String id;
    private String label;
    private int position;
    private int score;

    public RankItemModel(JSONObject object) throws JSONException {
        id = object.getString("id");
        label = object.getString("label");
    }

    protected RankItemModel(Parcel in) {
        id = in.readString();
        label = in.readString();
        position = in.readInt();
        score = in.readInt();
    }

    public static final Creator<RankItemModel> CREATOR = new Creator<RankItemModel>() {
        @Override
        public RankItemModel createFromParcel(Parcel in) {
            return new RankItemModel(in);
        }

        @Override
        public RankItemModel[] newArray(int size) {
            return new RankItemModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
        dest.writeInt(position);
        dest.writeInt(score);
    }
}
