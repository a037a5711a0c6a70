/*
 * Runs SurveyActivity through its ViewPager of answer pages against the stubs/api.py server.
 * Survey 1 gives five pages in order: single choice, rating, multiple choice, comment and ranking.
 * Each page keeps its Next button off until answered. The first test answers all five with a saved
 * profile and reads back the JSON the server printed. The second checks that a failed load or
 * submit shows a toast and records nothing. The third pre-fills MyDB and opens a completed survey,
 * which must show the stored answers locked and send nothing.
 */
package com.dalvavik.smartcity.ui.activities;

import static com.dalvavik.smartcity.TestSupport.await;
import static com.dalvavik.smartcity.TestSupport.shown;
import static com.dalvavik.smartcity.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvavik.smartcity.R;
import com.dalvavik.smartcity.TestSupport;
import com.dalvavik.smartcity.model.CommentModel;
import com.dalvavik.smartcity.model.QuestionModel;
import com.dalvavik.smartcity.model.RankingModel;
import com.dalvavik.smartcity.model.RateModel;
import com.dalvavik.smartcity.model.SurveyModel;
import com.dalvavik.smartcity.util.Constants;
import com.dalvavik.smartcity.util.MyDB;
import com.dalvavik.smartcity.util.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SurveyActivityTest {

    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    /** Opens a survey as SurveyRVAdapter does and waits for its first page. */
    private static SurveyActivity open(String id, boolean done) throws Exception {
        // Lenient JSON with single quotes builds a survey with just an id. done selects between
        // answering and showing stored answers read-only.
        SurveyModel survey = new SurveyModel(new JSONObject("{id:'" + id + "',title:'t',date_created:'d'}"));
        survey.setDone(done);
        Intent intent = new Intent().putExtra(Constants.SURVEY, survey);
        SurveyActivity activity = Robolectric.buildActivity(SurveyActivity.class, intent).setup().get();
        // Returns once the pager has an adapter, meaning the questions arrived, or once a toast
        // shows, which is how a failed load ends, so an unknown id does not time out.
        await(() -> ((ViewPager) activity.findViewById(R.id.surveyVP)).getAdapter() != null
                || ShadowToast.getLatestToast() != null);
        return activity;
    }

    /** The shown page, once it is laid out. */
    private static View page(SurveyActivity activity, int index) throws Exception {
        ViewPager pager = activity.findViewById(R.id.surveyVP);
        // Pages change on Next or Back taps, so the pager's current item is awaited before the
        // page is looked up.
        await(() -> pager.getCurrentItem() == index);
        // A one-element array lets the lambda hand the found view back out.
        View[] view = new View[1];
        await(() -> {
            // The adapter returns the fragment it already holds for that position. A height above
            // 0 means its view has been measured and laid out.
            Fragment fragment = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, index);
            view[0] = fragment.getView();
            return view[0] != null && view[0].getHeight() > 0;
        });
        return view[0];
    }

    private static RecyclerView list(View page, int id, int rows) throws Exception {
        RecyclerView list = page.findViewById(id);
        // Rows become children only once laid out, so the count is awaited rather than read once.
        await(() -> list.getChildCount() == rows);
        return list;
    }

    @Test
    public void answersEveryKindAndSubmitsThemWithTheProfile() throws Exception {
        // The profile is saved before opening so it goes into the submission; age group position 2
        // is sent as "3".
        UserInfo userInfo = new UserInfo(RuntimeEnvironment.getApplication());
        userInfo.saveEmailAddress("ana@example.org");
        userInfo.saveGender("Female");
        userInfo.saveAgeGroup("30 to 44", 2);
        SurveyActivity activity = open("1", false);

        View question = page(activity, 0);
        Button next = question.findViewById(R.id.navBt2);
        // Next starts off on an unanswered page and turns on with the first choice.
        assertFalse(next.isEnabled());
        list(question, R.id.qRV1, 3).getChildAt(0).performClick();
        assertTrue(next.isEnabled());
        next.performClick();

        // Back to the first page: a second answer replaces the first.
        View rate = page(activity, 1);
        // navBt1 goes back. The rate view found here is used again after returning to page 1.
        rate.findViewById(R.id.navBt1).performClick();
        RecyclerView choices = list(page(activity, 0), R.id.qRV1, 3);
        // Tapping a second choice moves the selection: only row 1 is selected, and the submission
        // holds choice "2".
        choices.getChildAt(1).performClick();
        assertTrue(choices.getChildAt(1).isSelected());
        assertFalse(choices.getChildAt(0).isSelected());
        // next still points at page 0's button, which stays enabled from the earlier answer.
        next.performClick();

        next = page(activity, 1).findViewById(R.id.navBt2);
        // A rating of 0 counts as unanswered; setting 4 stars enables Next, and 4 is what gets
        // sent.
        assertFalse(next.isEnabled());
        ((RatingBar) rate.findViewById(R.id.rateRB1)).setRating(4);
        assertTrue(next.isEnabled());
        next.performClick();

        View multi = page(activity, 2);
        next = multi.findViewById(R.id.navBt2);
        assertFalse(next.isEnabled());
        LinearLayout boxes = multi.findViewById(R.id.mLL1);
        // With the first four boxes checked, the fifth is disabled. Unchecking boxes 1 and 3
        // re-enables it and leaves boxes 0 and 2, which are sent as choices "4" and "6".
        for (int i = 0; i < 4; i++) boxes.getChildAt(i).performClick();
        assertFalse(boxes.getChildAt(4).isEnabled());
        boxes.getChildAt(1).performClick();
        boxes.getChildAt(3).performClick();
        assertTrue(boxes.getChildAt(4).isEnabled());
        assertTrue(next.isEnabled());
        next.performClick();

        View comment = page(activity, 3);
        next = comment.findViewById(R.id.navBt2);
        // An empty comment counts as unanswered.
        assertFalse(next.isEnabled());
        ((EditText) comment.findViewById(R.id.cET1)).setText("More shade");
        assertTrue(next.isEnabled());
        next.performClick();

        View ranking = page(activity, 4);
        next = ranking.findViewById(R.id.navBt2);
        // On the last page of an unfinished survey the button reads Submit.
        assertEquals("Submit", next.getText().toString());
        RecyclerView items = list(ranking, R.id.rankRV1, 3);
        // Items are ranked in tap order: item 2 takes place 1 and item 0 place 2. With item 1
        // still unranked, Submit stays off; tapping item 1 gives it place 3.
        items.getChildAt(2).performClick();
        items.getChildAt(0).performClick();
        assertFalse(next.isEnabled());
        items.getChildAt(1).performClick();
        assertTrue(next.isEnabled());
        next.performClick();

        // Submitting finishes with RESULT_OK and marks survey 1 complete in MyDB. The first
        // printed line is the accepted body.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(new MyDB(activity, null, null, 1).isComplete(1));
        JSONObject sent = TestSupport.submissions().get(0);
        assertEquals("1", sent.getString("survey_id"));
        assertEquals("ana@example.org", sent.getString("email"));
        assertEquals("Female", sent.getString("gender"));
        assertEquals("3", sent.getString("age_group"));
        JSONArray responses = sent.getJSONArray("responses");
        // There are seven responses: one for each of the first four pages and one per ranked item,
        // each scored size minus place plus one. So 31 at place 2 scores 2, 32 at place 3 scores
        // 1, and 33 at place 1 scores 3.
        assertEquals(7, responses.length());
        // Responses are compared as exact strings, so key order and value types (quoted ids,
        // numeric value and score) must match.
        assertEquals("{\"type\":\"question\",\"id\":\"11\",\"choice\":\"2\"}", responses.getString(0));
        assertEquals("{\"type\":\"rating\",\"id\":\"12\",\"value\":4}", responses.getString(1));
        assertEquals("{\"type\":\"multiple\",\"id\":\"13\",\"choice\":[\"4\",\"6\"]}", responses.getString(2));
        assertEquals("{\"type\":\"feedback\",\"id\":\"14\",\"comment\":\"More shade\"}", responses.getString(3));
        assertEquals("{\"type\":\"ranking\",\"id\":1,\"choice\":\"31\",\"score\":2}", responses.getString(4));
        assertEquals("{\"type\":\"ranking\",\"id\":1,\"choice\":\"32\",\"score\":1}", responses.getString(5));
        assertEquals("{\"type\":\"ranking\",\"id\":1,\"choice\":\"33\",\"score\":3}", responses.getString(6));
    }

    @Test
    public void failedRequestsTellTheUserAndRecordNothing() throws Exception {
        // The toast carries the server's message for an unknown id. reset clears it so the next
        // open waits for its own load instead of returning at once on this toast.
        SurveyActivity unknown = open("9", false);
        assertEquals("Request failed: no such survey", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        SurveyActivity activity = open("2", false);
        View question = page(activity, 0);
        list(question, R.id.qRV1, 3).getChildAt(0).performClick();
        question.findViewById(R.id.navBt2).performClick();
        View rate = page(activity, 1);
        ((RatingBar) rate.findViewById(R.id.rateRB1)).setRating(2);
        // The server is stopped after both pages are answered, so the press on the rating page
        // must try to submit and fail.
        TestSupport.stopStandIn();
        rate.findViewById(R.id.navBt2).performClick();

        await(() -> ShadowToast.getLatestToast() != null);
        // A failed submit keeps the activity open on page 1 and leaves survey 2 incomplete.
        assertFalse(activity.isFinishing());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.surveyVP)).getCurrentItem());
        assertFalse(new MyDB(activity, null, null, 1).isComplete(2));
    }

    @Test
    public void aCompletedSurveyShowsItsStoredAnswersReadOnly() throws Exception {
        // As the pages stored them when the survey was answered.
        MyDB db = new MyDB(RuntimeEnvironment.getApplication(), null, null, 1);
        // Answers for questions 11, 12, 13 and 14 and ranking 15 are stored under survey 1, which
        // is then marked complete.
        QuestionModel question = new QuestionModel(new JSONObject("{id:'11',question:'q',choices:[]}"));
        question.setChoiceID("2");
        db.addSingleToDB(1, question);
        RateModel rate = new RateModel(new JSONObject("{id:'12',question:'q'}"));
        rate.setRate(4);
        db.addRateToDB(1, rate);
        db.addMultiToDB(1, "13", Arrays.asList("4", "6"));
        CommentModel comment = new CommentModel(new JSONObject("{id:'14',question:'q'}"));
        comment.setComment("More shade");
        db.addCommentToDB(1, comment);
        RankingModel ranking = new RankingModel(new JSONObject(
                "{id:'15',question:'q',items:[{id:'31',label:'a'},{id:'32',label:'b'},{id:'33',label:'c'}]}"));
        // Places 2, 3 and 1 for items 31, 32 and 33 mean the ranking page must list 33, then 31,
        // then 32.
        ranking.getItemModels().get(0).setPosition(2);
        ranking.getItemModels().get(1).setPosition(3);
        ranking.getItemModels().get(2).setPosition(1);
        db.addRankingToDB(1, ranking);
        db.addToComplete(1);
        // done = true opens the survey read-only from these stored answers.
        SurveyActivity activity = open("1", true);

        View page = page(activity, 0);
        RecyclerView choices = list(page, R.id.qRV1, 3);
        // The stored choice "2" selects the second row, and that row no longer takes taps.
        await(() -> choices.getChildAt(1).isSelected());
        assertFalse(choices.getChildAt(0).isSelected());
        assertFalse(choices.getChildAt(1).isClickable());
        page.findViewById(R.id.navBt2).performClick();

        page = page(activity, 1);
        assertEquals(4f, ((RatingBar) page.findViewById(R.id.rateRB1)).getRating(), 0f);
        assertFalse(page.findViewById(R.id.rateRB1).isEnabled());
        page.findViewById(R.id.navBt2).performClick();

        page = page(activity, 2);
        LinearLayout boxes = page.findViewById(R.id.mLL1);
        // Stored choices 4 and 6 check boxes 0 and 2. The unchecked box 1 is disabled, and mTV3
        // stays hidden.
        assertTrue(((CheckBox) boxes.getChildAt(0)).isChecked());
        assertFalse(((CheckBox) boxes.getChildAt(1)).isChecked());
        assertFalse(boxes.getChildAt(1).isEnabled());
        assertTrue(((CheckBox) boxes.getChildAt(2)).isChecked());
        assertFalse(shown(page.findViewById(R.id.mTV3)));
        page.findViewById(R.id.navBt2).performClick();

        page = page(activity, 3);
        assertEquals("More shade", ((EditText) page.findViewById(R.id.cET1)).getText().toString());
        assertFalse(page.findViewById(R.id.cET1).isEnabled());
        page.findViewById(R.id.navBt2).performClick();

        page = page(activity, 4);
        RecyclerView items = list(page, R.id.rankRV1, 3);
        // Rows are awaited in stored rank order, with ranks 1 to 3 beside them.
        await(() -> texts(items, R.id.rankItemTV1).equals(Arrays.asList("Opening hours", "Safety", "Cleanliness")));
        assertEquals(Arrays.asList("1", "2", "3"), texts(items, R.id.rankItemTV2));
        Button done = page.findViewById(R.id.navBt2);
        // On a completed survey the last button reads Done and finishes without sending, so the
        // server printed nothing.
        assertEquals("Done", done.getText().toString());
        done.performClick();
        assertTrue(activity.isFinishing());
        assertTrue(TestSupport.submissions().isEmpty());
    }
}
