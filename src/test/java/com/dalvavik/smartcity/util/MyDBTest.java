/*
 * Tests MyDB's stored answers on a store that starts without a database file in each test. It
 * covers defaults on an empty store, replacement when a question is answered again, how
 * multiple-choice rows change, and upgrades of smartcity.db files at versions 1 and 2. Lookups
 * take only a model or a question id, so the helpers build models with fixed ids 11, 12 and 14,
 * ranking 15, and items 31 and 32.
 */
package com.dalvavik.smartcity.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalvavik.smartcity.model.CommentModel;
import com.dalvavik.smartcity.model.QuestionModel;
import com.dalvavik.smartcity.model.RankingModel;
import com.dalvavik.smartcity.model.RateModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyDBTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MyDB db;

    /**
     * Each test must assign db, which this closes after it.
     */
    @After
    public void close() {
        db.close();
    }

    /**
     * Lookups pass rate(0), so only the question id decides what is read back.
     */
    private static RateModel rate(int stars) throws Exception {
        RateModel model = new RateModel(new JSONObject("{id:'12',question:'q'}"));
        model.setRate(stars);
        return model;
    }

    private static QuestionModel question(String choiceId) throws Exception {
        QuestionModel model = new QuestionModel(new JSONObject("{id:'11',question:'q',choices:[]}"));
        model.setChoiceID(choiceId);
        return model;
    }

    private static CommentModel comment(String text) throws Exception {
        CommentModel model = new CommentModel(new JSONObject("{id:'14',question:'q'}"));
        model.setComment(text);
        return model;
    }

    /** Items 31 and 32 at the given positions. */
    private static RankingModel ranking(int first, int second) throws Exception {
        RankingModel model = new RankingModel(new JSONObject(
                "{id:'15',question:'q',items:[{id:'31',label:'a'},{id:'32',label:'b'}]}"));
        // Position 0 means unranked; ranking(0, 0) only supplies items whose stored rank is read.
        model.getItemModels().get(0).setPosition(first);
        model.getItemModels().get(1).setPosition(second);
        return model;
    }

    @Test
    public void anEmptyStoreAnswersItsDefaults() throws Exception {
        db = new MyDB(context, null, null, 1);
        assertFalse(db.isComplete(1));
        // The defaults differ by kind: 0 for a rating or rank, -1 for a single choice, an empty
        // string for a comment, and an empty list for multiple choice.
        assertEquals(0, db.getRate(rate(0)));
        assertEquals(-1, db.getChoice(question(null)));
        assertEquals("", db.getComment(comment(null)));
        assertEquals(Collections.emptyList(), db.getChoices("13"));
        assertEquals(0, db.getRank(ranking(0, 0).getItemModels().get(0)));
    }

    @Test
    public void answeringAgainReplacesTheStoredAnswer() throws Exception {
        db = new MyDB(context, null, null, 1);
        db.addRateToDB(1, rate(3));
        db.addRateToDB(1, rate(5));
        // A second add for the same question replaces the first, for ratings, single choices,
        // comments and rankings alike.
        assertEquals(5, db.getRate(rate(0)));
        db.addSingleToDB(1, question("2"));
        db.addSingleToDB(1, question("3"));
        // Set as the string "3", the choice comes back as the int 3.
        assertEquals(3, db.getChoice(question(null)));
        db.addCommentToDB(1, comment("first"));
        db.addCommentToDB(1, comment("second"));
        assertEquals("second", db.getComment(comment(null)));
        db.addRankingToDB(1, ranking(1, 2));
        db.addRankingToDB(1, ranking(2, 1));
        RankingModel stored = ranking(0, 0);
        // Ranks are kept per item id: the second save puts item 31 at 2 and item 32 at 1.
        assertEquals(2, db.getRank(stored.getItemModels().get(0)));
        assertEquals(1, db.getRank(stored.getItemModels().get(1)));
        db.addToComplete(1);
        assertTrue(db.isComplete(1));
        // Completion is kept per survey id.
        assertFalse(db.isComplete(2));
    }

    @Test
    public void multipleChoiceRowsToggle() throws Exception {
        db = new MyDB(context, null, null, 1);
        db.addMultiToDB(1, "13", Arrays.asList("4", "6"));
        assertEquals(Arrays.asList("4", "6"), db.getChoices("13"));
        // A choice that is stored already clears the question's rows; a new one is added.
        db.addMultiToDB(1, "13", Arrays.asList("6", "7"));
        // Traced: 6 is already stored, so rows 4 and 6 are cleared, and 7 is new and added,
        // leaving only "7".
        assertEquals(Collections.singletonList("7"), db.getChoices("13"));
    }

    @Test
    public void upgradesFromVersionOne() throws Exception {
        // A version 1 file is written at the path MyDB opens, so opening MyDB afterwards runs its
        // upgrade.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("smartcity.db"), null);
        old.execSQL("CREATE TABLE survey(id INT, is_complete INT)");
        old.execSQL("INSERT INTO survey VALUES(7, 1)");
        old.setVersion(1);
        old.close();

        db = new MyDB(context, null, null, 1);
        // The survey table is built anew; the respond table is created with the ranking columns.
        assertFalse(db.isComplete(7));
        db.addToComplete(7);
        assertTrue(db.isComplete(7));
        db.addRankingToDB(7, ranking(2, 1));
        // Storing and reading a rank after the upgrade shows the respond table has the ranking
        // columns.
        assertEquals(2, db.getRank(ranking(0, 0).getItemModels().get(0)));
    }

    @Test
    public void upgradesFromVersionTwo() throws Exception {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("smartcity.db"), null);
        old.execSQL("CREATE TABLE survey(id INT, is_complete INT, date_complete TEXT)");
        old.execSQL("INSERT INTO survey VALUES(7, 1, '2026-01-01 10:00:00')");
        old.execSQL("CREATE TABLE respond(qid INT, sid INT, type INT, rate INT, choiceid INT, comment TEXT)");
        old.execSQL("INSERT INTO respond(qid, sid, type, rate) VALUES(12, 7, 1, 4)");
        old.setVersion(2);
        old.close();

        db = new MyDB(context, null, null, 1);
        // At version 2, the old rows survive: survey 7 stays complete, and the rating 4 for
        // question 12 is still read.
        assertTrue(db.isComplete(7));
        assertEquals(4, db.getRate(rate(0)));
        db.addRankingToDB(7, ranking(1, 2));
        // Item 32's position 2 is read back, so ranking columns were added to the existing respond
        // table.
        assertEquals(2, db.getRank(ranking(0, 0).getItemModels().get(1)));
    }
}
