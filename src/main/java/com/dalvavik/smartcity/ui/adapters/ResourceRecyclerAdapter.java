/*
 * Shows a list of YouTube videos, each row with a title and a thumbnail that Glide loads from an
 * address built from the video id. Tapping a row opens the video's watch page through a system
 * chooser titled with the video title, so the user picks which app handles it.
 */
package com.dalvavik.smartcity.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvavik.smartcity.R;
import com.dalvavik.smartcity.model.ResourceModel;

import java.util.List;

public class ResourceRecyclerAdapter extends RecyclerView.Adapter<ResourceRecyclerAdapter.ResourceViewHolder> {
    private Context mContext;
    private List<ResourceModel> resourceModels;

    public ResourceRecyclerAdapter(Context context, List<ResourceModel> resourceModels) {
        this.mContext = context;
        this.resourceModels = resourceModels;
    }

    @Override
    public ResourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_resource, parent, false);
        return new ResourceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ResourceViewHolder holder, int index) {
        ResourceModel model = resourceModels.get(index);
        String title = model.getTitle();
        String videoId = model.getVideoId();
        // The video id is joined into the thumbnail address as is.
        String imgUrl = "https://img.youtube.com/vi/" + videoId + "/mqdefault.jpg";
        holder.resItemTV2.setText(title);
        // Glide loads the image off the main thread and replaces any earlier request for the same
        // ImageView, so a recycled row shows its new thumbnail.
        Glide.with(mContext).load(imgUrl).into(holder.resItemIV1);
        holder.resItemCL.setOnClickListener(view -> {
            // ACTION_VIEW on a web address can be handled by a video app or a browser;
            // createChooser shows the picker on every tap instead of going to a default app.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + model.getVideoId()));
            mContext.startActivity(Intent.createChooser(i, title));
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return resourceModels == null ? 0 : resourceModels.size();
    }

    class ResourceViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout resItemCL;
        ImageView resItemIV1;
        TextView resItemTV2;

        ResourceViewHolder(View itemView) {
            super(itemView);
            resItemCL = itemView.findViewById(R.id.resItemCL);
            resItemIV1 = itemView.findViewById(R.id.resItemIV1);
            resItemTV2 = itemView.findViewById(R.id.resItemTV2);
        }
    }
}
