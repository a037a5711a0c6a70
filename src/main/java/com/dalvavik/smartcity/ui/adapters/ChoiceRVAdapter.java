/*
 * Shows a list of answer choices, one inflated item_choice row per ChoiceModel, and passes each
 * tap to the owner's AdapterInterface callback. The adapter keeps one selected index that binding
 * reads and tapping writes, so the highlight follows the last tapped position.
 */
package com.dalvavik.smartcity.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvavik.smartcity.R;
import com.dalvavik.smartcity.model.ChoiceModel;

import java.util.List;

/**
 * Lists answer choices. A tap reports the row's index and model to the AdapterInterface and marks
 * the row selected. A row shows the selection of the position that it is bound to.
 */
public class ChoiceRVAdapter extends RecyclerView.Adapter<ChoiceRVAdapter.ChoiceViewHolder> {
    private Context mContext;
    private List<ChoiceModel> choiceModels;
    private AdapterInterface adapterInterface;
    /**
     * Index of the last tapped row; it is NO_POSITION until the first tap, so no row starts
     * highlighted.
     */
    private int selected = RecyclerView.NO_POSITION;

    public interface AdapterInterface {
        void OnItemClicked(int index, ChoiceModel model);
    }

    public ChoiceRVAdapter(Context context, List<ChoiceModel> choiceModels, AdapterInterface adapterInterface) {
        this.mContext = context;
        this.choiceModels = choiceModels;
        this.adapterInterface = adapterInterface;
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_choice, parent, false);
        return new ChoiceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ChoiceViewHolder holder, final int position) {
        holder.choiceTV1.setText(choiceModels.get(position).getChoice());
        // Recycled holders are reset from selected on every bind, so a reused view does not keep
        // another row's highlight.
        holder.choiceCL1.setSelected(position == selected);
        // The lambda captures the position given at bind time. A tap updates only this row's view;
        // other rows pick up the new selected value the next time they are bound.
        holder.choiceCL1.setOnClickListener(view -> {
            adapterInterface.OnItemClicked(position, choiceModels.get(position));
            selected = position;
            holder.choiceCL1.setSelected(true);
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return choiceModels == null ? 0 : choiceModels.size();
    }

    class ChoiceViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout choiceCL1;
        private TextView choiceTV1;

        ChoiceViewHolder(View itemView) {
            super(itemView);
            choiceCL1 = itemView.findViewById(R.id.choiceCL1);
            choiceTV1 = itemView.findViewById(R.id.choiceTV1);
        }
    }
}
