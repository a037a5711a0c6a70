/*
 * Checks RankRVAdapter's tap-to-rank rules on three items. A tap on an unranked row gives it the
 * next place and that place's score. A tap on a ranked row sets it back to 0 and moves later
 * places up one. The RankingFragment's counter holds how many items are ranked, and the
 * rank-notify callback fires on every tap in this sequence.
 */
package com.dalvavik.smartcity.ui.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import com.dalvavik.smartcity.model.RankItemModel;
import com.dalvavik.smartcity.model.RankingModel;
import com.dalvavik.smartcity.model.ScoringModel;
import com.dalvavik.smartcity.ui.fragments.RankingFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class RankRVAdapterTest {

    @Test
    public void ranksInTapOrderAndUnrankingClosesTheGap() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RankingModel model = new RankingModel(new JSONObject(
                "{id:'15',question:'q',items:[{id:'31',label:'a'},{id:'32',label:'b'},{id:'33',label:'c'}]}"));
        // As RankingFragment builds them: rank n scores size - n + 1.
        List<ScoringModel> scorings = new ArrayList<>();
        scorings.add(new ScoringModel(1, 3));
        scorings.add(new ScoringModel(2, 2));
        scorings.add(new ScoringModel(3, 1));
        // The fragment is created with new and never attached; only its counter is read here.
        RankingFragment fragment = new RankingFragment();
        RankRVAdapter adapter = new RankRVAdapter(context, fragment, model.getItemModels(), scorings);
        int[] notified = {0};
        adapter.setRankNotify(() -> notified[0]++);
        List<RankRVAdapter.RankViewHolder> rows = new ArrayList<>();
        // Each item gets its own holder bound to its own position, so a tap on rows.get(i) ranks
        // item i.
        for (int i = 0; i < 3; i++) {
            rows.add(adapter.onCreateViewHolder(new FrameLayout(context), 0));
            adapter.onBindViewHolder(rows.get(i), i);
        }

        // Tapping items 2, 0 and 1 in that order gives places 2, 3 and 1 in item order, and scores
        // 2, 1 and 3.
        rows.get(2).itemView.performClick();
        rows.get(0).itemView.performClick();
        rows.get(1).itemView.performClick();
        assertEquals("2 3 1", positions(model));
        assertEquals("2 1 3", scores(model));
        assertEquals(3, fragment.getCounter());

        // Unranking the first place moves the others up, with the scores of their new places.
        rows.get(2).itemView.performClick();
        // Item 2 held place 1. Unranking it sets its place and score to 0, and items 0 and 1 move
        // from places 2 and 3 up to 1 and 2, taking scores 3 and 2.
        assertEquals("1 2 0", positions(model));
        assertEquals("3 2 0", scores(model));
        assertEquals(2, fragment.getCounter());
        // The next tap takes the freed last place.
        rows.get(2).itemView.performClick();
        // Item 2 comes back at place 3, the ranked count plus one, scoring 1.
        assertEquals("1 2 3", positions(model));
        assertEquals("3 2 1", scores(model));
        // Five taps give five notifications, the unranking tap included.
        assertEquals(5, notified[0]);
    }

    private static String positions(RankingModel model) {
        return join(model, RankItemModel::getPosition);
    }

    private static String scores(RankingModel model) {
        return join(model, RankItemModel::getScore);
    }

    private static String join(RankingModel model, ToIntFunction<RankItemModel> value) {
        return model.getItemModels().stream().map(item -> String.valueOf(value.applyAsInt(item)))
                .collect(Collectors.joining(" "));
    }
}
