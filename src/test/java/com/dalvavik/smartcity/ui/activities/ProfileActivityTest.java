/*
 * Checks ProfileActivity's first-run form and its later skip. Entering an email, pressing Done,
 * picking spinner entries and saving must store the profile in UserInfo, mark it as run, start
 * HomeActivity and finish. A second launch, with that mark set, must not show the form and must go
 * straight to HomeActivity.
 */
package com.dalvavik.smartcity.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalvavik.smartcity.R;
import com.dalvavik.smartcity.util.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Test
    public void firstStartSavesTheProfileThenLaterStartsGoHome() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        EditText email = profile.findViewById(R.id.emailET);
        InputMethodManager keyboard = profile.getSystemService(InputMethodManager.class);
        email.setText("ana@example.org");
        // The keyboard is shown first so the Done action can be seen to hide it.
        keyboard.showSoftInput(email, 0);
        email.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        ((Spinner) profile.findViewById(R.id.genderSP)).setSelection(1);
        ((Spinner) profile.findViewById(R.id.ageSP)).setSelection(2);
        // Gender position 1 is stored as "Male". Age position 2 is stored as "30 to 44" with age
        // group id "3".
        profile.findViewById(R.id.saveBt).performClick();

        UserInfo userInfo = new UserInfo(profile);
        assertEquals("ana@example.org", userInfo.getEmail());
        assertEquals("Male", userInfo.getGender());
        assertEquals("30 to 44", userInfo.getAgeGroup());
        assertEquals("3", userInfo.getAgeGroupId());
        assertTrue(userInfo.hasRun());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile.isFinishing());

        ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // A null email field means the form was never inflated on this launch.
        assertNull(again.findViewById(R.id.emailET));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
