/*
 * Lets the user rank items by tapping them in turn: an unranked row takes the next entry from the
 * scorings list, and tapping a ranked row unranks it and moves every row ranked below it up one
 * place. The count of ranked rows lives in the RankingFragment, which the adapter reads and writes
 * through getCounter and setCounter, and the fragment's isDone flag locks the rows. After every
 * tap the RankNotify listener is called, so setRankNotify has to be called before the first tap.
 */
package com.dalvavik.smartcity.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvavik.smartcity.R;
import com.dalvavik.smartcity.model.RankItemModel;
import com.dalvavik.smartcity.model.ScoringModel;
import com.dalvavik.smartcity.ui.fragments.RankingFragment;

import java.util.List;

public class RankRVAdapter extends RecyclerView.Adapter<RankRVAdapter.RankViewHolder> {
    private Context mContext;
    private RankingFragment fragment;
    private List<RankItemModel> rankItems;
    private List<ScoringModel> scorings;
    private RankNotify rankNotify;

    public interface RankNotify {
        void onSelected();
    }

    public RankRVAdapter(Context context, RankingFragment fragment,
                         List<RankItemModel> models, List<ScoringModel> scorings) {
        this.mContext = context;
        this.fragment = fragment;
        this.rankItems = models;
        this.scorings = scorings;
    }

    public void setRankNotify(RankNotify notify) {
        this.rankNotify = notify;
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_rank, parent, false);
        return new RankViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RankViewHolder holder, int index) {
        RankItemModel model = rankItems.get(index);
        holder.rankItemTV1.setText(model.getLabel());
        // Position 0 means unranked; such a row shows blank spaces instead of a number.
        if (model.getPosition() == 0) {
            holder.rankItemTV2.setText("   ");
        } else {
            holder.rankItemTV2.setText("" + model.getPosition());
        }
        // When the fragment's isDone is set, rows are disabled so taps no longer change the
        // ranking.
        if (fragment.isDone) {
            holder.rankItemCL1.setEnabled(false);
            holder.rankItemCL1.setClickable(false);
        }
        holder.rankItemCL1.setOnClickListener(view -> {
            if (model.getPosition() != 0) {
                // The removed rank is kept before clearing it, because the loop below shifts only
                // rows ranked after it.
                int position = model.getPosition();
                model.setScore(0);
                model.setPosition(0);
                fragment.setCounter(fragment.getCounter() - 1);
                notifyItemChanged(index);

                // Move every item ranked below the removed one up by one place
                for (int i = 0; i < rankItems.size(); i++) {
                    RankItemModel m = rankItems.get(i);
                    if (m.getPosition() > position) {
                        int newPosition = m.getPosition() - 1;
                        ScoringModel tempScore = new ScoringModel(0, 0);
                        // The row's new score is looked up in scorings by position; if no entry
                        // has that position, the row takes the values of a ScoringModel(0, 0).
                        // Example: with ranks 1, 2 and 3, tapping the rank-2 row moves the rank-3
                        // row to position 2 with that entry's score, and the counter drops from 3
                        // to 2.
                        for (int j = 0, dim = scorings.size(); j < dim; j++) {
                            if (newPosition == scorings.get(j).getPosition()) {
                                tempScore = scorings.get(j);
                            }
                        }
                        m.setPosition(tempScore.getPosition());
                        m.setScore(tempScore.getScore());
                        notifyItemChanged(i);
                    }
                }
            } else {
                // The counter is both the number of ranked rows and the index of the next scoring
                // to hand out, so the first row tapped gets scorings.get(0), the second gets
                // scorings.get(1), and so on.
                model.setScore(scorings.get(fragment.getCounter()).getScore());
                model.setPosition(scorings.get(fragment.getCounter()).getPosition());
                fragment.setCounter(fragment.getCounter() + 1);
                notifyItemChanged(index);
            }
            rankNotify.onSelected();
        });
    }

    @Override
    public int getItemCount() {
        return rankItems == null ? 0 : rankItems.size();
    }

    class RankViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout rankItemCL1;
        RelativeLayout rankItemRL1;
        TextView rankItemTV1;
        TextView rankItemTV2;

        RankViewHolder(View view) {
            super(view);
            rankItemCL1 = view.findViewById(R.id.rankItemCL1);
            rankItemRL1 = view.findViewById(R.id.rankItemRL1);
            rankItemTV1 = view.findViewById(R.id.rankItemTV1);
            rankItemTV2 = view.findViewById(R.id.rankItemTV2);
        }
    }
}
