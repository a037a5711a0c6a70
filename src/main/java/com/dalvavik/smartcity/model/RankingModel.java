package com.dalvavik.smartcity.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A ranking step and its items.
 */
public class RankingModel implements Parcelable {
    private String id;
    private String question;
    private String imageURL;
    private List<RankItemModel> itemModels;

    public RankingModel(JSONObject object) throws JSONException {
        id = object.getString("id");
        question = object.getString("question");
        imageURL = object.optString("image");
        itemModels = new ArrayList<>();
        JSONArray items = object.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            itemModels.add(new RankItemModel(items.getJSONObject(i)));
        }
    }

    protected RankingModel(Parcel in) {
        id = in.readString();
        question = in.readString();
        imageURL = in.readString();
        itemModels = in.createTypedArrayList(RankItemModel.CREATOR);
    }

    public static final Creator<RankingModel> CREATOR = new Creator<RankingModel>() {
        @Override
        public RankingModel createFromParcel(Parcel in) {
            return new RankingModel(in);
        }

        @Override
        public RankingModel[] newArray(int size) {
            return new RankingModel[size];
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

    public List<RankItemModel> getItemModels() {
        return itemModels;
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
        dest.writeTypedList(itemModels);
    }
}
