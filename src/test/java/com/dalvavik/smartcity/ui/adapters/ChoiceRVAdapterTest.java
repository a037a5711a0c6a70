/*
 * Checks that ChoiceRVAdapter reports a tap with the row's index and takes a row's selected state
 * from the position it is bound to, not from the reused view.
 */
package com.dalvavik.smartcity.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import com.dalvavik.smartcity.model.QuestionModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChoiceRVAdapterTest {

    @Test
    public void aReusedRowShowsTheSelectionOfItsNewPosition() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        QuestionModel question = new QuestionModel(new JSONObject(
                "{id:'11',question:'q',choices:[{id:'1',choice:'a'},{id:'2',choice:'b'}]}"));
        int[] tapped = {-1};
        // The listener stores the tapped index so the test can see which position the adapter
        // reported.
        ChoiceRVAdapter adapter = new ChoiceRVAdapter(context, question.getChoiceModels(), (index, model) -> tapped[0] = index);
        ChoiceRVAdapter.ChoiceViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(row, 0);
        row.itemView.performClick();
        assertEquals(0, tapped[0]);
        assertTrue(row.itemView.isSelected());

        // The RecyclerView hands the same row view to another position, then back.
        adapter.onBindViewHolder(row, 1);
        assertFalse(row.itemView.isSelected());
        adapter.onBindViewHolder(row, 0);
        assertTrue(row.itemView.isSelected());
    }
}
