package com.dalvavik.smartcity.ui.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvavik.smartcity.R;
import com.dalvavik.smartcity.model.ResourceModel;
import com.dalvavik.smartcity.ui.adapters.ResourceRecyclerAdapter;
import com.dalvavik.smartcity.util.APIEndpoint;
import com.dalvavik.smartcity.util.ApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the video resources; a tap opens the video.
 */
public class ResourcesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resources);

        RecyclerView resourcesRV = findViewById(R.id.resourcesRV);
        resourcesRV.setLayoutManager(new LinearLayoutManager(this));

        ApiRequest.get(APIEndpoint.GET_RESOURCES, new ApiRequest.Listener() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                JSONArray data = response.getJSONArray("data");
                List<ResourceModel> resources = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    resources.add(new ResourceModel(data.getJSONObject(i)));
                }
                resourcesRV.setAdapter(new ResourceRecyclerAdapter(ResourcesActivity.this, resources));
            }

            @Override
            public void onFailed(String message) {
                Toast.makeText(ResourcesActivity.this, getString(R.string.request_failed, message), Toast.LENGTH_LONG).show();
            }
        });
    }
}
