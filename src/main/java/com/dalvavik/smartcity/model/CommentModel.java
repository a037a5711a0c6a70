package com.dalvavik.smartcity.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A free-text step and the comment written for it.
 */
public class CommentModel implements Parcelable {
    private String id;
    private String question;
    private String imageURL;
    private String comment;

    public CommentModel(JSONObject object) throws JSONException {
        id = object.getString("id");
        question = object.getString("question");
        imageURL = object.optString("image");
    }

    protected CommentModel(Parcel in) {
        id = in.readString();
        question = in.readString();
        imageURL = in.readString();
        comment = in.readString();
    }

    public static final Creator<CommentModel> CREATOR = new Creator<CommentModel>() {
        @Override
        public CommentModel createFromParcel(Parcel in) {
            return new CommentModel(in);
        }

        @Override
        public CommentModel[] newArray(int size) {
            return new CommentModel[size];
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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
        dest.writeString(comment);
    }
}
