/*
 * Drives HomeActivity against the Python server from stubs/api.py. It waits for the active list to
 * fill, opens a survey for a result, and marks surveys complete in MyDB directly. It then checks
 * that returning from the survey, and later a pull to refresh, split the lists into active and
 * completed. Finally it stops the server and checks that a failed refresh shows a toast, ends the
 * refresh indicator and keeps the lists.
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
import android.content.ComponentName;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dalvavik.smartcity.R;
import com.dalvavik.smartcity.TestSupport;
import com.dalvavik.smartcity.model.SurveyModel;
import com.dalvavik.smartcity.util.Constants;
import com.dalvavik.smartcity.util.MyDB;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    @Test
    public void listsSurveysByCompletionAndFetchesAgain() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // The null check is needed because the list sits in a ViewPager page whose view may not
        // exist yet; two rows mean both active surveys have loaded.
        await(() -> home.findViewById(R.id.activeRV) != null
                && ((RecyclerView) home.findViewById(R.id.activeRV)).getChildCount() == 2);
        ViewPager pager = home.findViewById(R.id.homeVP);
        assertEquals("Completed", pager.getAdapter().getPageTitle(1));
        assertEquals(Arrays.asList("Parks and green spaces", "Public transport"),
                texts(home.findViewById(R.id.activeRV), R.id.surveyItemTV1));
        // Each label shows only while its own list is empty: active has two rows here and
        // completed has none, and the later checks flip this as the lists change.
        assertFalse(shown(home.findViewById(R.id.activeTV)));
        assertTrue(shown(home.findViewById(R.id.completedTV)));

        // A tap opens the survey for a result; once it is sent and comes back, it is completed.
        ((RecyclerView) home.findViewById(R.id.activeRV)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        // Request code 1 is the one checked on the way back. The extra carries the tapped row's
        // SurveyModel, with id "1" for the first row.
        assertEquals(1, opened.requestCode);
        assertEquals(new ComponentName(home, SurveyActivity.class), opened.intent.getComponent());
        assertEquals("1", ((SurveyModel) opened.intent.getParcelableExtra(Constants.SURVEY)).getId());
        // The activity is paused and stopped as if SurveyActivity covered it. Survey 1 is marked
        // complete in the database in between, because the started activity never actually runs
        // here.
        controller.pause().stop();
        MyDB db = new MyDB(home, null, null, 1);
        db.addToComplete(1);
        controller.restart();
        // The result is delivered between restart and resume, the platform's order; after that,
        // survey 1 must appear under completed and survey 2 stay active.
        shadowOf(home).receiveResult(opened.intent, Activity.RESULT_OK, null);
        controller.resume();
        await(() -> ((RecyclerView) home.findViewById(R.id.completedRV)).getChildCount() == 1);
        assertEquals(Collections.singletonList("Parks and green spaces"),
                texts(home.findViewById(R.id.completedRV), R.id.surveyItemTV1));
        assertEquals(Collections.singletonList("Public transport"),
                texts(home.findViewById(R.id.activeRV), R.id.surveyItemTV1));
        assertFalse(shown(home.findViewById(R.id.completedTV)));

        // Pull to refresh fetches again.
        db.addToComplete(2);
        SwipeRefreshLayout refresh = home.findViewById(R.id.activeSRL);
        // The listener is read from SwipeRefreshLayout's private mListener field and called
        // directly, which is the same call a pull gesture ends in. Survey 2 was marked complete
        // just before, so this fetch must leave active empty.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        await(() -> ((RecyclerView) home.findViewById(R.id.completedRV)).getChildCount() == 2);
        assertTrue(shown(home.findViewById(R.id.activeTV)));

        // With no server the user is told and the lists stay.
        TestSupport.stopStandIn();
        refresh = home.findViewById(R.id.activeSRL);
        // Refreshing is set by hand because onRefresh is called without a gesture, so the later
        // isRefreshing check shows the failure path turns it off.
        refresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // Only a non-null toast is awaited. Completed must keep the two rows from the last
        // successful fetch.
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Request failed"));
        assertFalse(refresh.isRefreshing());
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.completedRV)).getChildCount());
    }
}
