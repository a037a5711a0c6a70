package com.dalvavik.smartcity.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A video resource: its title and its YouTube video id.
 */
public class ResourceModel {
    private String title;
    private String videoId;

    public ResourceModel(JSONObject object) throws JSONException {
        title = object.getString("title");
        videoId = object.getString("video_id");
    }

    public String getTitle() {
        return title;
    }

    public String getVideoId() {
        return videoId;
    }
}
