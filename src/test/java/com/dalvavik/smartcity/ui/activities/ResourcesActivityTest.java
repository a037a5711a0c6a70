/*
 * Checks that HomeActivity's videos menu item starts ResourcesActivity, and that the list fills
 * with two videos from the stubs/api.py server. It then checks that tapping a row starts a chooser
 * wrapping a VIEW intent for that video's watch URL.
 */
package com.dalvavik.smartcity.ui.activities;

import static com.dalvavik.smartcity.TestSupport.await;
import static com.dalvavik.smartcity.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvavik.smartcity.R;
import com.dalvavik.smartcity.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ResourcesActivityTest {

    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    @Test
    public void homeMenuOpensTheVideosAndATapOpensOne() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_videos);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ResourcesActivity.class.getName(), opened.getComponent().getClassName());

        // The captured intent is passed on, so ResourcesActivity starts with whatever HomeActivity
        // put into it.
        ResourcesActivity videos = Robolectric.buildActivity(ResourcesActivity.class, opened).setup().get();
        RecyclerView list = videos.findViewById(R.id.resourcesRV);
        await(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("How the city plans its parks", "The new tram line"),
                texts(list, R.id.resItemTV2));

        // Row 1 is the second video. The app does not start the viewer directly; the VIEW intent
        // is found inside the chooser's EXTRA_INTENT.
        list.getChildAt(1).performClick();
        Intent chooser = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent watch = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("http://www.youtube.com/watch?v=tram2026", watch.getDataString());
    }
}
